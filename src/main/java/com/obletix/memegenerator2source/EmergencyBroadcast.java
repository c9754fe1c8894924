/*
 * Fetches a short remote notice on a background thread and shows it later as an alert dialog. run
 * builds a file URL for the store and edition of the build, clears any earlier notice, then reads
 * a five-line text file from a primary host. If no message text came back, it tries a backup host.
 * Parsed lines go into static fields guarded by the class lock and are also written to an XML
 * properties file in the app cache. checkShowEmergencyDialog is called separately with a context;
 * it limits display to once per eight hours and reloads from that cache when the static fields are
 * empty.
 */
package com.obletix.memegenerator2source;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.obletix.help.HttpHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.NastavitveHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Each instance does one fetch when started, and the free and Amazon flags are read once in the
 * constructor.
 */
public class EmergencyBroadcast extends Thread {

	private static final String LOG_TAG = "EmergencyBroadcast";
	private static final String firstLineCheck = "MemeGenEmerMsg";
	private static final String emerFileName = "EmerMsg.data";
	
	private static final String gplay_free_file = "emer_gplay_free_001.data";
	private static final String gplay_paid_file = "emer_gplay_paid_001.data";
	private static final String amaz_free_file = "emer_amaz_free_001.data";
	private static final String amaz_paid_file = "emer_amaz_paid_001.data";
	
	private static final String msgURL01 = "https://primary-messages.example/emergency/";
	private static final String msgURL02 = "https://backup-messages.example/uploads/";

	public static final long emergencyCheckTimeOut = 4 * 60 * 60 * 1000; //check every 4 hours
	/**
	 * Compared in checkShowEmergencyDialog against the last stored show time: 8 × 60 × 60 × 1000 =
	 * 28,800,000 ms.
	 */
	public static final long emergencyShowTimeOut = 8 * 60 * 60 * 1000; //show every 8 hours

	
	/**
	 * Property keys under which each field is saved to the cache file and read back from it.
	 */
	private static String KEY_storedTitle = "title";
	private static String KEY_storedMessage = "message";
	private static String KEY_storedButtonText = "button";
	private static String KEY_storedDownloadURL = "download";
	/**
	 * Current notice, shared by the fetch thread and the static dialog code, with null meaning no
	 * value. It is written under the EmergencyBroadcast.class lock, which the static synchronized
	 * method also holds.
	 */
	private static String storedTitle;
	private static String storedMessage;
	private static String storedButtonText;
	private static String storedDownloadURL;
	
	private boolean isFreeVersion;
	private boolean isAmazonVersion;
	private Application appReference;
	
	public EmergencyBroadcast(Application appReference) {
		super();
		this.appReference = appReference;
		this.isFreeVersion = AdDataV2.isFreeVersion(appReference.getApplicationContext());
		this.isAmazonVersion = AdDataV2.isAmazonversion(appReference.getApplicationContext());
		
	}
	
	@Override
	public void run() {

		Log.i(LOG_TAG, "EmergencyBroadcast.run()");

		// The check time is stored before any network access, so it is recorded even when both
		// downloads fail.
		long timeNow = System.currentTimeMillis();
		NastavitveHelper.setEmerTimeCheck(appReference.getApplicationContext(), timeNow);
		
		
		// Both hosts are asked for the same file name; for example, a free Amazon build requests
		// amaz_free_file from each host.
		String urlToCheck01 = msgURL01;
		String urlToCheck02 = msgURL02;
		if (isFreeVersion) {
			if (isAmazonVersion) {
				urlToCheck01 += amaz_free_file;
				urlToCheck02 += amaz_free_file;
			} else {
				urlToCheck01 += gplay_free_file;
				urlToCheck02 += gplay_free_file;
			}
		} else {
			if (isAmazonVersion) {
				urlToCheck01 += amaz_paid_file;
				urlToCheck02 += amaz_paid_file;
			} else {
				urlToCheck01 += gplay_paid_file;
				urlToCheck02 += gplay_paid_file;
			}
		}
		
		
		// Clearing first means a notice withdrawn from the server is no longer shown. It also lets
		// storedMessage == null below signal that the first host gave nothing usable.
		deleteStoredData();
		checkForEmergencyMsg(urlToCheck01);
		// The backup host is tried only when the first attempt left no message text: a download
		// error, a wrong marker line, or a message line shorter than two characters.
		if (storedMessage == null) {
			checkForEmergencyMsg(urlToCheck02);			
		}
		
		super.run();
	}


