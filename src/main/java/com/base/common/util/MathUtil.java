/*
 * Limits value to the range [min, max]: clamp(15, 0, 10) gives 10.
 */
package com.base.common.util;

public class MathUtil {

    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }
}
