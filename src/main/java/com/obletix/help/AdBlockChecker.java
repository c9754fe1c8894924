/*
 * Reports whether the device looks set up to block ads, either by scanning the hosts file for any
 * of three ad-network substrings or by checking whether any of four listed packages is installed;
 * each check is static and returns false when nothing matches.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AdBlockChecker {

	public static boolean checkHostFile() {
		boolean detected = false;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/etc/hosts")));
			String line = null;
			// Stops at the first matching line; any read error is swallowed, so an unreadable
			// hosts file yields false.
			while ((line = reader.readLine()) != null) {
				if ((line.contains("admob")) || (line.contains("mobclix"))
						|| (line.contains("mmedia"))) {
					detected = true;
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}

		return detected;
	}

	public static boolean checkAdBlockInstalled(Activity activity) {
		boolean detected = false;

		PackageManager packageManager = activity.getPackageManager();
		String[] packageNames = {
				"de.ub0r.android.adBlock",
				"org.adblockplus.android",
				"org.adaway",
				"org.fdroid.fdroid" };
		for (int i = 0; i < packageNames.length; i++) {
			try {
				packageManager.getPackageInfo(packageNames[i], 1);
				detected = true;
				break;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return detected;
	}
}
