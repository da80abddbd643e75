package com.garlevel.privomex;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import menu.ByteStreamReader;
import menu.FacebookMenu;
import menu.MenuRegistry;
import com.garlevel.util.GfxUtil;
import gfx.ResourceLoader;

public final class SocialAds {

	public static int likeCount;
	static Hashtable vservConfigHashTable = null;
	public static FacebookMenu facebookMenu;
	public static void initFacebookMenu(){
		Globals.facebookImage1.load();
		Globals.facebookImage2.load();
		Globals.facebookImage3.load();
		Globals.facebookImage4.load();
		MenuRegistry.getInstance().register(0, Globals.facebookImage1.getImage());
		MenuRegistry.getInstance().register(1, Globals.facebookImage2.getImage());
		MenuRegistry.getInstance().register(2, Globals.facebookImage3.getImage());
		MenuRegistry.getInstance().register(3, Globals.facebookImage4.getImage());
		try {
			facebookMenu = ByteStreamReader.createMenu(ResourceLoader.load("/facebook.menuex"), 360, 640, Globals.screenWidth, Globals.screenHeight, false);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		facebookMenu.setListener(new MenuListener());
		
		MainCanvas.getInstance().setState(MainCanvas.FACEBOOK_MENU);
	}
	public static void openFacebook(){
	    likeCount = 4;
	    GfxUtil.saveRecord("liked", Integer.toString(likeCount).getBytes());
	    try {
			((MIDlet)PrivoMexMidlet.getInstance()).platformRequest("http://m.facebook.com/examplestudio");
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
