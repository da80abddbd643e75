/*
 * Builds a fixed bus outline inside a 121 by 248 unit box: fifteen corner points, referenced
 * 1-based, form eight triangles in four colors, and the shape uses its own depth scale range of 60
 * to 150 percent.
 */
package app.privomex.core;

public final class BusPolygonShape
        extends PolygonShape {
    public BusPolygonShape() {
        super(121, 248);
        this.points = new int[][]{{77, 0}, {121, 98}, {0, 42}, {27, 132}, {32, 130}, {115, 101}, {107, 248}, {27, 247}, {54, 166},
                {101, 166}, {93, 204}, {49, 203}, {10, 57}, {31, 120}, {4, 138}};
        this.addTriangleByIndex(1, 2, 3, 12566463);
        this.addTriangleByIndex(2, 3, 4, 12566463);
        this.addTriangleByIndex(13, 15, 8, 8167088);
        this.addTriangleByIndex(13, 14, 8, 8167088);
        this.addTriangleByIndex(9, 10, 11, 2372411);
        this.addTriangleByIndex(9, 11, 12, 2372411);
        this.addTriangleByIndex(5, 6, 8, 3426902);
        this.addTriangleByIndex(6, 7, 8, 3426902);
        this.points = null;
        this.maxScale = 150;
        this.minScale = 60;
        this.scaleToScreen();
    }
}
