/*
 * Lays out a string as wrapped lines and draws it inside a fixed-height box, scrolling vertically
 * when the text is taller than the box. The constructor and setViewHeight derive the clip area,
 * the arrow space and the scroll limit. paint records the last draw position, which the pointer
 * handlers use for hit tests, so paint must run before pointer input. scrollOffset is zero at the
 * top and grows more negative as the text moves up.
 */
package com.garlevel.util;

import gfx.TextFont;
import gfx.TextSplitter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollableText {

	/** Array de cada linea de texto. */
	private String[] lines;
	private Image arrowImage;
	/**
	 * contentHeight covers all lines at font height, clipHeight is the text window, and topOffset
	 * is the space above it kept for the up arrow.
	 */
	private int contentHeight, clipHeight, topOffset;
	private int visibleHeight;
	/**
	 * lastPointerY holds the previous pointer y, so a drag moves the text by the difference.
	 */
	private int scrollOffset, maxScroll, lastPointerY;
	/**
	 * x and y are set by paint, not by the constructor.
	 */
	private int x, y, width;
	private boolean scrollable;
	private int alignment;
	private TextFont painter;

	public ScrollableText(String s, TextFont painter, int w, int h, Image arrowImage, int alignment) {
		// initializing base values
		this.painter = painter;
		lines = new TextSplitter(painter, s, w).split(s, w);

		// setting default values for calculation.
		visibleHeight = h;
		contentHeight = lines.length * painter.getHeight();
		this.alignment = alignment;

		if (h < contentHeight) {
			this.scrollable = true;
			// Each arrow takes its height plus 2 pixels: with h 100 and an 8-pixel arrow,
			// topOffset is 10 and clipHeight is 100 - 20 = 80.
			topOffset = arrowImage.getHeight() + 2;
			h -= (arrowImage.getHeight() << 1) + 4;
		}

		width = w;
		clipHeight = h;
		this.arrowImage = arrowImage;
		// With 120 pixels of content and an 80-pixel clip, the text can move up by 40.
		maxScroll = contentHeight - clipHeight;

		if (scrollable) {
			// modifying the alignment
			if ((alignment & Graphics.LEFT) != 0) {
				alignment = Graphics.LEFT;
			}

			if ((alignment & Graphics.RIGHT) != 0) {
				alignment = Graphics.RIGHT;
			}

			if ((alignment & Graphics.HCENTER) != 0) {
				alignment = Graphics.HCENTER;
			}

			this.alignment = alignment;
		}
	}

	public final void setViewHeight(int value) {
		visibleHeight = value;

		// The same arrow rules as in the constructor apply; scrollOffset is not changed here.
		if (visibleHeight < contentHeight) {
			scrollable = true;
			topOffset = arrowImage.getHeight() + 2;
			value -= (arrowImage.getHeight() << 1) + 4;
		}
		else {
			scrollable = false;
			// Without arrows the whole view holds text.
			topOffset = 0;
		}

		clipHeight = value;
		maxScroll = contentHeight - clipHeight;
	}

	public final void paint(Graphics gc, int px, int py) {
		x = px;
		y = py;

		int actualClipX = gc.getClipX();
		int actualClipY = gc.getClipY();
		int actualClipW = gc.getClipWidth();
		int actualClipH = gc.getClipHeight();

		// dibujando las flechas...
		if (scrollable) {
			// The rotated up arrow shows only once the text has moved up; the down arrow shows
			// while more text remains below.
			if (scrollOffset < 0) {
				gc.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180, px + ((width - arrowImage.getWidth()) >> 1), py, 0);
			}

			if (scrollOffset > -maxScroll) {
				gc.drawImage(arrowImage, px + ((width - arrowImage.getWidth()) >> 1), py + visibleHeight - arrowImage.getHeight(), 0);
			}
		}

		// definimos el ancho de dibujado y movemos el texto
		gc.setClip(px, py + topOffset, width, clipHeight);
		// Translating by the negative offset shifts the text up inside the clip; both the
		// translation and the clip are undone afterwards, so later drawing is unaffected.
		gc.translate(0, scrollOffset);
		painter.drawLines(gc, lines, px, py + topOffset, width, clipHeight, alignment);
		gc.translate(0, -scrollOffset);
		gc.setClip(actualClipX, actualClipY, actualClipW, actualClipH);
	}

	public final int getContentHeight() {
		return (contentHeight);
	}

	public final void scrollByKey(int gameAction) {
		if (!scrollable) {
			return;
		}

		// Each step moves one line height and the bound is checked before the step; with maxScroll
		// 40 and 15-pixel lines the offset goes 0, -15, -30, -45.
		if (GfxUtil.isUp(alignment, gameAction) && scrollOffset < 0) {
			scrollOffset += painter.getHeight();
		}
		else if (GfxUtil.isDown(alignment, gameAction) && scrollOffset > -maxScroll) {
			scrollOffset -= painter.getHeight();
		}
	}

	public final void pointerPressed(int px, int py) {
		if (!scrollable) {
			return;
		}

		// Stored before the hit tests, so a following drag measures from the press point.
		lastPointerY = py;

		// A tap in the arrow-high strip at the top scrolls up, and a tap in the same strip at the
		// bottom of the view scrolls down.
		if (GfxUtil.pointInRect(x, y, width, arrowImage.getHeight(), px, py)) {
			scrollByKey(Canvas.UP);
		}

		if (GfxUtil.pointInRect(x, y + visibleHeight - arrowImage.getHeight(), width, arrowImage.getHeight(), px, py)) {
			scrollByKey(Canvas.DOWN);
		}
	}

	public final void pointerDragged(int px, int py) {
		if (!scrollable) {
			return;
		}

		int diffY = py - lastPointerY;
		// Updated even when the pointer is outside the view, so re-entering does not jump by the
		// distance moved outside.
		lastPointerY = py;

		if (!GfxUtil.pointInRect(x, y, width, visibleHeight, px, py)) {
			return;
		}

		// A downward drag (positive difference) moves the text down; the result is clamped to the
		// range from -maxScroll to 0.
		scrollOffset += diffY;

		if (scrollOffset < -maxScroll) {
			scrollOffset = -maxScroll;
		}
		else if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}
}
