/*
 * Receives Pinsight AdView callbacks and logs each one. It forwards only request failures to the
 * banner listener given at construction, which removeListener clears.
 */
package com.obletix.help;

import android.util.Log;

import com.onelouder.adlib.AdView;
import com.obletix.memegenerator2source.AdDataV2;

import java.util.HashMap;

public class PinsightAdListener implements AdView.AdViewListener {

	private AdDataV2.ZomboBannerAdListener bannerListener = null;
	
	public PinsightAdListener(AdDataV2.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}
	
	public void removeListener() {
		this.bannerListener = null;
	}
	
	@Override
	public boolean onAdClicked(AdView adView, String url) {
		Log.i("PinsightAdListener", "onAdClicked");
		// Always returns false after logging, and the url is not used.
		return false;
	}

	@Override
	public void onAdReceived(AdView adView) {
		Log.i("PinsightAdListener", "onAdReceived");
	}

	@Override
	public void onAdRequestFailed(AdView adView, int responseCode, String reason) {
		Log.i("PinsightAdListener", "onAdRequestFailed");
		
		// The response code and reason are dropped, so the app listener is told only that the
		// request failed.
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
		
	}

	@Override
	public void onAdRequested(AdView adView) {
		Log.i("PinsightAdListener", "onAdRequested");
	}

	/**
	 * Logs with the suffix 1 so its entries can be told apart from those of the two-argument
	 * overload below.
	 */
	public void onSetTargetParams(HashMap<String, String> params) {
		Log.i("PinsightAdListener", "onSetTargetParams1");
	}

	@Override
	public void onSetTargetParams(AdView adView, HashMap<String, String> params) {
		Log.i("PinsightAdListener", "onSetTargetParams2");
	}
}
