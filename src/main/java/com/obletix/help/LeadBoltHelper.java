/*
 * Builds WebViews that show LeadBolt ads by loading a small HTML page whose script tag pulls in
 * the ad script. It also exposes the refresh interval, the app wall URL and a section id picked
 * from screen density. newAdWebView inflates the view and hands it to setJsToWebView, and if that
 * setup throws, it calls setAds with 0.
 */
package com.obletix.help;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletix.memegenerator2source.R;

public class LeadBoltHelper {

	private static final String sectionIdHighDPI = "YOUR_SECTION_ID_HIGH_DPI";
	private static final String sectionIdLowDPI = "YOUR_SECTION_ID_LOW_DPI";
	private static final String sectionIdXtraHighDPI = "YOUR_SECTION_ID_XTRA_HIGH_DPI";
	
	
	private static int adRefreshRemoveInterval = 30000;

	private static String adUrl = "https://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_AD_SECTION_ID";
	private static String appWallUrl = "https://ad.leadboltads.net/show_app_wall?section_id=YOUR_APP_WALL_SECTION_ID";
	
	/**
	 * JavaScript must be enabled here because the page's only content is a script tag that loads
	 * the ad.
	 */
	public static void setJsToWebView(WebView wv) {			
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setJavaScriptEnabled(true);
		
		// White background

	    wv.setBackgroundColor(Color.WHITE);
	    wv.setDrawingCacheBackgroundColor(Color.WHITE);
	    
	    // low render priority for the banner
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		
		String html = "<html><body style='margin:0;padding:0;'><script type='text/javascript' src='" + adUrl + "'></script></body></html>";
		wv.loadData(html, "text/html", "utf-8");
	}
	
	/**
	 * The view is returned whether or not setup succeeded.
	 */
	public static WebView newAdWebView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		WebView wv = (WebView)inflater.inflate(R.layout.simplewebview, null);

		try {
			LeadBoltHelper.setJsToWebView(wv);
		}
		catch (Exception e) {
			// turn ads off if the web view can't be set up
			NastavitveHelper.setAds(context.getApplicationContext(), 0);
		}

		return wv;
	}

	public static int getAdRefreshRemoveInterval() {
		return adRefreshRemoveInterval;
	}

	/**
	 * Thresholds are checked from the highest down. A density of 2.0 or more gives the extra-high
	 * id, from 1.5 up to 2.0 gives the high id (1.75 lands here), and anything lower, such as 1.0,
	 * gives the low id.
	 */
	public static String getSectionId(Context context) {
		String toReturn = sectionIdLowDPI;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		if (density >= 2) {
			toReturn = sectionIdXtraHighDPI;
		} else if (density >= 1.5) {
			toReturn = sectionIdHighDPI;
		}
		return toReturn;
	}

	public static String getAppWallUrl() {
		return appWallUrl;
	}

}
