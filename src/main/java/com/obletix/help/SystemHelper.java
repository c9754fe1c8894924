/*
 * Warns the user when Android developer options are turned on, showing the warning no more often
 * than a set interval. checkAndShowDevOptionsDialog reads the system flag and picks a 31-day
 * interval for the free version or a 120×31-day interval otherwise. It shows the dialog when more
 * time than that has passed since the stored time. Only the dialog's "don't again" button stores
 * the time.
 */
package com.obletix.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.obletix.dialogs.DialogHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

public class SystemHelper {

	/**
	 * 31 days in milliseconds is 2,678,400,000. The L on the last factor makes the final product a
	 * long, which is needed because that value is larger than an int can hold.
	 */
	private static final long devOptionsShowIntervalFree = 31 * 24 * 60 * 60 * 1000L;
	/**
	 * 120 × 31 days equals 321,408,000,000 ms. The int part, 321,408,000, still fits before the
	 * long multiplication.
	 */
	private static final long devOptionsShowIntervalPaid = 120 * 31 * 24 * 60 * 60 * 1000L;


	public static void checkAndShowDevOptionsDialog(Activity activity) {
		if (areDevOptionsEnabled(activity)) {
			long devOptionsShowInterval;
			if (AppVersion.isFreeVersion(activity)) {
				devOptionsShowInterval = devOptionsShowIntervalFree;
			} else {
				devOptionsShowInterval = devOptionsShowIntervalPaid;
			}
			long prevTime = SettingsHelper.getDevOptionsShownTime(activity);
			long currentTime = System.currentTimeMillis();
			// The comparison is strict, so the dialog appears only once the interval has fully
			// passed.
			if (currentTime - prevTime > devOptionsShowInterval) {
				showDevOptionsDialog(activity);
			}
		}
	}	
	
	private static boolean areDevOptionsEnabled(Context context) {
		boolean enabledOptions = false;
		
		try {
	        // Reads the Secure setting with a default of 0. Any nonzero value means enabled, and a
	        // failed read is logged and treated as disabled.
	        enabledOptions = Settings.Secure.getInt(context
	                        .getContentResolver(), "development_settings_enabled", 0) != 0;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return enabledOptions;
	}
	
	
	private static void showDevOptionsDialog(final Activity activity) {

		
		AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
		
		builder.setMessage(R.string.devOptionsDetected);
		
		builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	//nothing
            }
        });
		
		// This is the only place the shown time is stored. Pressing OK leaves the time unchanged,
		// so the dialog appears again at the next check.
		builder.setNegativeButton(R.string.dontAgain, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          	long currentTime = System.currentTimeMillis();
          	SettingsHelper.setDevOptionsShownTime(activity, currentTime);
          }
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
				
	}

}
