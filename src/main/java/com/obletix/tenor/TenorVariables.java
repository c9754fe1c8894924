/*
 * Holds process-wide values in static state: the API key, cached after the first call, and a
 * cache-directory path for GIFs.
 */
package com.obletix.tenor;

import android.content.Context;

import com.obletix.tenor.R;

public class TenorVariables {
	private static final String TAG = "TenorKeys";

	private static String apiKey;



	public static String getApiKey(Context context) {
		if (apiKey == null) {
			// the key is read once from the string resource tenor_api_key
			apiKey =  context.getString(R.string.tenor_api_key);

		}
		return apiKey;
	}

	public static String getTenorGifCache(Context context) {
		// The path ends with a slash; the directory is not created here.
		String dirPath = context.getCacheDir().getAbsolutePath() + "/tenorGifCache/";
		return dirPath;
	}

}
