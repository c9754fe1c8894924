/*
 * Checks the app's signing certificate against a fixed list of SHA-1 fingerprints and shows
 * blocking dialogs when the check fails. readAppSignature fingerprints each signature, reports it
 * as analytics events and caches the lowercase SHA-1 in readSha1. isValidSignature triggers that
 * read lazily and compares the cached value with the list. Both failure dialogs choose their
 * message by whether the build is free and finish the activity on exit or back. The badge variant
 * can also call PromoHelper.openGplayFree before finishing.
 */
package com.obletix.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obletix.dialogs.DialogHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.PromoHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

import java.security.MessageDigest;

public class SignatureHelper {
    private static final String TAG = "SignatureHelper";
    /**
     * Static cache shared across the process; it stays null when reading fails, so each later
     * check tries the read again and returns false if it still fails.
     */
    public static String readSha1 = null;
    /**
     * The entries mix upper and lower case; the comparison lowercases both sides, so case never
     * matters.
     */
    public static String[] validSignatures = {
            "b6:a0:6b:39:a7:57:ad:ab:8b:3e:55:0f:29:16:17:74:55:35:9c:dc",
            "BA:5B:79:9D:E5:DB:05:97:62:FC:D4:0B:37:BF:5D:2E:29:A3:8C:D0",
            "72:D5:86:CB:B6:55:46:5D:64:07:87:68:AF:77:5D:A5:E6:0B:91:C9",
            "73:F2:28:B7:E6:C0:86:F6:45:F4:88:65:A6:B2:96:2A:3C:88:0C:99"};

    public static void readAppSignature(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            String packageSignatures = "";
            // Every signature is tracked, but readSha1 is overwritten on each pass and ends up
            // holding the last signature's fingerprint.
            for (Signature signature : info.signatures) {

                String sha1 = TextHelper.doFingerprint(signature.toByteArray(), "SHA-1");
                packageSignatures+= "SHA-1:" + sha1 + "\n";

                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                // This is Base64 of the raw 20-byte digest; the DEFAULT flag adds a trailing line
                // break to the string.
                String hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                packageSignatures+="hash:" + hashKey + "\n";

                AnalitycsHelper.trackEvent(activity, "Signature", "SHA-1", sha1, null);
                AnalitycsHelper.trackEvent(activity, "Signature", "Hash", hashKey, null);

                // A later match requires doFingerprint's output to use the same colon-separated
                // hex form as the list entries.
                readSha1 = sha1.toLowerCase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isValidSignature(Activity activity) {

        // A read happens only while the cache is null, so after one success the package is not
        // inspected again in this process.
        if (readSha1 == null) {
            readAppSignature(activity);
        }

        for (int i = 0; i < validSignatures.length; i++) {
            String validSignature = validSignatures[i].toLowerCase();
            // The null check keeps a failed read from throwing; in that case the loop finds no
            // match and the method returns false.
            if (readSha1 != null && readSha1.equals(validSignature)) {
                return true;
            }
        }

        return false;
    }

    public static void showFailedDialog(final Activity activityTemp) {
        boolean isFreeVersion = AppVersion.isFreeVersion(activityTemp);

        AlertDialog dialog = DialogHelper.getDarkDialog(activityTemp);
        dialog.setTitle(activityTemp.getResources().getString(R.string.signatureErrorTitle));
        dialog.setIcon(R.mipmap.ic_launcher_02);
        String openHelpMsg = activityTemp.getResources().getString(R.string.signatureErrorMsg);
        // The free build gets its own message; otherwise the default text stays.
        if (isFreeVersion) {
            openHelpMsg = activityTemp.getResources().getString(R.string.signatureErrorMsgFree);
        }


        dialog.setMessage(openHelpMsg);
        dialog.setButton(activityTemp.getResources().getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activityTemp.finish();
                    }
                });

        // Touching outside does nothing; the exit button and the back key both finish the
        // activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activityTemp.finish();
            }
        });

        dialog.show();
    }

    public static void showFailedDialogWithPlayBadge(final Activity activity) {
        boolean isFreeVersion = AppVersion.isFreeVersion(activity);

        String openHelpMsg = activity.getResources().getString(R.string.signatureErrorMsg);
        if (isFreeVersion) {
            openHelpMsg = activity.getResources().getString(R.string.signatureErrorMsgFree);
        }

        AlertDialog dialog = DialogHelper.getDarkDialog(activity);
        dialog.setTitle(activity.getResources().getString(R.string.signatureErrorTitle));
        dialog.setIcon(R.mipmap.ic_launcher_02);

        // The custom body holds the message text and a badge button; it is inflated with no parent
        // because the dialog hosts it.
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_signature_fail, null);
        TextView dialogText = (TextView) contentView.findViewById(R.id.textDialog01);
        dialogText.setText(openHelpMsg);

        ImageButton imageGPlay = (ImageButton) contentView.findViewById(R.id.imageButtonGPlay);
        imageGPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openGplayFree(activity);
                activity.finish();
            }
        });

        // Adds 10 dp of spacing above the custom view and none on the other sides.
        dialog.setView(contentView, 0, DpiHelper.dpToPx(activity, 10), 0, 0);

        // OK behaves the same as tapping the badge: it calls PromoHelper.openGplayFree and then
        // finishes the activity.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PromoHelper.openGplayFree(activity);
                activity.finish();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });

        dialog.show();
    }

}
