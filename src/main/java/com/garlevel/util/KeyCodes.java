package com.garlevel.util;

/**
 * The device's key codes for the soft keys and the select key, set by AppUtil.init.
 */
public final class KeyCodes {
	/**
	 * These values hold until AppUtil.init replaces them, which is why the fields are not final.
	 */
	public static int SOFT_LEFT = -6;
	public static int SOFT_RIGHT = -7;
	public static int FIRE = -5;
}
