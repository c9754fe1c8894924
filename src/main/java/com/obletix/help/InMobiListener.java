/*
 * Receives InMobi banner callbacks and logs each one. Only a failed banner request is passed on,
 * as bannerAdFailed, to the listener given at construction, and only until removeListener is
 * called.
 */
package com.obletix.help;

import android.util.Log;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.obletix.memegenerator2source.AdDataV2;

import java.util.Map;

public class InMobiListener implements IMBannerListener  {

	/**
	 * Set by the constructor and cleared by removeListener. While it is null, failures are only
	 * logged.
	 */
	private AdDataV2.ZomboBannerAdListener bannerListener = null;
	
	public InMobiListener(AdDataV2.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}
	
	public void removeListener() {
		this.bannerListener = null;
	}
	
	private long lastFail = 0;
	
	@Override
	public void onBannerRequestFailed(IMBanner banner,
			IMErrorCode errorCode) {
		Log.i("IMBannerListener", "onBannerRequestFailed " + errorCode.toString());
		
		// Because of this null check, a failure callback that arrives after removeListener only
		// writes its log line.
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner banner) {
		// A successful request needs no action here beyond the log line.
		Log.i("IMBannerListener", "onBannerRequestSucceeded");
	}

	@Override
	public void onDismissBannerScreen(IMBanner banner) {
		Log.i("IMBannerListener", "onDismissBannerScreen");
		
	}

	@Override
	public void onLeaveApplication(IMBanner banner) {
		Log.i("IMBannerListener", "onLeaveApplication");
		
	}

	@Override
	public void onShowBannerScreen(IMBanner banner) {
		Log.i("IMBannerListener", "onShowBannerScreen");
		
	}

	@Override
	public void onBannerInteraction(IMBanner banner, Map<String, String> params) {
		Log.i("IMBannerListener", "onBannerInteraction");
		
	}
}
