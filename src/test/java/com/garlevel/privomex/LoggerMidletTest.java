/*
 * Starts LoggerMidlet, adds two records to its "Logger" store from outside, and restarts it. It
 * then checks that the restarted MIDlet shows one StringItem per record, that Clear empties the
 * form and deletes the store while the MIDlet keeps running, and that Exit ends it.
 */
package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoggerMidletTest {

	@Test
	public void itListsEachRecordClearEmptiesTheLogAndExitEndsIt() throws Exception {
		Phone phone = Phone.start("com.garlevel.util.LoggerMidlet");
		RecordStore log = RecordStore.openRecordStore("Logger", true);
		// Both texts are exactly 12 bytes long.
		log.addRecord("race started".getBytes(), 0, 12);
		log.addRecord("level 3 lost".getBytes(), 0, 12);
		log.closeRecordStore();
		// The MIDlet is closed so the next start reads the new records.
		phone.command("Exit");

		// it reads the log as it starts: one item a record (in the store's order)
		Phone logger = phone.again();
		Form form = (Form) logger.get(logger.midlet, "logForm");
		logger.waitFor(() -> form.size() == 2, 3000);
		// Compared as sets, since the store's order is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("race started", "level 3 lost")),
				new HashSet<>(Arrays.asList(((StringItem) form.get(0)).getText(), ((StringItem) form.get(1)).getText())));

		logger.command("Clear");
		assertEquals(0, form.size());
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores returns null when no store is left.
		assertTrue(stores == null || !Arrays.asList(stores).contains("Logger"));
		assertTrue(logger.running());

		logger.command("Exit");
		logger.waitFor(() -> !logger.running(), 3000);
	}
}
