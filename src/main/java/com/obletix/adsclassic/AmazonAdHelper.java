/*
 * Loads Amazon banner ads into a given AdLayout with default targeting and logs each lifecycle
 * event. If the constructor receives a positive doSwitch, the first load failure calls
 * doAmazonSwithc on the supplied interface; later failures are only logged.
 */
package com.obletix.adsclassic;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;

public class AmazonAdHelper implements AdListener {
	
	private static final String Amazon_LOG_TAG = "Amazon Ads";
	public interface AmazonSwithInterface {
		void doAmazonSwithc();
	}
	AmazonSwithInterface asiActivity; 
	/**
	 * Set by the constructor when doSwitch > 0 and cleared on the first failure, so the switch
	 * callback fires at most once per instance.
	 */
	boolean doCallBack = false;;

	public AmazonAdHelper(AmazonSwithInterface asi, int doSwitch) {
		// Field initialisers run before the constructor body, so this always logs false.
		Log.w("AmazonAdHelper", "doCallBack: " + doCallBack);
		asiActivity = asi;
		if (doSwitch > 0){
			doCallBack = true;
		}
	}

	public void loadAmazonAd(AdLayout amazonAdView){
		AdTargetingOptions adTargetingOptions = new AdTargetingOptions();
		amazonAdView.loadAd(adTargetingOptions);
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		Log.d(Amazon_LOG_TAG, adProperties.getAdType().toString() + " Ad loaded successfully.");
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		Log.w(Amazon_LOG_TAG,"onAdCollapsed()");
	}

	@Override
	public void onAdDismissed(Ad ad) {
		Log.w(Amazon_LOG_TAG,"onAdDismissed()");
	}

	@Override
	public void onAdExpanded(Ad ad) {
		Log.w(Amazon_LOG_TAG,"onAdExpanded()");
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		Log.w(Amazon_LOG_TAG, "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
    	if (doCallBack){
    		// Cleared before calling out, so the switch runs once even if the callback leads to
    		// another load failure on this instance.
    		doCallBack = false;
    		asiActivity.doAmazonSwithc();
    	}
	}
	
}
