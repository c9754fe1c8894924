/*
 * Adapts Inneractive banner callbacks to the app's banner listener. Each callback writes a log
 * line, and inneractiveBannerFailed is the only one that also calls bannerAdFailed on the listener
 * given to the constructor. Calling removeListener stops that forwarding, so later failures are
 * only logged.
 */
package com.obletix.help;

import android.util.Log;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.obletix.memegenerator2source.AdDataV2;

public class InnerActiveListener implements InneractiveAdView.InneractiveBannerAdListener {

	/**
	 * Null after removeListener or when null was passed in. The failure callback checks it each
	 * time it runs.
	 */
	private AdDataV2.ZomboBannerAdListener bannerListener = null;
	
	public InnerActiveListener(AdDataV2.ZomboBannerAdListener bannerListener) {
		this.bannerListener = bannerListener;
	}
	
	public void removeListener() {
		this.bannerListener = null;
	}
	

	@Override
	public void inneractiveAdWillOpenExternalApp(InneractiveAdView adView) {
		Log.i("IMBannerListener", "inneractiveAdWillOpenExternalApp");
	}

	@Override
	public void inneractiveBannerClicked(InneractiveAdView adView) {
		Log.i("InneractiveBannerAdListener", "inneractiveBannerClicked");
	}

	@Override
	public void inneractiveBannerCollapsed(InneractiveAdView adView) {
		Log.i("InneractiveBannerAdListener", "inneractiveBannerCollapsed");
	}

	@Override
	public void inneractiveBannerExpanded(InneractiveAdView adView) {
		Log.i("InneractiveBannerAdListener", "inneractiveBannerExpanded");
	}

	/**
	 * The error code is not passed on, so the app listener learns only that the banner failed.
	 */
	@Override
	public void inneractiveBannerFailed(InneractiveAdView adView, InneractiveAdView.InneractiveErrorCode errorCode) {
		Log.i("InneractiveBannerAdListener", "inneractiveBannerFailed");
		if (bannerListener != null) {
			bannerListener.bannerAdFailed();
		}
	}

	@Override
	public void inneractiveBannerLoaded(InneractiveAdView adView) {
		// Loads, including inneractiveDefaultBannerLoaded below, are logged without notifying the
		// app listener.
		Log.i("InneractiveBannerAdListener", "inneractiveBannerLoaded");
	}

	@Override
	public void inneractiveBannerResized(InneractiveAdView adView) {
		Log.i("InneractiveBannerAdListener", "inneractiveBannerResized");
	}

	@Override
	public void inneractiveDefaultBannerLoaded(InneractiveAdView adView) {
		Log.i("InneractiveBannerAdListener", "inneractiveDefaultBannerLoaded");
	}

	@Override
	public void inneractiveInternalBrowserDismissed(InneractiveAdView adView) {
		Log.i("IMBannerListener", "inneractiveInternalBrowserDismissed");
	}

}
