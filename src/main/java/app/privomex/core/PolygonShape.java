/*
 * Stores a shape as colored triangles in a fixed width-by-height unit box and draws it at a size
 * picked from a depth, centered on a point, optionally mirrored and shifted sideways. Subclasses
 * fill points, add triangles by index while it is set, set the scale range, then call
 * scaleToScreen.
 */
package app.privomex.core;

import com.garlevel.privomex.GameResources;
import com.garlevel.util.GfxUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class PolygonShape {
    private Vector triangles;
    private int width;
    private int height;
    int[][] points;
    int maxScale;
    int minScale;

    public PolygonShape(int width, int height) {
        this.maxScale = 100;
        this.minScale = 50;
        this.triangles = new Vector();
        this.width = width;
        this.height = height;
    }

    public final void addColoredTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        // Inserting at the front reverses the order, so the first triangle added is drawn last and
        // ends up on top.
        this.triangles.insertElementAt(new Triangle(x1, y1, x2, y2, x3, y3, color), 0);
    }

    // point indices are 1-based
    public final void addTriangleByIndex(int first, int second, int third, int color) {
        first--;
        second--;
        third--;
        this.addColoredTriangle(this.points[first][0], this.points[first][1], this.points[second][0], this.points[second][1], this.points[third][0], this.points[third][1], color);
    }

    public final void drawScaled(Graphics graphics, int x, int y, int depth, int maxDepth, boolean mirrored, int side) {
        // Scale in percent moves linearly from minScale at depth 0 to maxScale at depth maxDepth;
        // with 60 and 150, depth 5 of 10 gives 60 + 90 * 5 / 10 = 105. A maxDepth of 0 throws
        // ArithmeticException.
        int scale = this.minScale + (this.maxScale - this.minScale) * depth / maxDepth;
        int scaledWidth = this.width * scale / 100;
        int scaledHeight = this.height * scale / 100;
        for (int i = 0; i < this.triangles.size(); i++) {
            Triangle triangle = (Triangle) this.triangles.elementAt(i);
            int left = x - (scaledWidth >> 1);
            if (mirrored) {
                // Mirrored x values run leftward from left, so the anchor moves right; for a
                // scaled width of 100 at x 200, left becomes 275 and the shape covers 175 to 275
                // rather than 150 to 250.
                left = x - (scaledWidth >> 1) + scaledWidth + (scaledWidth >> 2);
            }
            // Side 0 shifts half a scaled width left, side 1 half right; any other value leaves
            // the position unchanged.
            if (side == 0) {
                left -= scaledWidth >> 1;
            } else if (side == 1) {
                left += scaledWidth >> 1;
            }
            int top = y - (scaledHeight >> 1);
            graphics.setColor(triangle.color);
            if (mirrored) {
                // x coordinates are mirrored around the left edge
                graphics.fillTriangle((left << 1) - (left + triangle.x1 * scale / 100), top + triangle.y1 * scale / 100,
                        (left << 1) - (left + triangle.x2 * scale / 100), top + triangle.y2 * scale / 100,
                        (left << 1) - (left + triangle.x3 * scale / 100), top + triangle.y3 * scale / 100);
            } else {
                graphics.fillTriangle(left + triangle.x1 * scale / 100, top + triangle.y1 * scale / 100,
                        left + triangle.x2 * scale / 100, top + triangle.y2 * scale / 100,
                        left + triangle.x3 * scale / 100, top + triangle.y3 * scale / 100);
            }
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    // enlarges the scales relative to a 360x640 reference screen
    protected final void scaleToScreen() {
        // Integer percent growth of each axis over the reference size, negative on smaller
        // screens; a 480 by 800 screen gives 33 and 25, and the larger, 33, is passed for both
        // scales.
        int widthPercent = 100 * (GameResources.screenWidth - 360) / 360;
        int heightPercent = 100 * (GameResources.screenHeight - 640) / 640;
        int percent = Math.max(widthPercent, heightPercent);
        this.maxScale = GfxUtil.applyPercent(this.maxScale, percent);
        this.minScale = GfxUtil.applyPercent(this.minScale, percent);
    }
}
