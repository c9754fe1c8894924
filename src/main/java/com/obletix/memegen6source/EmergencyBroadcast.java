/*
 * Shows a notice that was cached earlier, at most once per show interval. storeMessageToChache
 * writes the notice's fields as an XML properties file in the cache directory.
 * checkShowEmergencyDialog reads that file back when more than the show interval has passed since
 * the stored show time; if the notice has text, it records the current time and opens a dark
 * dialog with an OK button and an optional link button. deleteStoredData removes the cached file.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.obletix.dialogs.DialogHelper;
import com.obletix.help.PromoHelper;
import com.obletix.help.SettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class EmergencyBroadcast {

    private static final String LOG_TAG = "EmergencyBroadcast";

    private static final String amaz_free_file = "emer_amaz_free_002.data";
    private static final String amaz_paid_file = "emer_amaz_paid_002.data";
    private static final String gplay_free_file = "emer_gplay_free_002.data";
    private static final String gplay_paid_file = "emer_gplay_paid_002.data";
    private static final String showNoString = "showNO";
    private static final String showYesString = "showYES";
    private static final String emerFileName = "EmerMsg.data";

    /**
     * Four hours in milliseconds: 4 × 3,600,000 = 14,400,000.
     */
    public static final long emergencyCheckTimeOut = (60*60*1000)*4;
    /**
     * Eight hours in milliseconds: 8 × 3,600,000 = 28,800,000.
     */
    public static final long emergencyShowTimeOut = (60*60*1000)*8;

    private final static String msgURL03 = "http://www.memeapp.example/emergencyv2/";
    private final static String msgURL05 = "http://s3-us-west-2.amazonaws.com/elasticbeanstalk-us-west-2-YOUR_ACCOUNT_ID/emergencyv2/";

    private final static String firstLineCheck = "MemeGenEmerMsg";

    private static String KEY_storedTitle = "title";
    private static String KEY_storedMessage = "message";
    private static String KEY_storedButtonText = "button";
    private static String KEY_storedDownloadURL = "download";

    public static boolean checkShowEmergencyDialog(Activity act){
        long currentTime = System.currentTimeMillis();

        long emerTimeShow = SettingsHelper.getEmerTimeShow(act);

        // The stored time moves forward only when a dialog is actually shown. Without a cached
        // message, every later call passes this time check again.
        long timeSinceLastEmergencyShow = currentTime - emerTimeShow;

        //check if it is time to show emergency dialog
        if(timeSinceLastEmergencyShow > emergencyShowTimeOut)
        {
            EmergencyData ed = loadMessageFromChache(act);
            // Text is the only field required; the title may still be null.
            if(ed.text != null) {
                SettingsHelper.setEmerTimeShow(act, currentTime);

                makeEmergencyDialog(act, ed);
                return true;
            }
            else {
                Log.i(LOG_TAG, "checkShowEmergencyDialog text==null");
            }
        }
        return false;
    }

    private static void makeEmergencyDialog(final Activity act, final EmergencyData ed) {

        AlertDialog dlg = DialogHelper.getDarkDialog(act);

        dlg.setTitle(ed.title);
        dlg.setMessage(ed.text);

        dlg.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The literal word "null" also hides the second button, as does a missing value.
        if(ed.buttonText != null && !ed.buttonText.equals("null")){

            dlg.setButton2(ed.buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    PromoHelper.launchBrowser(act, ed.linkUrl);
                }
            });

        }
        dlg.show();
    }

    /**
     * Replaces any earlier cached notice completely. A field that is null is left out of the file
     * and reads back as null.
     */
    public static void storeMessageToChache(Context ctx, EmergencyData ed) {
        try{
            File storedMsgFile  = new File(ctx.getCacheDir(), emerFileName);
            if(storedMsgFile.exists()) {
                storedMsgFile.delete();
                storedMsgFile  = new File(ctx.getCacheDir(), emerFileName);
            }

            Properties props = new Properties();

            // Properties is a Hashtable, which throws on null values, so each field is added only
            // when present.
            if(ed.title != null)
                props.put(KEY_storedTitle, ed.title);
            if(ed.text != null)
                props.put(KEY_storedMessage, ed.text);
            if(ed.buttonText != null)
                props.put(KEY_storedButtonText, ed.buttonText);
            if(ed.linkUrl != null)
                props.put(KEY_storedDownloadURL, ed.linkUrl);

            OutputStream fos = new FileOutputStream(storedMsgFile);
            try {
                // Uses the XML form, which loadMessageFromChache reads back with loadFromXML under
                // the same keys.
                props.storeToXML(fos, null);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when writing fails. Any error is
                // printed and swallowed, which can leave no file behind.
                fos.close();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteStoredData(Context ctx) {

        File storedMsgFile  = new File(ctx.getApplicationContext().getCacheDir(), emerFileName);
        if(storedMsgFile.exists())
            storedMsgFile.delete();
    }

    /**
     * Never returns null. When the file is missing or unreadable, every field stays null, and the
     * caller treats a null text as having no message.
     */
    private static EmergencyData loadMessageFromChache(Context ctx) {
        EmergencyData ed = new EmergencyData();
        try {
            File storedMsgFile  = new File(ctx.getCacheDir(), emerFileName);
            if(storedMsgFile.exists()) {
                InputStream in = new FileInputStream(storedMsgFile);
                try {
                    Properties props = new Properties();
                    props.loadFromXML(in);
                    ed.title = props.getProperty(KEY_storedTitle);
                    ed.text = props.getProperty(KEY_storedMessage);
                    ed.buttonText = props.getProperty(KEY_storedButtonText);
                    ed.linkUrl = props.getProperty(KEY_storedDownloadURL);
                } finally {
                    in.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ed;
    }
}
