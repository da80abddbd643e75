/*
 * Standalone MIDlet that shows the contents of the "Logger" record store on a form, one item per
 * record, and lets the user wipe it. Clear deletes the store and empties the form. Any other
 * command runs destroyApp, which builds two configuration tables and passes each to an agent
 * object whose showAtEnd is called.
 */
package com.garlevel.util;

import com.garlevel.privomex.VSERV_BCI_CLASS_000;
import com.garlevel.privomex.VservAgent;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class LoggerMidlet extends MIDlet implements CommandListener {

	private Form logForm = new Form("Logger");

	private static RecordStore logStore = null;

	private Command exitCommand = new Command("Exit", Command.EXIT, 0);
	private Command clearCommand = new Command("Clear", Command.BACK, 0);
	/**
	 * Both agent setups share this field; each replaces it with a fresh table before filling it.
	 */
	static Hashtable vservConfigHashTable;

	public void startApp() {
		try {
			// The form is emptied first because startApp can run again after a pause, which would
			// otherwise duplicate the entries.
			logForm.deleteAll();
			RecordStore rstore = RecordStore.openRecordStore("Logger", true);
			RecordEnumeration renum = rstore.enumerateRecords(null, null, true);
			while (renum.hasNextElement()) {
				// Each record's bytes are decoded with the platform default encoding.
				logForm.append(new String(renum.nextRecord()));
			}

			renum.destroy();
			rstore.closeRecordStore();

		}
		catch (Exception e) {
		}

		// Commands are attached even when reading the store failed, so the form stays usable.
		logForm.addCommand(exitCommand);
		logForm.addCommand(clearCommand);
		logForm.setCommandListener(this);

		Display.getDisplay(this).setCurrent(logForm);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Agent failures are swallowed so destroyApp never throws.
		try {
			vservConfigHashTable = new Hashtable();
			vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
			vservConfigHashTable.put("propId", "YOUR_PROP_ID");
			new VservAgent(this, vservConfigHashTable).showAtEnd();
			vservConfigHashTable = new Hashtable();
			vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
			vservConfigHashTable.put("showAt", "both");
			vservConfigHashTable.put("cancelLabel", "Continue");
			vservConfigHashTable.put("viewMandatory_end", "true");
			new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtEnd();
		}
		catch (Exception e) {
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c.equals(clearCommand)) {
			try {
				// A missing store throws here and is ignored; the form is cleared either way.
				RecordStore.deleteRecordStore("Logger");
			}
			catch (Exception e) {
			}
			logForm.deleteAll();

		}
		else
			destroyApp(true);
	}

}
