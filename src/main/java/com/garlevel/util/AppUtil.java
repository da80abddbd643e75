/*
 * Sets the shared KeyCodes fields once the canvas exists: the fire code comes from the canvas, and
 * the soft-key codes change only for two platform-name prefixes.
 */
package com.garlevel.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Reads the device's key codes once the game's canvas exists.
 */
public final class AppUtil {

	public static void init(Canvas canvas, MIDlet midlet) {
		KeyCodes.FIRE = canvas.getKeyCode(Canvas.FIRE);
		// The property may be null, hence the checks; a platform matching neither prefix keeps
		// KeyCodes' defaults.
		String platform = System.getProperty("microedition.platform");
		if (platform != null && platform.startsWith("Motorola")) {
			KeyCodes.SOFT_LEFT = -21;
			KeyCodes.SOFT_RIGHT = -22;
		}
		else if (platform != null && platform.startsWith("SIE")) {
			KeyCodes.SOFT_LEFT = -1;
			KeyCodes.SOFT_RIGHT = -4;
		}
	}
}
