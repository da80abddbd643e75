/*
 * Loads PNG resources and rescales them for the current screen relative to a reference size.
 * Decoded images are kept in a table keyed by integer id, held by a lazily created singleton. The
 * GameResources screen dimensions must be set before loadScaledImage is called.
 */
package com.garlevel.util;

import com.garlevel.privomex.GameResources;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Singleton to cache Images.
 */
public final class ImageCache {
	private static ImageCache instance;
	private Hashtable cache = new Hashtable();

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}

		return (instance);
	}

	public static Image loadScaledImage(String pathto, int sw, int sh) {
		int dw = GameResources.screenWidth;
		int dh = GameResources.screenHeight;

		if (dh == 0 || dw == 0) {
			throw new RuntimeException("Please initilize the Resource class, by calling init method.");
		}

		Image im = null;
		try {
			Image orimage = Image.createImage("/" + pathto + ".png");
			int scale_w = 0;
			int scale_h = 0;
			// When the reference size matches the screen, the image is returned unscaled; a
			// reference of -1 keeps that axis at its source size.
			if (sw == dw && dh == sh) {
				return orimage;
			}
			if (sw == -1) {
				scale_w = orimage.getWidth();
			}
			else {
				// Scales by screen over reference: an image 64 pixels wide, made for width 128,
				// becomes 64*240/128 = 120 on a 240-wide screen.
				scale_w = orimage.getWidth() * dw / sw;
			}
			if (sh == -1) {
				scale_h = orimage.getHeight();
			}
			else {
				scale_h = orimage.getHeight() * dh / sh;
			}
			im = GfxUtil.scaleImage(orimage, scale_w, scale_h);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any load or scale failure yields null, which putImage treats as removing the entry.
			return null;
		}
		return im;
	}

	protected final void putImage(int id, Image image) {
		if (image == null) {
			// Keys are the id as decimal text; null clears the entry so the next lookup misses.
			this.cache.remove("" + id);
		}
		else
			this.cache.put("" + id, image);
	}

	protected final Image getImage(int id) {
		return (Image) (this.cache.get("" + id));
	}
}
