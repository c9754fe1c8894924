/*
 * Forwards Audience Network ad events to an optional banner callback. Every event is logged. A
 * load error reports failure, a successful load reports the banner as shown, and clicks and
 * impressions are only logged.
 */
package com.obletix.adsclassic;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookAdListener implements AdListener {
	private static final String LOG_TAG = "FacebookAdListener";

	private AdDataV3.ZomboBannerAdListener bannerListener;
	
	public FacebookAdListener(AdDataV3.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}
	
	/**
	 * After this call, later events still log but notify no one, so a late callback cannot reach a
	 * released banner owner.
	 */
	public void removeListener() {
		this.bannerListener = null;
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		Log.i(LOG_TAG, "onError(): " + adError.getErrorMessage());
		
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		Log.i(LOG_TAG, "onAdLoaded()");

		if (bannerListener != null) {
			bannerListener.bannerAdShown();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		Log.i(LOG_TAG, "onAdClicked()");
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		Log.i(LOG_TAG, "onLoggingImpression()");
	}

}
