/*
 * Models a straight track line between a start and an end point and samples its x at each shared
 * screen row from GameResources. shift rescales the endpoints by percentages, and build then fits
 * the line and fills the row tables. pointAt, findXAt and scaledCount need build to have run
 * first.
 */
package com.garlevel.privomex;

import com.garlevel.util.GfxUtil;

public class TrackPath
{
    protected int[] rowX;
    protected int[] rowY;
    int startX;
    int startY;
    int endX;
    int endY;
    private int slope;
    private int offset;
    protected int count;
    private Point cursor = new Point();

    public TrackPath(int pathId, int startX, int startY, int endX, int endY)
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public final void shift(int xPct, int yPct)
    {
        startX = GfxUtil.applyPercent(startX, xPct);
        startY = GfxUtil.applyPercent(startY, yPct);
        endX = GfxUtil.applyPercent(endX, xPct);
        endY = GfxUtil.applyPercent(endY, yPct);
    }

    public void build()
    {
        rowX = new int[GameResources.xPositions.length];
        rowY = new int[GameResources.xPositions.length];
        fitCurve(startX, startY, endX, endY, GameResources.yPositions);
        count = GameResources.xPositions.length;
    }

    // Derives the line through the two points and stores, for every y, the matching x in 14-bit fixed point.
    protected final void fitCurve(int x1, int y1, int x2, int y2, int[] intermediates)
    {
        slope = MathUtils.computeSlope(x1, y1, x2, y2);
        offset = MathUtils.computeOffset(x1, y1, slope);
        int i = 0;
        while (i < rowX.length)
        {
            rowY[i] = intermediates[i];
            // Subtraction binds before the shift, so this computes ((y - offset) << 14) / slope,
            // the same form pointAt uses.
            rowX[i] = (rowY[i] - offset << 14) / slope;
            i++;
        }
    }

    public final int findXAt(int y)
    {
        int result = 0;
        int i = rowY.length - 2;
        // Walks down from the second-to-last row while the row y is at least y, ending on the
        // lowest such row. With rows 0, 40, 80, 120, 160 and y 70 it stops on row 2; if no row
        // qualifies, row 0 is used.
        while (i > 0 && rowY[i] >= y)
        {
            result = i--;
        }
        return pointAt(2, 0, result).getX();
    }

    public final Point pointAt(int denom, int step, int index)
    {
        int yDelta = rowY[index + 1] - rowY[index];
        // Divides before multiplying, so the step truncates: rows 100 and 130 with denom 4 and
        // step 3 give 100 + 7*3 = 121.
        int yAtStep = rowY[index] + (yDelta / denom) * step;
        int x = ((yAtStep - offset) << 14) / slope;
        cursor.setX(x);
        cursor.setY(yAtStep);
        cursor.setZ(rowX.length);
        return cursor;
    }

    public final int scaledCount(int scale)
    {
        return count * scale;
    }
}
