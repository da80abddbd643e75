/*
 * Static helpers for a game canvas: a shared random source, inclusive point and rectangle hit
 * tests, nearest-neighbour image scaling, single-record persistence in record stores, percentage
 * adjustment of ints, and mapping of raw key codes and game actions to directions, fire and soft
 * keys. The methods share no state except the Random instance and the public rotated flag, so they
 * can be called in any order.
 */
package com.garlevel.util;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GfxUtil {

	/**
	 * One generator is shared by every randomInt call.
	 */
	private static Random random = new Random();

	// the first argument is not used; the result lies in [0, range)
	public static int randomInt(int val, int range) {

		// A range of zero throws ArithmeticException.
		return Math.abs(Math.abs(random.nextInt()) % range);
	}

	public static boolean rotated = false;

	/**
	 * Edges count as inside on both sides, so for a rectangle at 10,10 of size 5x5 the point 15,15
	 * hits and 16,15 misses.
	 */
	public static boolean pointInRect(int rectX, int rectY, int rectW, int rectH, int px, int py) {
		if (!((px >= rectX && px <= rectX + rectW) && (py >= rectY && py <= rectY + rectH))) {
			return false;
		}
		return true;
	}

	public static boolean rectOverlaps(int rectX, int rectY, int rectW, int rectH, int px, int py, int pwidth, int pheight) {
		boolean returnResult = false;

		// Touching edges count as overlap: a rectangle at x 0 with width 10 and another starting
		// at x 10 overlap.
		if (px <= rectX + rectW && px + pwidth >= rectX && py <= rectY + rectH && py + pheight >= rectY) {
			returnResult = true;
		}

		return returnResult;
	}

	public static Image scaleImage(Image img, int newWidth, int newHeight) {
		int oldWidth = img.getWidth();
		int oldHeight = img.getHeight();
		int[] oldDataRgb = new int[img.getWidth() * img.getHeight()];
		// The whole source is read into one ARGB array, row by row, with the scan length equal to
		// the width.
		img.getRGB(oldDataRgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		int[] newDataRgb = new int[newWidth * newHeight];

		// nearest-neighbour sampling; width and height are scaled independently
		for (int y = 0; y < newHeight; y++) {
			for (int x = 0; x < newWidth; x++) {
				// Each target pixel maps back proportionally to a source pixel; shrinking a width
				// of 100 to 50 makes target x 10 read source x 20, and growing 50 to 100 repeats
				// each source column twice.
				newDataRgb[(newWidth * y) + x] = oldDataRgb[((y * oldHeight / newHeight) * oldWidth) + (x * oldWidth / newWidth)];
			}
		}
		// The true flag keeps the alpha channel of the sampled pixels.
		return Image.createRGBImage(newDataRgb, newWidth, newHeight, true);
	}

	public static void saveRecord(String id, byte[] data) {
		// Delete old records (if any)
		try {
			// Deleting the whole store first leaves exactly one record after the write; a store
			// that does not exist throws here and is ignored.
			RecordStore.deleteRecordStore(id);
		}
		catch (Exception e) {
		}
		// Write new record
		RecordStore r = null;
		try {
			r = RecordStore.openRecordStore(id, true);
			r.addRecord(data, 0, data.length);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				// If opening failed, r is still null, and the exception raised here is swallowed
				// along with any close error.
				r.closeRecordStore();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the first record in enumeration order, or null when the store is missing, holds no
	 * records or any call throws.
	 */
	public static byte[] loadRecord(String id) {
		try {
			final RecordStore r = RecordStore.openRecordStore(id, false);
			if (r.getNumRecords() > 0) {
				final RecordEnumeration enumer = r.enumerateRecords(null, null, false);
				if (enumer.hasNextElement()) {
					final byte[] data = enumer.nextRecord();
					enumer.destroy();
					r.closeRecordStore();
					return data;
				}
				else {
					r.closeRecordStore();
					return null;
				}
			}
			else {
				r.closeRecordStore();
				return null;
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	public static void applyPercentToAll(int[] arr, int percent) {
		for (int i = 0; i < arr.length; i++) {
			arr[i] = applyPercent(arr[i], percent);
		}
	}

	public static int applyPercent(int value, int percent) {
		if (percent < 0) {
			// A negative percent subtracts a share of the magnitude: 200 with -25 gives 150, and
			// -200 with -25 gives -250.
			return value - (Math.abs(value) * Math.abs(percent) / 100);
		}
		// Integer division truncates: 200 with 10 gives 220, but 7 with 10 gives 7.
		return value + (value * percent / 100);
	}

	/*
	 * Key Handling Routines
	 */
	public static boolean isSoftKeyLeft(int key) {
		if (key == KeyCodes.SOFT_LEFT) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isSoftKeyRight(int key) {
		if (key == KeyCodes.SOFT_RIGHT) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isLeft(int key, int gameKey) {

		// Each direction test accepts either the canvas game action or the matching keypad digit
		// (4, 6, 8 or 2).
		if (gameKey == Canvas.LEFT || key == Canvas.KEY_NUM4) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isRight(int key, int gameKey) {

		if (gameKey == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isDown(int key, int gameKey) {

		if (gameKey == Canvas.DOWN || key == Canvas.KEY_NUM8) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isFire(int key, int gameKey) {

		// Besides the game action and keypad 5, fire also matches a third code taken from
		// KeyCodes.
		if (gameKey == Canvas.FIRE || key == Canvas.KEY_NUM5 || key == KeyCodes.FIRE) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isUp(int key, int gameKey) {

		if (gameKey == Canvas.UP || key == Canvas.KEY_NUM2) {
			return true;
		}
		else {
			return false;
		}
	}
} // End of class GfxUtil.
