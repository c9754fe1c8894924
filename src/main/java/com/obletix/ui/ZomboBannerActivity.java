/*
 * Base activity for screens that carry a banner ad. After a subclass calls initZomboBannerAd,
 * resume, pause and destroy are forwarded to the BannerAdHelper; before that the helper is null
 * and forwarding is skipped. Each resume records a timestamp that onPause hands to
 * AdDataV3.storeUseTime. It also offers helpers for full-screen and locale setup and for posting
 * work to the UI thread.
 */
package com.obletix.ui;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.BannerAdHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;

public class ZomboBannerActivity extends AppCompatActivity {

    private long onResumeTime;
    private BannerAdHelper bannerAdHelper;

    protected void applyFullScreenAndLocale() {
        if (SettingsHelper.getFullScreenMode(this)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        TextHelper.checkCustomLocale(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdHelper != null) {
            bannerAdHelper.onResume();
        }
        onResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAdHelper != null) {
            bannerAdHelper.onPause();
        }
        AdDataV3.storeUseTime(this, onResumeTime);
    }

    @Override
    protected void onDestroy() {
        // The banner is cleaned up before super.onDestroy so that the helper still runs while the
        // activity is alive.
        if (bannerAdHelper != null) {
            bannerAdHelper.cleanUpBannerAd();
        }
        super.onDestroy();
    }

    protected void initZomboBannerAd() {
        bannerAdHelper = new BannerAdHelper(this);
    }

    protected void runOnUiSafeThread(Runnable runnableToRun) {
        // Destruction is checked when this method is called, not when the runnable later runs on
        // the UI thread.
        if (!isDestroyed()) {
            runOnUiThread(runnableToRun);
        }
    }
}
