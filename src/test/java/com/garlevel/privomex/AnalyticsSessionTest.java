package com.garlevel.privomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import mobi.vserv.TrackServer;

/**
 * Runs the MIDlet on an emulated phone and checks the tracking requests it makes across two
 * starts.
 */
public class AnalyticsSessionTest {
	static final String START = "http://s.vserv.mobi/analytic/track.php?propId=YOUR_PROP_ID&ua=";

	@Test
	public void theServersIdIsKeptAndSentBackWithTheSessionTime() throws Exception {
		TrackServer server = new TrackServer(0);
		// The proxy properties route the MIDlet's HTTP requests to the local server, which records
		// them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		List<String> seen = server.getRequests();
		// the suite's name (which names the agent's store) and vendor come from the JAD
		File jad = File.createTempFile("privomex", ".jad");
		jad.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(jad)) {
			out.write("MIDlet-Name: PrivoMex\nMIDlet-Vendor: Example Studio Inc.\n".getBytes());
		}

		// the start: no id yet; the server's id is kept
		long started = System.currentTimeMillis();
		Phone phone = Phone.start("com.garlevel.privomex.PrivoMexMidlet", "--propertiesjad", jad.getPath());
		// The test waits until the first request is seen and record 1 holds "1001".
		phone.waitFor(() -> seen.size() == 1 && "1001".equals(record(1)), 10000);
		// The first request ends with an empty uId and no session time.
		assertTrue(seen.get(0), seen.get(0).startsWith(START) && seen.get(0).endsWith("&mn=DIAMOND_PICK&mv=Example%20Studio%20Inc.&vr=0.0.10&uId="));

		// the end (Exit, then Later on the right soft key): the id and the session's time
		phone.atMenu();
		phone.key(Phone.UP);
		phone.key(Phone.FIRE);
		// UP then FIRE chooses Exit; the test waits for state 17 before pressing Later.
		phone.waitForState(17, 5000);
		phone.keyDown(Phone.SOFT_RIGHT);
		phone.waitFor(() -> seen.size() == 2, 5000);
		long ended = System.currentTimeMillis();
		String time = record(2);
		assertEquals("http://s.vserv.mobi/analytic/track.php?propId=YOUR_PROP_ID&uId=1001&st=" + time, seen.get(1));
		// The stored session time is positive and no longer than the test's own elapsed
		// milliseconds.
		assertTrue(time, Long.parseLong(time) > 0 && Long.parseLong(time) <= ended - started);

		// the next start sends them back
		phone.again();
		phone.waitFor(() -> seen.size() == 3, 10000);
		assertTrue(seen.get(2), seen.get(2).startsWith(START) && seen.get(2).endsWith("&uId=1001&st=" + time));
		// After being sent again, record 2 is reset to "0".
		phone.waitFor(() -> "0".equals(record(2)), 3000);
		server.stop();
	}

	/** A record of the agent's store, named after its propId and the suite. */
	static String record(int id) {
		try {
			// The store is opened without creating it. A missing store or record returns null,
			// because every exception is swallowed.
			RecordStore store = RecordStore.openRecordStore("YOUR_PROP_ID_PrivoMex", false);
			String value = new String(store.getRecord(id));
			store.closeRecordStore();
			return value;
		}
		catch (Exception e) {
			return null;
		}
	}
}
