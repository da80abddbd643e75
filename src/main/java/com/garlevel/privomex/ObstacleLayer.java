/*
 * Builds a path's row table by putting evenly spaced lead-in rows above the shared waypoint list,
 * then fitting a curve through the combined y values. build needs GameResources to hold at least
 * two y positions.
 */
package com.garlevel.privomex;

public final class ObstacleLayer extends TrackPath {
    public ObstacleLayer(int pathId, int startX, int startY, int endX, int endY) {
        super(2, 180, 0, 200, 641);
    }

    public final void build() {
        // start is negative when segmentHeight exceeds the first y. For example, yPositions 20 and
        // 50 with segmentHeight 200 give start -180, spacing 30 and count 6, so the lead-in ys are
        // -180, -150 up to -30, followed by the waypoint at 20.
        int start = GameResources.yPositions[0] - RoadScroller.segmentHeight;
        int spacing = GameResources.yPositions[1] - GameResources.yPositions[0];
        // spacing must be non-zero or this division throws.
        int count = Math.abs(start) / spacing;
        int[] xs = new int[GameResources.xPositions.length + count];
        int[] ys = new int[GameResources.xPositions.length + count];
        this.rowX = new int[GameResources.xPositions.length + count];
        this.rowY = new int[GameResources.xPositions.length + count];
        // lead-in points above the first waypoint, centred horizontally
        for (int index = 0; index < count; index++) {
            xs[index] = (GameResources.screenWidth >> 1);
            ys[index] = start + (spacing * index);
        }
        for (int index = 0; index < GameResources.xPositions.length; index++) {
            xs[count + index] = GameResources.xPositions[index];
            ys[count + index] = GameResources.yPositions[index];
        }
        fitCurve(this.startX, this.startY, this.endX, this.endY, ys);
        // count covers the lead-in rows plus the waypoints.
        this.count = xs.length;
    }
}
