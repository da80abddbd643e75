package com.garlevel.privomex;

import java.util.Random;

public final class MathUtil {
    private static Point offscreenPoint = new Point();
    private static Random rand = new Random();

    public static int fixedValueAt( final int n, final int n2, final int n3 ) {
        return n2 - (n * n3 >> 14);
    }

    public static int fixedRatio( final int n, final int n2, final int n3 ) {
        return (n - n2 << 14) / n3;
    }

    public static int fixedSlope( final int n, final int n2, final int n3, final int n4 ) {
        return (n4 - n2 << 14) / (n3 - n);
    }

    public static Point offscreenPoint( final int n, final int n2, final int n3, final int n4, final int n5 ) {
        int x;
        if ( n4 > n ) {
            x = n + (Math.max( n3, n5 ) << 1) + n3;
        } else {
            x = n - (Math.max( n3, n5 ) << 1) - n3;
        }
        MathUtil.offscreenPoint.setX( x );
        MathUtil.offscreenPoint.setY( n2 );
        return MathUtil.offscreenPoint;
    }

    public static int randomInRange( final int n, final int n2 ) {
        return n + (MathUtil.rand.nextInt() >>> 1) % (n2 - n);
    }

}
