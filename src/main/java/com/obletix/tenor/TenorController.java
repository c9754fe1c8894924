package com.obletix.tenor;

import android.app.Activity;
import android.content.Intent;

import com.obletix.tenor.listener.TenorActListener;
import com.obletix.tenor.listener.TenorListenerFactory;

/**
 * Entry to the Tenor screens: the app registers its listener factory, then starts the intent.
 * Each screen makes its own listener from the factory.
 */
public class TenorController {

    private static TenorListenerFactory tenorListenerFactory;

    public static void setTenorListenerFactory(TenorListenerFactory factory) {
        tenorListenerFactory = factory;
    }

    public static TenorActListener makeTenorListener() {
        return tenorListenerFactory.makeListener();
    }

    public static Intent getTenorIntent(Activity activity) {
        return new Intent(activity, TenorSearchActivity.class);
    }
}
