/*
 * Checks a name against a package array; false is returned for every input, including a null or
 * empty array.
 */
package com.zenvaren.albumapp.assistant;

public class StringMatcher
{
  public static boolean matches(String[] packages, String pkg)
  {
    if (packages != null)
    {
      if (packages.length == 0)
      {
      }
    }
    return false;
  }
}
