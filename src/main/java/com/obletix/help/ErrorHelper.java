/*
 * Logs a throwable's message and then its full stack trace, both at info level under one tag.
 */
package com.obletix.help;

import android.util.Log;

public class ErrorHelper {

	private static final String LOG_TAG = "ErrorHelperL";

	public static void printExceptionToLogManualy(Throwable e) {
		String stackTrace = Log.getStackTraceString(e);
		Log.i(LOG_TAG, "Exception: " + e.getMessage());
		Log.i(LOG_TAG, "StackTace: " + stackTrace);
	}

}
