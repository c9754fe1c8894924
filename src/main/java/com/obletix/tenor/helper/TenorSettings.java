package com.obletix.tenor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores two string entries, the anonymous user id and a user locale, in the app's default
 * SharedPreferences, so every Context of the app reads the same values.
 */
public class TenorSettings {
	/**
	 * The id key is private and reachable only through the get and set methods; the locale key is
	 * public.
	 */
	private final static String tenorUserAnonId = "tenor_UserAnonId";
	public final static String SHAR_PREF_TENOR_USER_LOCALE = "tenor_shar_pref_user_locale";


	public static SharedPreferences getSettings(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getTenorUserId(Context context) {
		SharedPreferences prefs = TenorSettings.getSettings(context);
		// Gives null when no id has been stored.
		String tenorUserId = prefs.getString(tenorUserAnonId, null);
		return tenorUserId;
	}

	public static boolean setTenorUserId(Context context, String tenorUserId) {
		SharedPreferences.Editor editor = TenorSettings.getSettings(context).edit();
		editor.putString(tenorUserAnonId, tenorUserId);
		// commit writes synchronously, blocking the calling thread, and returns whether the write
		// was persisted.
		boolean commit = editor.commit();
		return commit;
	}

	public static boolean setTenorUserLocale(Context context, String locale) {
		SharedPreferences.Editor editor = TenorSettings.getSettings(context).edit();
		editor.putString(SHAR_PREF_TENOR_USER_LOCALE, locale);
		// Same synchronous commit as for the user id.
		boolean commit = editor.commit();
		return commit;
	}

	public static String getTenorUserLocale(Context context){
		SharedPreferences prefs = TenorSettings.getSettings(context);
		String locale = prefs.getString(SHAR_PREF_TENOR_USER_LOCALE, null);
		return locale;
	}


}
