/*
 * Drives the social prompt. initFacebookMenu() loads four images, registers them under ids 0 to 3,
 * builds the menu from a resource laid out for 360x640 and scaled to the screen, and then switches
 * the canvas to FACEBOOK_MENU. openFacebook() and rewardAndShowAds() both save likeCount as
 * decimal text under the "liked" record and then start two ad agents, each with its own new
 * configuration table. openFacebook() also sets the count to 4 and opens the page through the
 * platform.
 */
package com.garlevel.privomex;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

import menu.ByteStreamReader;
import menu.FacebookMenu;
import menu.MenuRegistry;
import com.garlevel.util.GfxUtil;
import gfx.ResourceLoader;

public final class SocialAds {

	/**
	 * Shared by both actions and saved as decimal text; nothing in this class reads it back.
	 */
	public static int likeCount;
	/**
	 * Holds only the most recent ad configuration, since each ad is given a new table.
	 */
	static Hashtable vservConfigHashTable = null;
	public static FacebookMenu facebookMenu;
	public static void initFacebookMenu(){
		GameResources.facebookLikeImage.load();
		GameResources.cancelButton.load();
		GameResources.fbLikeButton.load();
		GameResources.cancelSelectionButton.load();
		// The four images are registered under ids 0 to 3 before the menu is built from the
		// resource.
		MenuRegistry.getInstance().register(0, GameResources.facebookLikeImage.getImage());
		MenuRegistry.getInstance().register(1, GameResources.cancelButton.getImage());
		MenuRegistry.getInstance().register(2, GameResources.fbLikeButton.getImage());
		MenuRegistry.getInstance().register(3, GameResources.cancelSelectionButton.getImage());
		try {
			facebookMenu = ByteStreamReader.createMenu(ResourceLoader.load("/facebook.menuex"), 360, 640, GameResources.screenWidth, GameResources.screenHeight, false);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Menu commands go through MenuListener, which calls the two actions below.
		facebookMenu.setListener(new MenuListener());
		
		MainCanvas.getInstance().setState(MainCanvas.FACEBOOK_MENU);
	}
	public static void openFacebook(){
	    // Opening the page always sets the count to 4 rather than adding to it.
	    likeCount = 4;
	    GfxUtil.saveRecord("liked", Integer.toString(likeCount).getBytes());
	    try {
			// If the platform cannot handle the request, the failure is printed and the ads still
			// run.
			PrivoMexMidlet.getInstance().platformRequest("http://m.facebook.com/examplestudio");
		}
		catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
		
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
		vservConfigHashTable.put("propId", "YOUR_PROP_ID");
		VservAgent videoAd = new VservAgent(PrivoMexMidlet.getInstance(), vservConfigHashTable);
		videoAd.showAtEnd();
		
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
		vservConfigHashTable.put("showAt", "both");
		vservConfigHashTable.put("cancelLabel", "Continue");
		vservConfigHashTable.put("viewMandatory_end", "true");
		VSERV_BCI_CLASS_000 fallbackAd = new VSERV_BCI_CLASS_000(PrivoMexMidlet.getInstance(),vservConfigHashTable);
		fallbackAd.showAtEnd();
	}
	public static void rewardAndShowAds(){
	    // Each call adds one and overwrites the saved value.
	    likeCount++;
	    GfxUtil.saveRecord("liked", Integer.toString(likeCount).getBytes());
		
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
		vservConfigHashTable.put("propId", "YOUR_PROP_ID");
		VservAgent videoAd = new VservAgent(PrivoMexMidlet.getInstance(), vservConfigHashTable);
		videoAd.showAtEnd();
		
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
		vservConfigHashTable.put("showAt", "both");
		vservConfigHashTable.put("cancelLabel", "Continue");
		vservConfigHashTable.put("viewMandatory_end", "true");
		VSERV_BCI_CLASS_000 fallbackAd = new VSERV_BCI_CLASS_000(PrivoMexMidlet.getInstance(),vservConfigHashTable);
		fallbackAd.showAtEnd();
	}
}
