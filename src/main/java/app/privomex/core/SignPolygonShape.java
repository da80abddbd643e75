/*
 * Builds a fixed sign outline inside a 315 by 561 unit box from fifteen 1-based corner points
 * forming ten triangles in four colors, with a depth scale range of 30 to 90 percent.
 */
package app.privomex.core;

public final class SignPolygonShape
        extends PolygonShape {
    public SignPolygonShape() {
        super(315, 561);
        this.points = new int[][]{{0, 0}, {315, 141}, {220, 0}, {51, 142}, {50, 561}, {0, 261}, {315, 561}, {159, 395}, {100, 473},
                {100, 395}, {159, 473}, {100, 217}, {159, 217}, {100, 295}, {159, 295}};
        this.addTriangleByIndex(1, 3, 2, 7763316);
        this.addTriangleByIndex(1, 4, 2, 7763316);
        this.addTriangleByIndex(1, 4, 5, 13420994);
        this.addTriangleByIndex(1, 6, 5, 13420994);
        this.addTriangleByIndex(8, 10, 9, 5789526);
        this.addTriangleByIndex(8, 11, 9, 5789526);
        this.addTriangleByIndex(13, 12, 14, 5789526);
        this.addTriangleByIndex(13, 15, 14, 5789526);
        this.addTriangleByIndex(2, 4, 5, 9144968);
        this.addTriangleByIndex(2, 7, 5, 9144968);
        // Released once all triangles exist; addTriangleByIndex would fail on it afterwards.
        this.points = null;
        this.maxScale = 90;
        this.minScale = 30;
        this.scaleToScreen();
    }
}
