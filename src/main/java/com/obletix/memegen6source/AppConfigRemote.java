/*
 * Runs the remote-config read-time check only when FireHelper reports that Firebase can run for
 * this activity, logging the gate result and the call.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.util.Log;

import com.obletix.firebase.FireHelper;
import com.obletix.firebase.FireRemoteConfig;

public class AppConfigRemote {

    private static final String TAG = "AppConfigRemote";

    public static void checkReadTime(final Activity activity) {
        boolean canRunFirebase = FireHelper.canRunFirebase(activity);
        Log.i(TAG, "canRunFirebase " + canRunFirebase);
        if(canRunFirebase) {
            Log.i(TAG, "FireRemoteConfig");
            FireRemoteConfig.checkReadTime(activity);
        }
    }
}
