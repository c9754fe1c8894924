/*
 * Passes AdMob banner load results on to an AdDataV3.ZomboBannerAdListener: a successful load
 * calls bannerAdShown and a failed load calls bannerAdFailed. Closed, opened, clicked and
 * impression events are only logged. Once removeListener clears the reference, callbacks still log
 * but pass nothing on.
 */
package com.obletix.adsclassic;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdMobAdListener02 extends AdListener {

	private static final String LOG_TAG = "AdMobAdListener";
	private AdDataV3.ZomboBannerAdListener bannerListener;

	public AdMobAdListener02(AdDataV3.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	/**
	 * Clears the listener so later SDK callbacks only log; both forwarding methods check for null
	 * before use.
	 */
	public void removeListener() {
		this.bannerListener = null;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Log.i(LOG_TAG, "onAdClosed");

	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		super.onAdFailedToLoad(loadAdError);
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
		// The failure is reported to the banner listener before the error details are logged.
		Log.i(LOG_TAG, "onAdFailedToLoad errorCode" + loadAdError.toString());
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		Log.i(LOG_TAG, "onAdOpened");
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.i(LOG_TAG, "onAdLoaded");
		if (bannerListener != null) {
			bannerListener.bannerAdShown();
		}
	}

	@Override
	public void onAdClicked() {
		super.onAdClicked();
		Log.i(LOG_TAG, "onAdClicked");
	}

	@Override
	public void onAdImpression() {
		super.onAdImpression();
		Log.i(LOG_TAG, "onAdImpression");
	}
}
