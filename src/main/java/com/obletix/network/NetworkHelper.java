/*
 * Reports whether the device has an active connected network, with a settings switch that forces
 * the answer to true.
 */
package com.obletix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletix.help.SettingsHelper;

public class NetworkHelper {

    public static boolean isConnected(Context context) {
        // When this test setting is on, the real check is skipped and the app behaves as if it
        // were online.
        if (SettingsHelper.getDisableInternetCheckTEST(context)) {
            return true;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }

        // A missing connectivity service and having no active network both count as offline.
        return false;

    }

}
