/*
 * Integer helpers for road geometry: a random range, plus line math in fixed point with 14
 * fraction bits, where the slope and offset from one pair of points feed computeX to find x at any
 * y.
 */
package com.garlevel.privomex;

import java.util.Random;

public final class MathUtils {
    private static Random random = new Random();
    private static Point scratchPoint = new Point();

    public static int randomRange(int min, int max) {
        int range = max - min;
        // The unsigned shift drops the sign bit so the modulus is never negative; the result lies
        // in [min, max), and max == min divides by zero.
        int value = random.nextInt() >>> 1;
        return min + (value % range);
    }

    // Slope of the line through two points, in 14-bit fixed point.
    public static int computeSlope(int x1, int y1, int x2, int y2) {
        return (y2 - y1 << 14) / (x2 - x1);
    }

    public static int computeOffset(int x, int y, int slope) {
        return y - (slope * x >> 14);
    }

    public static int computeX(int y, int offset, int slope) {
        return (y - offset << 14) / slope;
    }

    public static Point computeTangentPoint(int x, int y, int halfWidth, int otherX, int otherHalfWidth) {
        int newX;
        if (otherX > x) {
            newX = x + ((Math.max(halfWidth, otherHalfWidth) << 1) + halfWidth);
        } else {
            newX = x - ((Math.max(halfWidth, otherHalfWidth) << 1) + halfWidth);
        }
        scratchPoint.setX(newX);
        scratchPoint.setY(y);
        return scratchPoint;
    }
}
