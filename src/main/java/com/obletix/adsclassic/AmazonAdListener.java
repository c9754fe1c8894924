/*
 * Passes Amazon banner load results on to the held ZomboBannerAdListener: a successful load calls
 * bannerAdShown and a failed load calls bannerAdFailed. Expand, collapse and dismiss are only
 * logged.
 */
package com.obletix.adsclassic;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

public class AmazonAdListener implements AdListener {

	private AdDataV3.ZomboBannerAdListener bannerListener;


	public AmazonAdListener(AdDataV3.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	/**
	 * Detaches the banner listener so later Amazon callbacks only log; both forwarding methods
	 * check for null first.
	 */
	public void removeListener() {
		this.bannerListener = null;
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		Log.i("AmazonAdListener", "onAdLoaded");
		if (bannerListener != null) {
			bannerListener.bannerAdShown();
		}
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError adError) {
		Log.i("AmazonAdListener", "onAdFailedToLoad");
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
		
	}

	@Override
	public void onAdExpanded(Ad ad) {
		Log.i("AmazonAdListener", "onAdExpanded");
		
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		Log.i("AmazonAdListener", "onAdCollapsed");
		
	}

	@Override
	public void onAdDismissed(Ad ad) {
		Log.i("AmazonAdListener", "onAdDismissed");
	}

}
