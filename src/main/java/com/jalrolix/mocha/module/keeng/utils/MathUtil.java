/*
 * Linear interpolation between a and b by t, with t not clamped: lerp(2, 10, 0.25) = 2.5 + 1.5 =
 * 4.
 */
package com.jalrolix.mocha.module.keeng.utils;

public class MathUtil {
    public static float lerp(float a, float b, float t) {
        return (t * b) + ((1 - t) * a);
    }
}
