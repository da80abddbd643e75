/*
 * Builds a fixed truck outline inside a 140 by 200 unit box from nine triangles given directly in
 * box coordinates, so no point table is used.
 */
package app.privomex.core;

public final class TruckPolygonShape
        extends PolygonShape {
    public TruckPolygonShape() {
        super(140, 200);
        this.addColoredTriangle(79, 0, 140, 55, 118, 150, 12338752);
        this.addColoredTriangle(79, 0, 118, 150, 52, 96, 12338752);
        this.addColoredTriangle(79, 0, 52, 96, 37, 43, 14512748);
        this.addColoredTriangle(37, 43, 52, 96, 0, 148, 14512748);
        this.addColoredTriangle(0, 148, 52, 96, 118, 150, 6641469);
        this.addColoredTriangle(4, 148, 4, 200, 118, 150, 6641469);
        this.addColoredTriangle(4, 200, 118, 150, 118, 200, 6641469);
        this.addColoredTriangle(118, 150, 118, 200, 135, 105, 6641469);
        this.addColoredTriangle(118, 150, 135, 105, 135, 64, 6641469);
        // No range is set here, so the base defaults of 50 to 100 percent are what gets rescaled.
        this.scaleToScreen();
    }
}
