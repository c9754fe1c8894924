/*
 * Supports a licence check. skipLicenceCheck compares the clock with a remotely configured skip
 * time. showFailedDialog offers exit, retry or a store link through a listener. failedCallBack
 * forwards a response code to a Handler. The caller supplies the listener and the handler, so what
 * closing or retrying actually does is decided outside these helpers.
 */
package com.obletix.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.obletix.dialogs.DialogHelper;
import com.obletix.firebase.FireRemoteConfig;
import com.obletix.help.PromoHelper;
import com.obletix.memegen6source.R;

public class LicenceHelper {

    public static boolean skipLicenceCheck(Context context) {
        long now = System.currentTimeMillis();
        long skipDate = FireRemoteConfig.getLicenceSkipTime(context);
        // The skip applies only strictly before the configured time: with skipDate 1000 ms, now
        // 999 skips and now 1000 does not.
        if (now < skipDate) {
            return true;
        }
        return false;
    }

    public interface LicenceHelperListener{
        public void closeApp();
        public void tryAgain();
    }

    public static void showFailedDialog(final Activity activityTemp, final LicenceHelperListener licenceHelperListener, String showText) {
        AlertDialog dialog = DialogHelper.getDarkDialog(activityTemp);
        dialog.setTitle(activityTemp.getResources().getString(R.string.licenceProblem01));
        dialog.setIcon(R.mipmap.ic_launcher_02);
        // showText is appended directly after the resource string, with no separator added.
        dialog.setMessage(activityTemp.getResources().getString(R.string.licenceFailed) + showText);
        // setButton, setButton2 and setButton3 set the positive, negative and neutral buttons, so
        // exit, retry and the store link each get one slot.
        dialog.setButton(activityTemp.getResources().getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        licenceHelperListener.closeApp();
                    }
                });

        dialog.setButton2(activityTemp.getResources().getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        licenceHelperListener.tryAgain();
                    }
                });

        dialog.setButton3(activityTemp.getResources().getString(R.string.openGooglePlay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PromoHelper.openRateApp(activityTemp);
                        activityTemp.finish();
                    }
                });


        // Touching outside does nothing, but the back key still cancels, which finishes the
        // activity without calling the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activityTemp.finish();
            }
        });

        dialog.show();
    }

    public static void failedCallBack(int responseCode, Handler mHandler) {
        try {
            // The response code travels in arg1; if the handler is null, the exception thrown here
            // is swallowed and nothing is sent.
            Message msg2 = mHandler.obtainMessage();
            msg2.arg1 = responseCode;
            mHandler.sendMessage(msg2);
        } catch (Exception ex2) {

        }
    }



    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

}
