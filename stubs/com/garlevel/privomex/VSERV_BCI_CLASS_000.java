package com.garlevel.privomex;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's start and exit ads: it shows no ad. At the start it runs the
 * game's own start, at the end it ends the MIDlet, as the SDK does once its ad is closed.
 */
public class VSERV_BCI_CLASS_000 {
	private MIDlet midlet;

	public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		((PrivoMexMidlet) midlet).VSERV_BCI_orgApp_Start_000();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
