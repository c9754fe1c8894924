/*
 * Reads an emergency message from Firebase Remote Config, caches it in the app cache as an XML
 * properties file, and shows it as a dialog at most once per eight hours. updateEmergencyMsg picks
 * the free or pro keys, then stores the message when the show flag is true and otherwise deletes
 * the cache. checkShowEmergencyDialog runs after the timeout has passed. It reads the cache, shows
 * the dialog when text is present, and records the show time in SettingsHelper. The cached file is
 * the only link between update and show, so nothing appears until an update has stored a message.
 */
package com.obletix.firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obletix.firebase.data.EmergencyDataV2;
import com.obletix.help.PromoHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class EmergencyBroadcastV2 {
	public static final boolean useEmergencyV2 = true;

	/**
	 * 8 × 60 × 60 × 1000 = 28,800,000 milliseconds.
	 */
	public static final long emergencyShowTimeOut = 8 * 60 * 60 * 1000;
	private static final String emerFileName = "EmerMsgV2.data";

	/**
	 * The same keys are used to write and to read the cached properties, so changing one side
	 * breaks loading.
	 */
	private static String KEY_storedTitle = "title";
	private static String KEY_storedMessage = "message";
	private static String KEY_storedButtonText01 = "button01";
	private static String KEY_storedButtonUrl01 = "url01";
	private static String KEY_storedButtonText02 = "button02";
	private static String KEY_storedButtonUrl02 = "url02";


	public static void updateEmergencyMsg(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig) {
		try {
			EmergencyDataV2 emergencyDataV2 = new EmergencyDataV2();

			// Free builds read the freeEmer keys; every other build reads the proEmer keys.
			if (AppVersion.isFreeVersion(activity)) {
				emergencyDataV2.title = mFirebaseRemoteConfig.getString("freeEmerTitle");
				emergencyDataV2.text = mFirebaseRemoteConfig.getString("freeEmerText");
				emergencyDataV2.buttonText01 = mFirebaseRemoteConfig.getString("freeEmerButton01");
				emergencyDataV2.linkUrl01 = mFirebaseRemoteConfig.getString("freeEmerLink01");
				emergencyDataV2.buttonText02 = mFirebaseRemoteConfig.getString("freeEmerButton02");
				emergencyDataV2.linkUrl02 = mFirebaseRemoteConfig.getString("freeEmerLink02");
				emergencyDataV2.saveEmergency = mFirebaseRemoteConfig.getBoolean("freeEmerShow");

			} else {
				emergencyDataV2.title = mFirebaseRemoteConfig.getString("proEmerTitle");
				emergencyDataV2.text = mFirebaseRemoteConfig.getString("proEmerText");
				emergencyDataV2.buttonText01 = mFirebaseRemoteConfig.getString("proEmerButton01");
				emergencyDataV2.linkUrl01 = mFirebaseRemoteConfig.getString("proEmerLink01");
				emergencyDataV2.buttonText02 = mFirebaseRemoteConfig.getString("proEmerButton02");
				emergencyDataV2.linkUrl02 = mFirebaseRemoteConfig.getString("proEmerLink02");
				emergencyDataV2.saveEmergency = mFirebaseRemoteConfig.getBoolean("proEmerShow");
			}

			// When the show flag is not true, the cached message is deleted, so an older message
			// stops appearing.
			boolean isMsgStored = false;
			if (emergencyDataV2.saveEmergency!=null) {
				if (emergencyDataV2.saveEmergency) {
					isMsgStored = true;
					storeMessageToChache(activity, emergencyDataV2);
				}
			}

			if (!isMsgStored) {
				deleteStoredData(activity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteStoredData(Context context) {
		File msgData = new File(context.getApplicationContext().getCacheDir(), emerFileName);
		if (msgData.exists()) {
			msgData.delete();
		}
	}

	/**
	 * Returns true only when a dialog was shown. For example, a show 9 hours ago gives 32,400,000
	 * ms, which exceeds the timeout, so the cache is read. The show time is saved only when a
	 * message with text exists, so without one every call rereads the cache.
	 */
	public static boolean checkShowEmergencyDialog(final Activity activity) {
		boolean showAdPopup = false;
		long lastShow = SettingsHelper.getEmerTimeShow(activity);
		long timeNow = System.currentTimeMillis();
		long timeLasped = timeNow - lastShow;
		if (timeLasped>EmergencyBroadcastV2.emergencyShowTimeOut) {

			final EmergencyDataV2 emergencyData = loadMessageFromChache(activity);

			// Text is null when the cache file is absent, lacks the message key, or failed to
			// load.
			if (emergencyData.text!=null) {
				showAdPopup = true;
				SettingsHelper.setEmerTimeShow(activity, timeNow);
				makeEmergencyDialogV2(activity, emergencyData);
			}
		}
		return showAdPopup;
	}

	/**
	 * Fills a custom dialog layout with the title and text. Each link button opens its URL through
	 * PromoHelper.launchBrowser, and the dismiss button closes the dialog.
	 */
	private static void makeEmergencyDialogV2(final Activity activity, final EmergencyDataV2 emergencyData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_emergency, null);
		builder.setView(view);
		final AlertDialog alertDialog = builder.create();

		TextView txtTitle = (TextView)view.findViewById(R.id.emerTitle);
		TextView txtMessage = (TextView)view.findViewById(R.id.emerMsg);
		TextView btnUri01 = (TextView)view.findViewById(R.id.emerButton01);
		TextView btnUri02 = (TextView)view.findViewById(R.id.emerButton02);
		TextView btnDismiss = (TextView)view.findViewById(R.id.buttonDismiss);

		txtTitle.setText(emergencyData.title);
		txtMessage.setText(emergencyData.text);

		boolean button01Hide = false;
		// Button text that is null or the literal string "null" counts as absent, and that button
		// is hidden.
		if (emergencyData.buttonText01!=null && !emergencyData.buttonText01.equals("null")) {
			btnUri01.setText(emergencyData.buttonText01);
			btnUri01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromoHelper.launchBrowser(activity, emergencyData.linkUrl01);
				}
			});
		} else {
			button01Hide = true;
		}

		if (button01Hide) {
			btnUri01.setVisibility(View.GONE);
		}

		boolean button02Hide = false;
		if (emergencyData.buttonText02!=null && !emergencyData.buttonText02.equals("null")) {
			btnUri02.setText(emergencyData.buttonText02);
			btnUri02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PromoHelper.launchBrowser(activity, emergencyData.linkUrl02);
				}
			});
		} else {
			button02Hide = true;
		}

		if (button02Hide) {
			btnUri02.setVisibility(View.GONE);
		}

		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}


	/**
	 * Replaces any earlier cache file and writes the data as XML properties. Only non-null fields
	 * are stored, so missing fields read back as null. Errors are printed and swallowed.
	 */
	public static void storeMessageToChache(Context context, EmergencyDataV2 emergencyData) {
		try {
			File msgData = new File(context.getCacheDir(), emerFileName);
			if (msgData.exists()) {
				msgData.delete();
				msgData = new File(context.getCacheDir(), emerFileName);
			}
			Properties props = new Properties();
			if (emergencyData.title!=null) {
				props.put(KEY_storedTitle, emergencyData.title);
			}
			if (emergencyData.text!=null) {
				props.put(KEY_storedMessage, emergencyData.text);
			}
			if (emergencyData.buttonText01!=null) {
				props.put(KEY_storedButtonText01, emergencyData.buttonText01);
			}
			if (emergencyData.linkUrl01!=null) {
				props.put(KEY_storedButtonUrl01, emergencyData.linkUrl01);
			}
			if (emergencyData.buttonText02!=null) {
				props.put(KEY_storedButtonText02, emergencyData.buttonText02);
			}
			if (emergencyData.linkUrl02!=null) {
				props.put(KEY_storedButtonUrl02, emergencyData.linkUrl02);
			}
			FileOutputStream fos = new FileOutputStream(msgData);
			try {
				// Properties.storeToXML writes the given stream with a null comment; the finally
				// block closes the stream even if writing fails.
				props.storeToXML(fos, null);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Never returns null. When the file is absent or cannot be parsed, every field of the returned
	 * object stays null.
	 */
	private static EmergencyDataV2 loadMessageFromChache(Context context) {
		EmergencyDataV2 emergencyData = new EmergencyDataV2();
		try {
			File msgData = new File(context.getCacheDir(), emerFileName);
			if (msgData.exists()) {
				FileInputStream fis = new FileInputStream(msgData);
				try {
				Properties props = new Properties();
				props.loadFromXML(fis);
				emergencyData.title = props.getProperty(KEY_storedTitle);
				emergencyData.text = props.getProperty(KEY_storedMessage);

				emergencyData.buttonText01 = props.getProperty(KEY_storedButtonText01);
				emergencyData.buttonText02 = props.getProperty(KEY_storedButtonText02);
				emergencyData.linkUrl01 = props.getProperty(KEY_storedButtonUrl01);
				emergencyData.linkUrl02 = props.getProperty(KEY_storedButtonUrl02);
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emergencyData;
	}

}
