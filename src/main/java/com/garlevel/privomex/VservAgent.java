package com.garlevel.privomex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Sends a start and an end tracking request from a worker thread. It keeps the server id in record
 * 1 and the session length in ms in record 2.
 */
public class VservAgent implements Runnable{
	
	private static final int LOOP_TIME = 80;
	private Hashtable config = new Hashtable();
	private Thread worker;
	private long lastLoopStart;
	private long loopTime;
	private long loopDuration;
	private boolean running = false;	
	private String mode = "";
	private static String analyticsId = "0";	
	private RecordStore recordStore = null;
	private static String recordStoreName = "";
	public MIDlet midlet;
	/**
	 * Once the end request has begun, later instances never run and showAtEnd returns at once.
	 */
	public static boolean endInstanceAlreadyRunning;
	private static long sessionStart = 0;
	private long sessionElapsed = 0;
	private String trackingUrl = "";
	private boolean requestPending = false;	
	private static boolean resendArmed = false;
	private long lastResend;
	
	public VservAgent(MIDlet midlet,Hashtable config) {
		try {
			// Here midlet stays null and config stays an empty table.
			if(endInstanceAlreadyRunning){
				return;
			}
			this.midlet=midlet;
			this.config = config;
			running = true;
		} catch (Exception e) {
		}
	}

	/**
	 * sessionStart is static, so only the first call in the process sends a start request; later
	 * calls only reset the start time.
	 */
	public void showAtStart(){
		if (sessionStart == 0) {
			sessionStart = System.currentTimeMillis();
			mode = "start";
			try {
				sendRequest();
			} catch (Exception e) {
			}
		} else {
			sessionStart = System.currentTimeMillis();
		}
	}
	
	public void showAtEnd(){
		if (endInstanceAlreadyRunning) {
			return;
		}
		mode = "end";
		// Stops the periodic save in run before the final elapsed time is stored and sent.
		resendArmed = false;
		saveSessionTime();
		endInstanceAlreadyRunning = true;
		try {
			sendRequest();
		} catch (Exception e) {
		}
	}

	/**
	 * Overwrites record 2, which must already exist; a start request on a fresh store creates it.
	 * All failures are ignored.
	 */
	private void saveSessionTime() {
		sessionElapsed = System.currentTimeMillis()- sessionStart;
		try {
			openStore();
			updateRecord("" + sessionElapsed, 2);
			closeStore();
		} catch (Exception e) {
		}
	}
	
