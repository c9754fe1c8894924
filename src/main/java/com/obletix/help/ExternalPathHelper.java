package com.obletix.help;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The storage roots FileHelper falls back to when a copy to the primary folder fails: the primary
 * external storage first, then every secondary storage listed in SECONDARY_STORAGE.
 */
public class ExternalPathHelper {

	public static String[] paths = new String[0];

	public static void determineStorageOptions() {
		ArrayList<String> found = new ArrayList<String>();
		File primary = Environment.getExternalStorageDirectory();
		if (primary != null) {
			found.add(primary.getAbsolutePath());
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(File.pathSeparator)) {
				if (!TextUtils.isEmpty(path) && !found.contains(path) && new File(path).canWrite()) {
					found.add(path);
				}
			}
		}
		paths = found.toArray(new String[0]);
	}
}
