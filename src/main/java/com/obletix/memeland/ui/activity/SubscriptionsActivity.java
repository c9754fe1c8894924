/*
 * Shows a subscriptions screen with a custom action bar title and a banner ad, but only when the
 * app's shared data is already loaded; otherwise it restarts the app instead of building the
 * screen. The loaded flag read in onCreate also gates onResume and onPause, because the banner
 * helper exists only when the screen was built. Each resume records a timestamp, and the next
 * pause hands it to AdDataV3 along with a return-to-main flag.
 */
package com.obletix.memeland.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class SubscriptionsActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SubscActivity";
    private Activity activity;
    private boolean appDataLoaded;
    private static int currentapiVersion = Build.VERSION.SDK_INT;
    private ActionBar actionBar;
    private Typeface fontOpenSans;
    private FirebaseAnalytics firebaseAnalytics;
    private long onResumeTime;

    private BannerAdHelper bannerAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);
        activity = this;
        // The result is read once here and cached for the life of the activity, so later lifecycle
        // steps check this value and do not ask again.
        appDataLoaded = ActivityHelper.isAppDataLoaded();

        if (appDataLoaded) {
            TextHelper.checkCustomLocale(this);

            if (SettingsHelper.getFullScreenMode(this)) {
                // The window flag is set before setContentView, so the layout is first shown in
                // the chosen mode.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setContentView(R.layout.activity_subscriptions);

            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            initView();
            initBannerAd();

        } else {
            // This path creates no layout, action bar or banner helper, which is why onResume and
            // onPause skip their work when the flag is false.
            ActivityHelper.restartApp(activity);
        }
    }

    private void initView() {
        fontOpenSans = FontHelper.getOpenSansTypeFace(activity);
        // The default title is cleared and replaced by an inflated text view, so the label comes
        // from the subscriptions string in the custom layout.
        actionBar.setTitle(null);
        LayoutInflater inflator = (LayoutInflater) this.getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar_textview, null);
        ((TextView) v.findViewById(R.id.actionBarText)).setText(R.string.subscriptions);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    private void initBannerAd() {
        bannerAdHelper = new BannerAdHelper(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate acts like the back key, and returning true
                // marks the event as handled.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appDataLoaded) {
            onResumeContinue();
        }
    }

    private void onResumeContinue() {
        // This runs on every resume, so the following onPause passes AdDataV3 the time this screen
        // became visible.
        onResumeTime = System.currentTimeMillis();

        bannerAdHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appDataLoaded) {
            // This is set on every pause of a built screen, before the use time is stored.
            AdDataV3.isBackToMain = true;
            AdDataV3.storeUseTime(this, onResumeTime);
            bannerAdHelper.onPause();
        }
    }
}
