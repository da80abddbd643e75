package gfx;

import animation.SpriteSheet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font read from a .GT sprite sheet: frame i of animation s is the glyph of
 * character i of the font's character string in style s (0 plain, 1 highlighted).
 * Characters that the string lacks, the space among them, draw nothing and advance by
 * a third of the height. The font has no baseline: BASELINE centres as VCENTER does.
 */
public final class TextFont {
	private SpriteSheet sheet = new SpriteSheet();
	private String characters;
	private int style;

	/**
	 * The order of characters must match the frame order of each style's animation.
	 */
	public TextFont(byte[] data, String characters, boolean withImage) {
		this.characters = characters;
		sheet.load(data, withImage);
	}

	public final void setStyle(int style) {
		this.style = style;
	}

	public final SpriteSheet getSheet() {
		return sheet;
	}

	/**
	 * Every line of text advances by this height, the height of frame 0.
	 */
	public final int getHeight() {
		return sheet.getFrameHeight(0);
	}

	public final int getCharWidth(char c) {
		int index = characters.indexOf(c);
		if (index < 0) {
			// For example, a 12 px font gives 4 px.
			return getHeight() / 3;
		}
		// style picks the animation, which must have a frame for every index of characters.
		return sheet.getFrameWidth(sheet.getAnimation(style)[index]);
	}

	public final int getStringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += getCharWidth(s.charAt(i));
		}
		return width;
	}

	public final int getStringHeight(String s) {
		int lines = 1;
		// Counts line breaks: "a\nb" is 2 lines, and an empty string is still 1 line.
		for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
			lines++;
		}
		return lines * getHeight();
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		int width = getStringWidth(s);
		if ((anchor & Graphics.HCENTER) != 0) {
			// For example, a 50 px wide string centred at x starts at x - 25.
			x -= width >> 1;
		}
		else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & (Graphics.VCENTER | Graphics.BASELINE)) != 0) {
			y -= getHeight() >> 1;
		}
		else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		for (int i = 0; i < s.length(); i++) {
			int index = characters.indexOf(s.charAt(i));
			if (index >= 0) {
				sheet.drawFrame(g, sheet.getAnimation(style)[index], x, y, Sprite.TRANS_NONE);
			}
			// Missing characters still advance, so spaces take up width.
			x += getCharWidth(s.charAt(i));
		}
	}

	/** Draws a string broken into lines at spaces to fit the box's width, placed in the box as the anchor says. */
	public final void drawStringInBox(Graphics g, String s, int x, int y, int width, int height, int anchor) {
		drawLines(g, new TextSplitter(this, s, width).split(s, width), x, y, width, height, anchor);
	}

	/** Draws lines one under the other in the box, each placed as the anchor says. */
	public final void drawLines(Graphics g, String[] lines, int x, int y, int width, int height, int anchor) {
		// Each line is aligned horizontally in the width, and the whole block vertically in the
		// height.
		int lineX = x;
		int lineAnchor = Graphics.TOP | Graphics.LEFT;
		if ((anchor & Graphics.HCENTER) != 0) {
			lineX = x + (width >> 1);
			lineAnchor = Graphics.TOP | Graphics.HCENTER;
		}
		else if ((anchor & Graphics.RIGHT) != 0) {
			lineX = x + width;
			lineAnchor = Graphics.TOP | Graphics.RIGHT;
		}
		int textHeight = lines.length * getHeight();
		if ((anchor & (Graphics.VCENTER | Graphics.BASELINE)) != 0) {
			// Text taller than the box starts above y. For example, height 30 with 4 lines of 10
			// px shifts y by -5.
			y += (height - textHeight) >> 1;
		}
		else if ((anchor & Graphics.BOTTOM) != 0) {
			y += height - textHeight;
		}
		for (int i = 0; i < lines.length; i++) {
			drawString(g, lines[i], lineX, y + i * getHeight(), lineAnchor);
		}
	}
}