	// Expected format: marker line (firstLineCheck), then title, message, button text and download URL
	private void checkForEmergencyMsg(String urlToCheck) {
		// readLine returns null for lines missing from a short response, so a file holding only
		// the marker still reaches the checks below and leaves every field null.
		Log.i(LOG_TAG, "checkForEmergencyMsg url: "+urlToCheck);
		
	     InputStream inputStream = null;

	     Reader isr = null;
	     BufferedReader br = null;
		try {
	         inputStream = HttpHelper.getInputStream(urlToCheck);

	         isr = new InputStreamReader(inputStream);
	         br = new BufferedReader(isr);
	
				String line01 = br.readLine();
				String line02 = br.readLine();
				String line03 = br.readLine();
				String line04 = br.readLine();
				String line05 = br.readLine();

				
				Log.i(LOG_TAG, "checkForEmergencyMsg line01: "+line01);
				Log.i(LOG_TAG, "checkForEmergencyMsg line02: "+line02);
				Log.i(LOG_TAG, "checkForEmergencyMsg line03: "+line03);
				Log.i(LOG_TAG, "checkForEmergencyMsg line04: "+line04);
				Log.i(LOG_TAG, "checkForEmergencyMsg line05: "+line05);
					
				// Only a first line exactly equal to firstLineCheck is accepted; anything else
				// leaves the fields untouched and writes no cache file.
				if (line01 != null) {
					if (line01.equals(firstLineCheck)) {
						synchronized (EmergencyBroadcast.class) {
						// A line needs at least two characters to count, so an empty or
						// one-character line such as "-" leaves its field null.
						if (line02 != null) {
							if (line02.length() > 1) {
								storedTitle = line02;		
							}
						}
						if (line03 != null) {
							if (line03.length() > 1) {
								storedMessage = line03;		
							}
						}
						if (line04 != null) {
							if (line04.length() > 1) {
								storedButtonText = line04;		
							}
						}
						if (line05 != null) {
							if (line05.length() > 1) {
								storedDownloadURL = line05;		
							}
						}
						// Saved while still holding the class lock, so checkShowEmergencyDialog
						// cannot load the cache or read the fields halfway through an update.
						storeMessageToChache(appReference.getApplicationContext());
						}
						
					}
				}			

		
		} catch (Exception e) {
			Log.e(LOG_TAG, "checkForEmergencyMsg()");
			e.printStackTrace();
		} finally {
			// Closed from the outermost wrapper inward; any of them may still be null when the
			// download failed before it was created.
			try {
				if (br != null) {
					br.close();
				}
				
				if (isr != null) {
					isr.close();
				}
				if (inputStream != null) {
					inputStream.close();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		
	}

	private void deleteStoredData() {
		synchronized (EmergencyBroadcast.class) {
		storedTitle = null;
		storedMessage = null;
		storedButtonText = null;
		storedDownloadURL = null;
		// The cache file is removed together with the fields, so loadMessageFromChache cannot
		// bring back the previous notice.
		File pathToStore = new File(appReference.getApplicationContext().getCacheDir(), emerFileName);
		if (pathToStore.exists()) {
			pathToStore.delete();
		}
		}
	}

	/**
	 * Returns true only when a dialog was shown. A last show 9 hours ago gives 32,400,000 >
	 * 28,800,000 ms, so a message is looked for; a last show 7 hours ago returns false without
	 * loading anything. The show time is stored only when a dialog is built, so a call that finds
	 * no message lets the next call retry.
	 */
	public static final synchronized boolean checkShowEmergencyDialog(Context context) {
		long timeNow = System.currentTimeMillis();
		long timeRead = NastavitveHelper.getEmerTimeShow(context);
		if ((timeNow - timeRead) > emergencyShowTimeOut) {
			Log.i(LOG_TAG, "checkShowEmergencyDialog YES");
			// The fields are empty in a new process or before a fetch finishes; the cache file
			// fills them from an earlier fetch.
			if (storedMessage == null) {
				loadMessageFromChache(context);
			}
			if (storedMessage != null) {
				NastavitveHelper.setEmerTimeShow(context, timeNow);
				makeEmergencyDialog(context);
				return true;
			} else {
				Log.i(LOG_TAG, "checkShowEmergencyDialog storedMessage==null");
			}
		}
		return false;
	}
	
	
	
	private static void makeEmergencyDialog(final Context context) {
		// Copied to a final local so the browser button opens the URL present when the dialog was
		// built, even if a later run clears the field.
		final String downloadURL = storedDownloadURL;
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setTitle(storedTitle);
		ad.setMessage(storedMessage);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		// The OK button is always added; the second button appears only when button text exists
		// and is not the literal word "null".
		if (storedButtonText != null && !storedButtonText.equals("null")) {
			ad.setButton2(storedButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					IntentHelper.launchBrowser(context, downloadURL);
				}
			});			
		}
		ad.show();

	}

	/**
	 * Replaces any previous file and writes only the non-null fields, since Properties does not
	 * accept null values.
	 */
	private static void storeMessageToChache(Context context) {
		try {
			File pathToStore = new File(context.getCacheDir(), emerFileName);
			if (pathToStore.exists()) {
				pathToStore.delete();
				pathToStore = new File(context.getCacheDir(), emerFileName);
			}
			
			
			Properties dataToStore = new Properties();
			if (storedTitle != null) {
				dataToStore.put(KEY_storedTitle, storedTitle);
				
			}
			if (storedMessage != null) {
				dataToStore.put(KEY_storedMessage, storedMessage);
			}
			if (storedButtonText != null) {
				dataToStore.put(KEY_storedButtonText, storedButtonText);
			}
			if (storedDownloadURL != null) {
				dataToStore.put(KEY_storedDownloadURL, storedDownloadURL);
			}
			
			OutputStream os = new FileOutputStream(pathToStore);
			try {
				dataToStore.storeToXML(os, null);
				os.flush();
			} finally {
				os.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * getProperty returns null for absent keys, which restores the same null fields that were left
	 * out when storing. A missing file leaves the fields unchanged.
	 */
	private static void loadMessageFromChache(Context context) {
		try {
			File pathToRead = new File(context.getCacheDir(), emerFileName);
			if (pathToRead.exists()) {
				InputStream in = new FileInputStream(pathToRead);
				Properties dataRead = new Properties();
				try {
					dataRead.loadFromXML(in);
				} finally {
					in.close();
				}
				
				storedTitle = dataRead.getProperty(KEY_storedTitle);
				storedMessage = dataRead.getProperty(KEY_storedMessage);
				storedButtonText = dataRead.getProperty(KEY_storedButtonText);
				storedDownloadURL = dataRead.getProperty(KEY_storedDownloadURL);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	
}
