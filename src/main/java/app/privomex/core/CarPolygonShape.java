/*
 * Builds a fixed car outline inside a 409 by 206 unit box from sixteen 1-based corner points
 * joined into twelve triangles in three colors, with a depth scale range of 10 to 120 percent.
 */
package app.privomex.core;

public final class CarPolygonShape
        extends PolygonShape {
    public CarPolygonShape() {
        super(409, 206);
        this.points = new int[][]{{400, 0}, {409, 21}, {7, 0}, {0, 21}, {28, 205}, {28, 21}, {37, 153}, {37, 45}, {0, 205},
                {378, 205}, {409, 205}, {369, 148}, {378, 21}, {378, 45}, {369, 45}, {28, 45}};
        this.addTriangleByIndex(1, 2, 4, 12629429);
        this.addTriangleByIndex(1, 3, 4, 12629429);
        this.addTriangleByIndex(4, 9, 5, 3419694);
        this.addTriangleByIndex(4, 5, 6, 3419694);
        this.addTriangleByIndex(5, 7, 16, 1576976);
        this.addTriangleByIndex(7, 8, 16, 1576976);
        this.addTriangleByIndex(6, 14, 16, 3419694);
        this.addTriangleByIndex(6, 13, 14, 3419694);
        this.addTriangleByIndex(12, 15, 14, 12629429);
        this.addTriangleByIndex(12, 10, 14, 12629429);
        this.addTriangleByIndex(13, 10, 11, 3419694);
        this.addTriangleByIndex(13, 11, 2, 3419694);
        this.points = null;
        this.maxScale = 120;
        this.minScale = 10;
        // Must come after the range is set, because it rescales whatever maxScale and minScale
        // hold.
        this.scaleToScreen();
    }
}
