package app.privomex.core;

/**
 * One filled triangle of a polygon shape, in the shape's own coordinates.
 */
final class Triangle {
    /**
     * Vertices are in the shape's coordinates; color is stored exactly as given.
     */
    final int x1, y1, x2, y2, x3, y3;
    final int color;

    Triangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.color = color;
    }
}
