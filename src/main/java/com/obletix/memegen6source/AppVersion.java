/*
 * Answers questions about which build flavour is running and which device it runs on, and tracks
 * version changes. Each flavour check reads the appVersionIdentifier string resource once, tests
 * whether it contains a marker substring, and caches the answer in a static Boolean, so later
 * calls ignore the Context they receive. The checks are independent substring tests, so one
 * identifier can satisfy several of them. The version code comes from the package manager, and
 * isNewVersion compares it with the last code that NastavitveHelper stored.
 */
package com.obletix.memegen6source;

import com.obletix.help.NastavitveHelper;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AppVersion {

    private final static String facemsg = "facemsg";
    private final static String huawei = "huawei";
    private final static String amazon = "amazon";
    private final static String gplay = "gplay";
    private final static String paid = "paid";
    private final static String free = "free";
    private final static String mgtool = "mgtool";
    private static final String LOG_TAG = "AppVersion";

    /**
     * A null cache means not yet computed; once set, the value is kept for the life of the process
     * and is never recomputed.
     */
    private static Boolean isFreeVersion;
    private static Boolean isAmazonVersion;
    private static Boolean isMgTool;
    private static Boolean isFbMsgVersion;
    private static Boolean isHuaweiVersion;
    private static Boolean isGplayVersion;
    private static Boolean deviceKindle;

    public static Boolean isFreeVersion(Context c) {
        if (isFreeVersion == null) {
            // The match is a substring test, so the marker may appear anywhere: an identifier such
            // as "gplay_free" makes both this check and isGplayVersion true.
            if (c.getString(R.string.appVersionIdentifier).contains(free))
                isFreeVersion = true;
            else
                isFreeVersion = false;
        }
        return isFreeVersion;
    }

    public static Boolean isAmazonversion(Context c) {
        if (isAmazonVersion == null) {
            if (c.getString(R.string.appVersionIdentifier).contains(amazon))
                isAmazonVersion = true;
            else
                isAmazonVersion = false;
        }
        return isAmazonVersion;
    }

    public static Boolean isMgTool(Context c) {
        if (isMgTool == null) {
            if (c.getString(R.string.appVersionIdentifier).contains(mgtool))
                isMgTool = true;
            else
                isMgTool = false;
        }
        return isMgTool;
    }

    /**
     * Unlike its siblings, this returns a primitive, so the cached Boolean is unboxed on return.
     */
    public static boolean isFbMsgVersion(Context c){
        if (isFbMsgVersion == null) {
            if (c.getString(R.string.appVersionIdentifier).contains(facemsg))
                isFbMsgVersion = true;
            else
                isFbMsgVersion = false;
        }
        return isFbMsgVersion;
    }

    public static Boolean isHuaweiVersion(Context c) {
        if (isHuaweiVersion == null) {
            if (c.getString(R.string.appVersionIdentifier).contains(huawei))
                isHuaweiVersion = true;
            else
                isHuaweiVersion = false;
        }
        return isHuaweiVersion;
    }

    public static Boolean isGplayVersion(Context c) {
        if(isGplayVersion == null) {
            if (c.getString(R.string.appVersionIdentifier).contains(gplay)) {
                isGplayVersion = true;
            } else {
                isGplayVersion = false;
            }
        }
        return isGplayVersion;
    }

    /**
     * Any result code other than SUCCESS, such as services missing, disabled or needing an update,
     * gives false. The result is not cached, so each call asks again.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Relies on the device manufacturer string rather than on the build identifier.
     */
    public static Boolean isDeviceKindle() {

        if (deviceKindle == null) {
            // The cache is set to false before the check, so if reading the manufacturer throws,
            // the device is treated as not Kindle from then on.
            deviceKindle = false;

            try {
                // String.contains is case sensitive, so only the exact capitalisation "Amazon"
                // matches.
                Boolean amazonDevice = Build.MANUFACTURER.contains("Amazon");

                deviceKindle = amazonDevice;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return deviceKindle;
    }

    /**
     * The long version code includes the major part on platforms that have one. If the package
     * cannot be found, the method returns 0.
     */
    public static long getVersionCode(Context context) {
        try {
            String pkgName = context.getPackageName();
            int flags = 0;
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, flags);
            return PackageInfoCompat.getLongVersionCode(pi);
        } catch (PackageManager.NameNotFoundException nnfe) {
            return 0;
        }
    }

    /**
     * True on the first call after an install or update: the stored last version differs from
     * this build's version code, and the current one is stored for next time.
     */
    public static boolean isNewVersion(Context context) {
        // The long code is narrowed to int so it can be compared with the int value stored by
        // NastavitveHelper.
        int currentVersion = (int) getVersionCode(context);
        int lastVersion = NastavitveHelper.getLastVersion(context);
        if (currentVersion != lastVersion) {
            NastavitveHelper.setLastVersion(context, currentVersion);
            return true;
        }
        return false;
    }
}
