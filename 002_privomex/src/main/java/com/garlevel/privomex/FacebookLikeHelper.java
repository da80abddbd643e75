package com.garlevel.privomex;

import javax.microedition.io.ConnectionNotFoundException;

import com.garlevel.util.Util;

import gui.MenuView;

public final class FacebookLikeHelper {

	private static int likeCount = 0;
	public static MenuView facebookMenu;
	
	
	public static void openFacebookAndExit() {
		likeCount = 4;
		byte[] bytes = Integer.toString(likeCount).getBytes();
		Util.writeRecord("liked", bytes);
		try {
			PrivoMexMidlet.getInstance().platformRequest(
					"http://m.facebook.com/examplestudio");
		} catch (ConnectionNotFoundException exception) {
			exception.printStackTrace();
		}
		PrivoMexMidlet.getInstance().notifyDestroyed();
	}

	

	public static void remindLater() {
		byte[] bytes = Integer.toString(++likeCount).getBytes();
		Util.writeRecord("liked", bytes);
		PrivoMexMidlet.getInstance().notifyDestroyed();
	}

}
