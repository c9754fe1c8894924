/*
 * Shows a centered long toast with an error string when the device reports no connected active
 * network.
 */
package com.obletix.tenor.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.obletix.tenor.R;

public class TenorNetworkHelper {
    /**
     * Returns false when ConnectivityManager or the active network is missing; otherwise returns
     * isConnected, so a network that is still connecting counts as offline.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork != null) {
                boolean isConnected = activeNetwork.isConnected();
                return isConnected;
            }
        }
        return false;
    }

    public static void showToastIfNotConnected(Context context) {
        if(!isConnected(context)) {
            Toast toast = Toast.makeText(context, R.string.tenor_errorGiphy, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
