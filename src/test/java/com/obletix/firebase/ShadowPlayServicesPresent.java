package com.obletix.firebase;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: the device has Google Play services. One class for every test that needs it: the
 * GoogleApiAvailability singleton keeps the shadow it was made with, so two shadow classes for it
 * in one test run clash (ClassCastException).
 */
@Implements(GoogleApiAvailability.class)
public class ShadowPlayServicesPresent {
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
