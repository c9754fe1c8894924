/*
 * Wraps Firebase Crashlytics. The user id is set only for Play builds. Non-fatal exceptions are
 * recorded only when FireHelper.canRunFirebase allows it. Any error raised while reporting is
 * printed and swallowed, so reporting never throws to the caller.
 */
package com.obletix.firebase;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obletix.memegen6source.AppVersion;

public class CrashlyticsHelper {
	public static final boolean isTestBuild = false;

	public static void setUserId(Context context) {
		if (AppVersion.isGplayVersion(context)) {
			FirebaseCrashlytics.getInstance().setUserId("");
		}
	}

	public static void appendToLog(String stringToAppend) {
	}

	public static void reportNonFatalException(Context context, Exception e) {
		try {
			if (FireHelper.canRunFirebase(context)) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void testCrash() {
	}
}
