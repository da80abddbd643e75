/*
 * Draws a box of horizontal lines spaced two pixels apart.
 */
package com.garlevel.privomex;

import javax.microedition.lcdui.Graphics;

public final class RoadStripes {
	public static void drawStripes(Graphics g, int x, int y, int width, int height) {
		// Only the row at y and the last row reached use 16777215. Height 5 ends at y+4, which is
		// caught by the y+height-1 test.
		for (int row = y; row <= y + height; row += 2) {
			if (row == y) {
				g.setColor(16777215);
				g.drawLine(x, row, x + width, row);
			} else if (row == y + height || row == (y + height) - 1) {
				g.setColor(16777215);
				g.drawLine(x, row, x + width, row);
			} else {
				g.setColor(0);
				g.drawLine(x, row, x + width, row);
			}
		}
	}
}
