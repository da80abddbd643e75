/*
 * Describes one image by its resource path and size mode and fetches it lazily from the shared
 * ImageCache. Its id comes from a static counter, so ids depend on construction order. clear drops
 * the cached copy, and getImage reloads it on demand.
 */
package com.garlevel.util;

import javax.microedition.lcdui.Image;

public final class ImageResource {
	private static byte nextId;
	private String path;
	private byte sizeMode;
	private byte id;

	public ImageResource(String path, byte sizeMode) {
		this.path = path;
		this.sizeMode = sizeMode;
		// The counter is a byte, so ids run from 0 to 127 and then wrap to negative values.
		this.id = nextId++; // must ensure that these are called in the same order when creatign resources manager
	}

	public final void clear() {
		ImageCache.getInstance().putImage(id, null);
	}

	public final Image getImage() {
		if (ImageCache.getInstance().getImage(id) == null) {
			// A failed load caches nothing, so getImage then returns null and retries the load on
			// the next call.
			load();
		}

		return ImageCache.getInstance().getImage(id);
	}

	public final void load() {
		// 0: unscaled, 1: width scaled from 128, 2: height scaled from 160, 3: both
		switch (sizeMode) {
			// A size mode outside 0 to 3 matches no case and leaves this id uncached.
			case 0 :
				ImageCache.getInstance().putImage(id, ImageCache.loadScaledImage(path, -1, -1));
				break;

			case 1 :
				ImageCache.getInstance().putImage(id, ImageCache.loadScaledImage(path, 128, -1));
				break;

			case 2 :
				ImageCache.getInstance().putImage(id, ImageCache.loadScaledImage(path, -1, 160));
				break;

			case 3 :
				ImageCache.getInstance().putImage(id, ImageCache.loadScaledImage(path, 128, 160));
				break;
		}
	};
}
