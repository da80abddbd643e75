/*
 * Keeps a counter in the "liked" record and then ends the MIDlet: openFacebookAndExit stores 4 and
 * asks the platform to open a web page first, while remindLater adds one to the stored value.
 */
package com.garlevel.privomex;

import javax.microedition.io.ConnectionNotFoundException;

import com.garlevel.util.GfxUtil;

import menu.FacebookMenu;

public final class FacebookLikeHelper {

	private static int likeCount = 0;
	public static FacebookMenu facebookMenu;
	
	
	public static void openFacebookAndExit() {
		likeCount = 4;
		byte[] bytes = Integer.toString(likeCount).getBytes();
		GfxUtil.saveRecord("liked", bytes);
		try {
			PrivoMexMidlet.getInstance().platformRequest(
					"http://m.facebook.com/examplestudio");
		} catch (ConnectionNotFoundException exception) {
			exception.printStackTrace();
		}
		PrivoMexMidlet.getInstance().notifyDestroyed();
	}

	

	public static void remindLater() {
		byte[] saved = GfxUtil.loadRecord("liked");
		// A missing record reads as 0, so the first call stores 1, and a stored 4 becomes 5.
		likeCount = saved == null ? 0 : Integer.parseInt(new String(saved));
		byte[] bytes = Integer.toString(++likeCount).getBytes();
		GfxUtil.saveRecord("liked", bytes);
		PrivoMexMidlet.getInstance().notifyDestroyed();
	}

}
