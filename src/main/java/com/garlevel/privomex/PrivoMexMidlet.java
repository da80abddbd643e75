/*
 * Serves as the MIDlet entry point: it shows ad agents built from key/value configuration tables
 * on start and on destroy, and separately wires the canvas to the display. The static instance and
 * the AppUtil and canvas setup happen only in VSERV_BCI_orgApp_Start_000, so getInstance returns
 * null until that method has run. startApp does not call it.
 */
package com.garlevel.privomex;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.garlevel.util.AppUtil;

/**
 * @ Midlet class
 */
public class PrivoMexMidlet extends MIDlet {
	
	private static PrivoMexMidlet instance;

	public void VSERV_BCI_orgApp_Start_001 () {
	}

	public void pauseApp() {
	}

	/**
	 * Two tables are built in turn: one drives the VservAgent end display and the other drives the
	 * VSERV_BCI_CLASS_000 end display.
	 */
	public void destroyApp(boolean unconditional) {
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("analyticsName","DIAMOND_PICK");
		vservConfigHashTable.put("propId","YOUR_PROP_ID");
		VservAgent vservAgent = new VservAgent(this,vservConfigHashTable);
		vservAgent.showAtEnd(); 
		
		// A new table replaces the old one instead of clearing it, so the table handed to the
		// agent above is left unchanged.
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("appId_end","YOUR_APP_ID"); //Enter you app id here which you get from VServ.
		vservConfigHashTable.put("showAt","both");
		vservConfigHashTable.put("cancelLabel","Continue");
		vservConfigHashTable.put("viewMandatory_end","true");
		VSERV_BCI_CLASS_000 bci = new VSERV_BCI_CLASS_000(this,vservConfigHashTable);
		bci.showAtEnd();
	}

	public static PrivoMexMidlet getInstance() {
		return instance;
	}

	/**
	 * Static, so it holds only the most recently built table.
	 */
	static Hashtable vservConfigHashTable;

	public void VSERV_BCI_orgApp_Start_000 () {
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("analyticsName","DIAMOND_PICK");
		vservConfigHashTable.put("propId","YOUR_PROP_ID");
		VservAgent vservAgent = new VservAgent(this,vservConfigHashTable);
		vservAgent.showAtStart();
		// Set before AppUtil.init and before the canvas is shown, so anything they call sees a
		// non-null getInstance.
		instance = this;
		AppUtil.init(MainCanvas.getInstance(), this);
		Display.getDisplay(this).setCurrent( MainCanvas.getInstance());
	}
	
	protected void startApp() {
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("analyticsName","DIAMOND_PICK");
		vservConfigHashTable.put("propId","YOUR_PROP_ID");
		VservAgent vservAgent = new VservAgent(this,vservConfigHashTable);
		vservAgent.showAtStart();
		
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("showAt","both");
		vservConfigHashTable.put("cancelLabel","Continue");
		vservConfigHashTable.put("appId_start","YOUR_APP_ID"); //Enter you app id here which you get from VServ.
		vservConfigHashTable.put("viewMandatory_start","true");
		VSERV_BCI_CLASS_000 bci = new VSERV_BCI_CLASS_000(this,vservConfigHashTable);
		bci.showAtStart();
	}
}
