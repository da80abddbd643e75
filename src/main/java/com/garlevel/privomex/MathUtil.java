/*
 * Static helpers for fixed-point line math with 14 fractional bits, for placing a point beside a
 * center, and for drawing random integers.
 */
package com.garlevel.privomex;

import java.util.Random;

public final class MathUtil {
    private static Point offscreenPoint = new Point();
    private static Random rand = new Random();

    public static int fixedValueAt( final int x, final int y, final int slope ) {
        // slope is scaled by 2^14. With slope 16384 (1.0) and x = 3, the result is y - 3.
        return y - (x * slope >> 14);
    }

    public static int fixedRatio( final int y, final int offset, final int slope ) {
        return (y - offset << 14) / slope;
    }

    public static int fixedSlope( final int x1, final int y1, final int x2, final int y2 ) {
        // For example, (0,0) to (4,2) gives (2<<14)/4 = 8192, which is 0.5. Equal x values divide
        // by zero.
        return (y2 - y1 << 14) / (x2 - x1);
    }

    public static Point offscreenPoint( final int centerX, final int centerY, final int halfWidth, final int otherX, final int otherHalfWidth ) {
        int x;
        if ( otherX > centerX ) {
            x = centerX + (Math.max( halfWidth, otherHalfWidth ) << 1) + halfWidth;
        } else {
            x = centerX - (Math.max( halfWidth, otherHalfWidth ) << 1) - halfWidth;
        }
        // Returns one shared Point that the next call overwrites.
        MathUtil.offscreenPoint.setX( x );
        MathUtil.offscreenPoint.setY( centerY );
        return MathUtil.offscreenPoint;
    }

    public static int randomInRange( final int min, final int max ) {
        // The >>> 1 clears the sign bit so the modulus is non-negative. The result lies in [min,
        // max), and max must exceed min.
        return min + (MathUtil.rand.nextInt() >>> 1) % (max - min);
    }

}
