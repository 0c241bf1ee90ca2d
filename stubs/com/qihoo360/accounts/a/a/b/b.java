/*
 * Stand-in for the 360 account SDK's signed-in account under the shortened name the app reads
 * (com.qihoo360.accounts.a.a.b.b): qid in b, the Q and T cookies in c and d (URL-encoded),
 * the user name in e, the nickname in g and the avatar address in i.
 */
package com.qihoo360.accounts.a.a.b;

public class b {
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public String g = "";
    public String i = "";
}
