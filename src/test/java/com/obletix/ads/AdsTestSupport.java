package com.obletix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InterstitialAdHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.storage.LoadHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.BaseActivity;

/** Start-up state, network switch and waiting helpers shared by the ads tests. */
final class AdsTestSupport {
    private static NetworkInfo online;

    private AdsTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What the start-up leaves behind on the free build: data loaded, storage granted, no Pro,
     * consent answered (1 yes, 2 no, 0 not asked), no ad helper left from an earlier test.
     */
    static void freeBuildStarted(int dataConsent) {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LoadHelper.loadEssentialData(app);
        LoadHelper.loadMemeData(app);
        ActivityHelper.setAppDataLoaded(true);
        BaseActivity.BillingManager.isPro = false;
        FullScreenAdSwitcher.destroy();
        InterstitialAdHelper.destroy();
        AdDataV3.isBackToMain = false;
        AdDataV3.timeToShowFsMainAd = false;
        SettingsHelper.setDataConsent(app, dataConsent);
        setOnline(true);
    }

    static void setOnline(boolean isOnline) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online == null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(isOnline ? online : null);
    }

    /** Runs the main looper (and lets worker threads post back) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        com.obletix.LooperWait.waitFor(what, condition);
    }

    /** Lets worker threads and posted work run for about the given time. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** All texts shown inside the view, joined by '|'. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    static ViewGroup reklama(Activity a) {
        return (ViewGroup) a.findViewById(com.obletix.memegen6source.R.id.reklamaLayout);
    }
}
