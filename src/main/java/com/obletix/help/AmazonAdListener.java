/*
 * Bridges Amazon ad callbacks to the app's banner listener. Every callback writes a log line, and
 * only a load failure is also passed on, as bannerAdFailed, to the listener given at construction.
 */
package com.obletix.help;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.obletix.memegenerator2source.AdDataV2;

public class AmazonAdListener implements AdListener {

	/**
	 * May be null; a failure is forwarded only while this is set.
	 */
	private AdDataV2.ZomboBannerAdListener bannerListener = null;
	
	public AmazonAdListener(AdDataV2.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}
	
	/**
	 * After this call, later load failures are logged but no longer forwarded.
	 */
	public void removeListener() {
		this.bannerListener = null;
	}	
	
	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		Log.i("AmazonAdListener", "onAdLoaded");
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		Log.i("AmazonAdListener", "onAdCollapsed");
	}

	@Override
	public void onAdDismissed(Ad ad) {
		Log.i("AmazonAdListener", "onAdDismissed");
	}

	@Override
	public void onAdExpanded(Ad ad) {
		Log.i("AmazonAdListener", "onAdExpanded");
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError adError) {
		Log.i("AmazonAdListener", "onAdFailedToLoad");
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
	}
}