	private void openStore() {
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		} catch (Exception e) {
		}
	}
	
	private void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void writeRecord(String str) {
		byte[] rec = str.getBytes();
		try {
			recordStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

	public void updateRecord(String str, int currentRecord) {
		byte[] rec = str.getBytes();
		try {
			recordStore.setRecord(currentRecord, rec, 0, rec.length);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads one record, growing the 5-byte buffer to the record size when needed. Returns "" on
	 * any failure.
	 */
	public String getRecordFormRMS(int index) {
		String recordString = "";
		try {
			byte[] recData = new byte[5];
			int len;
			for (int i = index; i < (index + 1); i++) {
				if (recordStore.getRecordSize(i) > recData.length) {
					recData = new byte[recordStore.getRecordSize(i)];
				}
				len = recordStore.getRecord(i, recData, 0);
				recordString = new String(recData, 0, len);
			}
		} catch (Exception ex) {
		}
		return recordString;
	}
	
	/**
	 * Only builds the URL; run performs the request once requestPending is set. The worker thread
	 * starts on the first call.
	 */
	private void sendRequest() {
		if (worker == null) {
			worker = new Thread(this);
			worker.start();
		}

		String startUrl = "http://s.vserv.mobi/analytic/track.php?propId="
				+ config.get("propId");

		if(mode.equals("start")){
			String profiles = "";
			String configuration = "";
			String platform = "";
			if (System.getProperty("microedition.profiles") != null) {
				profiles = System.getProperty("microedition.profiles");
			}
			
			if (System.getProperty("microedition.configuration") != null) {
				configuration = System.getProperty("microedition.configuration");
			}
			
			if (System.getProperty("microedition.platform") != null) {
				platform = System.getProperty("microedition.platform");
			}
			
			String ua = "" + platform + " " + "Profile/"
					+ profiles + " Configuration/" + configuration;
			
			startUrl = startUrl + "&ua=" + urlEncode(ua);

			if (System.getProperty("microedition.locale") != null) {
				startUrl = startUrl + "&lc="
						+ urlEncode(System.getProperty("microedition.locale"));
			}

			if (System.getProperty("wireless.messaging.sms.smsc") != null) {
				startUrl = startUrl + "&smsc="
						+ urlEncode(System.getProperty("wireless.messaging.sms.smsc"));
			}

			Vector v = new Vector();
			v.addElement("phone.imei") ;
			v.addElement("com.nokia.IMEI") ;
			v.addElement("com.nokia.mid.imei") ;
			v.addElement("com.sonyericsson.imei") ;
			v.addElement("IMEI") ;
			v.addElement("com.motorola.IMEI") ;
			v.addElement("com.samsung.imei") ;
			v.addElement("com.siemens.imei") ;
			v.addElement("com.lge.imei") ;

			Enumeration vEnum = v.elements();
			
			// Property names are tried in order; the first value with at least 8 non-blank
			// characters is sent and the rest are skipped.
			while(vEnum.hasMoreElements()){
				String pCode = (String)vEnum.nextElement(); 
				String imeiCode = System.getProperty(pCode);
				if ((imeiCode != null && imeiCode.trim().length() >= 8)) {
					startUrl = startUrl + "&im=" + urlEncode(imeiCode);
					break;
				}
			}
			
			
			Vector vc = new Vector();
			vc.addElement("phone.cid") ;
			vc.addElement("CellID") ;
			vc.addElement("Cell-ID") ;
			vc.addElement("com.nokia.mid.cellid") ;
			vc.addElement("com.sonyericsson.net.cellid") ;			
			vc.addElement("com.samsung.cellid") ;
			vc.addElement("com.siemens.cellid") ;
			
			Enumeration vcEnum = vc.elements();
			
			// The first property name with a non-null value wins.
			while(vcEnum.hasMoreElements()){
				String pCode = (String)vcEnum.nextElement(); 
				String cellID = System.getProperty(pCode);
				if ((cellID != null && cellID.trim().length() >= 0)) {
					startUrl = startUrl + "&ce" + "=" + urlEncode(cellID);
					break;
				}
			}
			
			
			Vector networkVector = new Vector();
			networkVector.addElement("com.nokia.mid.networkid") ;
			Enumeration networkEnum = networkVector.elements();
			
			while(networkEnum.hasMoreElements()){
				String pCode = (String)networkEnum.nextElement(); 
				String networkID = System.getProperty(pCode);
				if ((networkID != null && networkID.trim().length() >= 0)) {
					startUrl = startUrl + "&nc=" + urlEncode(networkID);
					break;
				}
			}
			
			
			Vector countryEnumVector = new Vector();
			countryEnumVector.addElement("com.nokia.mid.countrycode") ;
			Enumeration countryEnum = countryEnumVector.elements();
			
	
			while(countryEnum.hasMoreElements()){
				String pCode = (String)countryEnum.nextElement(); 
				String countryCode = System.getProperty(pCode);
				if ((countryCode != null && countryCode.trim().length() >= 0)) {
					startUrl = startUrl + "&cc=" + urlEncode(countryCode);
					break;
				}
			}
			
			
			Vector vLac = new Vector();
			vLac.addElement("phone.lac") ;
			vLac.addElement("com.nokia.mid.lac") ;
			vLac.addElement("com.sonyericsson.net.lac") ;	
			
			Enumeration vLacEnum = vLac.elements();
			while(vLacEnum.hasMoreElements()){
				
				String pCode = (String)vLacEnum.nextElement(); 
				String linkarea = System.getProperty(pCode);
				if ((linkarea != null && linkarea.trim().length() >= 0)) {
					startUrl = startUrl + "&lac" + "=" + urlEncode(linkarea);
					break;
				}
			}
					
		
			if (config.containsKey("analyticsName")) {
				startUrl = startUrl + "&mn="
						+ urlEncode(config.get("analyticsName").toString());
			} else if (midlet.getAppProperty("MIDlet-Name") != null) {
				startUrl = startUrl + "&mn="
						+ urlEncode(midlet.getAppProperty("MIDlet-Name"));
			}

			// RMS store names are limited to 32 characters. Example: a 10-character propId leaves
			// 21 characters for the app name, giving 10 + 1 + 21 = 32. MIDlet-Name must be set on
			// this path.
			if (config.containsKey("propId")
					&& config.get("propId").toString().length() < 32) {

				int remainingSize = 32 - config.get("propId").toString().length() - 1;
				int appSize = midlet.getAppProperty("MIDlet-Name").toString().trim().length();
				String app;
				
				if (remainingSize > 0 && (appSize > remainingSize)) {
					app = midlet.getAppProperty("MIDlet-Name").toString().trim()
							.substring(0, remainingSize);
				}else {
					app = midlet.getAppProperty("MIDlet-Name").toString().trim();
				}

				// Static and set only in start mode, so the end request reuses the start's store
				// name.
				recordStoreName = config.get("propId").toString() + "_" + app;
			} else {
				recordStoreName = "vserv";
			}
			
			if (midlet.getAppProperty("MIDlet-Vendor") != null) {
				startUrl = startUrl + "&mv="
						+ urlEncode(midlet.getAppProperty("MIDlet-Vendor"));
			}
			
			startUrl = startUrl + "&vr=" + urlEncode("0.0.10");
		}
		
		if(mode.equals("end")){
			// A non-numeric analyticsId makes parseInt throw; showAtEnd catches it and no end
			// request is queued.
			if (Integer.parseInt(analyticsId) > 0) {
				startUrl = startUrl + "&uId=" + urlEncode(analyticsId);
			} else {
				startUrl = startUrl + "&uId=";
			}
			startUrl = startUrl + "&st="
					+ urlEncode("" + sessionElapsed);
		}
		trackingUrl = startUrl;
		if(mode.equals("start")){
			try {
				openStore();
				// A fresh store gets records 1 and 2 written in that order, so the later setRecord
				// calls on ids 1 and 2 succeed. Otherwise the stored id and the last session time
				// are sent, and record 2 is reset to "0".
				if (recordStore.getNumRecords() == 0
						&& recordStore.getNextRecordID() == 1) {
					String anlyticID = "" + analyticsId;
					writeRecord(anlyticID);
					writeRecord("" + sessionElapsed);
					trackingUrl = trackingUrl + "&uId=";
				} else {
					String anlyticID = getRecordFormRMS(1);
					if (Integer.parseInt(anlyticID) > 0) {
						trackingUrl = trackingUrl + "&uId=" + urlEncode(anlyticID);
					}else{
						trackingUrl = trackingUrl + "&uId=";
					}
					String time = getRecordFormRMS(2);
					trackingUrl = trackingUrl + "&st=" + urlEncode(time);
					analyticsId = anlyticID;
					updateRecord("0", 2);
				}
				closeStore();
			} catch (Exception e) {
			}
		}
		requestPending = true;
	}
	
	
	/**
	 * Escapes only space, colon, slash, hyphen and angle brackets; every other character is
	 * copied. Example: "a b/c" becomes "a%20b%2Fc". A null input returns null, which concatenation
	 * then appends as "null".
	 */
	private static String urlEncode(String aString) {
		if (aString == null) {
			return null;
		} else {
			StringBuffer str = new StringBuffer();

			for (int ii = 0; ii < aString.length(); ++ii) {
				switch (aString.charAt(ii)) {
				case ' ':
					str.append("%20");
					break;
				case ':':
					str.append("%3A");
					break;
				case '/':
					str.append("%2F");
					break;
				case '-':
					str.append("%2D");
					break;
				case '>':
					str.append("%3E");
					break;
				case '<':
					str.append("%3C");
					break;
				default:
					str.append(aString.charAt(ii));
				}
			}

			return str.toString();
		}
	}

	/**
	 * Polls every 80 ms. When armed, it saves the session time every 30 s and sends any pending
	 * request.
	 */
	public void run() {
		try {
			while (running) {
				if (resendArmed && System.currentTimeMillis() - lastResend >= 30000) {
					saveSessionTime();
					this.lastResend = System.currentTimeMillis();
				}
				lastLoopStart = System.currentTimeMillis();
				if (requestPending) {
					String redirectURl = this.trackingUrl;
					HttpConnection con = null;
					try {
						// Follows 301, 302 and 307 responses through the location header until
						// some other status arrives.
						while (true) {
							con = (HttpConnection) Connector.open(redirectURl,Connector.READ_WRITE);
							int httpCode = con.getResponseCode();
							if (httpCode == HttpConnection.HTTP_TEMP_REDIRECT
									|| httpCode == HttpConnection.HTTP_MOVED_TEMP
									|| httpCode == HttpConnection.HTTP_MOVED_PERM) {
								redirectURl = con.getHeaderField("location");
								con.close();
								continue;
							} else {
								if (httpCode == HttpConnection.HTTP_OK) {
									if (con.getHeaderField("X-VSER-ANALYTIC-ID") != null) {
										// Only a start response's id is kept, both in the static
										// field and in record 1.
										if (mode.equals("start")) {
											String pAnalyticsId = con
													.getHeaderField("X-VSER-ANALYTIC-ID");
											this.analyticsId = pAnalyticsId;
											openStore();
											updateRecord(pAnalyticsId, 1);
											closeStore();
										}
									}
								}
								break;
							}
						}
					} catch (Exception te) {
					} finally {
						try {
							if (con != null)
								con.close();
							con = null;
							System.gc();
						} catch (Exception io) {
						}
					}
					// Arms the 30-second saves after every attempt, failed or not; only showAtEnd
					// disarms them.
					lastResend = System.currentTimeMillis();
					resendArmed = true;
					requestPending = false;
				}
				
				loopTime = System.currentTimeMillis();
				loopDuration = loopTime - lastLoopStart;
				// Sleeps out the rest of the period: 30 ms of work gives a 50 ms sleep.
				if (loopDuration < LOOP_TIME) {
					Thread.sleep(LOOP_TIME - loopDuration);
				} else {
					Thread.yield();
				}
			}

		} catch (Exception e) {
		}

	}
}
