/*
 * Reports a failed licence check in a modal dialog and passes the user's choice to a
 * LicenceHelperListener. Exit calls closeApp, retry calls tryAgain, and the third button opens the
 * store page through PromoHelper and then finishes the activity. failedCallBack posts an error
 * code to a Handler, so the result is handled on that handler's thread.
 */
package com.obletix.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.obletix.memegen6source.R;

public class LicenceHelper {

	public interface LicenceHelperListener {
		public void closeApp();

		public void tryAgain();
	}

	public static void showFailedDialog(final Activity activityTemp, final LicenceHelperListener licenceHelperListener, String errorResult) {
		AlertDialog.Builder licenseDialogBuilder = new AlertDialog.Builder(activityTemp);		
		final AlertDialog dialog = licenseDialogBuilder.create();
		
		String dialogTitle = activityTemp.getResources().getString(R.string.licenceProblem01);
		dialog.setTitle(dialogTitle);
		dialog.setIcon(R.mipmap.ic_launcher_02);
		
		// The error text is appended directly after the localized message, with no separator.
		String dialogBody = activityTemp.getResources().getString(R.string.licenceFailed)+errorResult;
		dialog.setMessage(dialogBody);

		String exitText = activityTemp.getResources().getString(R.string.exit);
		dialog.setButton(exitText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				licenceHelperListener.closeApp();
			}
		});

		String retryText = activityTemp.getResources().getString(R.string.retry);
		dialog.setButton2(retryText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				licenceHelperListener.tryAgain();
			}
		});

		String openGooglePlayText = activityTemp.getResources().getString(R.string.openGooglePlay);
		dialog.setButton3(openGooglePlayText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PromoHelper.openRateApp(activityTemp);
				activityTemp.finish();
			}
		});
		
		
		// Touches outside do not dismiss, so the dialog ends only through a button or the back
		// key. A back-key cancel finishes the activity without calling the listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			public void onCancel(DialogInterface arg0) {
				activityTemp.finish();
			}
		});
		

		
		dialog.show();
	}	
	
	
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0,
        0, 0 };
	
	
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	public static void failedCallBack(int errorResult, Handler mHandler) {
		try {
			// The error code travels as arg1 of a message taken from the handler. Any exception is
			// ignored, so a null handler just drops the result.
			android.os.Message msg2 = mHandler.obtainMessage();
			msg2.arg1 = errorResult;
			mHandler.sendMessage(msg2);
		} catch (Exception e) { }
	}
}
