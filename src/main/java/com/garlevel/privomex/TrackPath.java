package com.garlevel.privomex;

import com.garlevel.util.GfxUtil;

public class TrackPath
{
    protected int[] steps;
    protected int[] values;
    int startX;
    int startY;
    int endX;
    int endY;
    private int span;
    private int base;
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
        steps = new int[GameResources.xPositions.length];
        values = new int[GameResources.xPositions.length];
        fitCurve(startX, startY, endX, endY, GameResources.yPositions);
        count = GameResources.xPositions.length;
    }

    // Derives the line through the two points and stores, for every y, the matching x in 14-bit fixed point.
    protected final void fitCurve(int x1, int y1, int x2, int y2, int[] intermediates)
    {
        span = MathUtils.computeSlope(x1, y1, x2, y2);
        base = MathUtils.computeOffset(x1, y1, span);
        int i = 0;
        while (i < steps.length)
        {
            values[i] = intermediates[i];
            steps[i] = (int)((values[i] - base << 14) / span);
            i++;
        }
    }

    public final int findSegment(int selector)
    {
        int result = 0;
        int i = values.length - 2;
        while (i > 0 && values[i] >= selector)
        {
            result = i--;
        }
        return pointAt(2, 0, result).getX();
    }

    public final Point pointAt(int denom, int step, int index)
    {
        int yDelta = values[index + 1] - values[index];
        int yAtStep = values[index] + (yDelta / denom) * step;
        int x = ((yAtStep - base) << 14) / span;
        cursor.setX(x);
        cursor.setY(yAtStep);
        cursor.setZ((int)steps.length);
        return cursor;
    }

    public final int scaledCount(int scale)
    {
        return (int)(count * scale);
    }
}
