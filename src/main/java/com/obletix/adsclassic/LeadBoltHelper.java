/*
 * Builds WebViews that load a small HTML page whose only content is a script tag pulling the ad
 * script, and hands out the ad refresh interval, app wall URL and a section id picked by screen
 * density. newAdWebView inflates a layout and configures it through setJsToWebView before
 * returning it.
 */
package com.obletix.adsclassic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletix.help.NastavitveHelper;
import com.obletix.memegen6source.R;

public class LeadBoltHelper {
	private static final String sectionIdLowDPI = "380467080";
	private static final String sectionIdHighDPI = "282395703";
	private static final String sectionIdXtraHighDPI = "664712177";
	private static int adRefreshRemoveInterval = 30000; // timer interval
	private static String adUrl = "https://ad.leadboltads.net/show_app_ad.js?section_id=172372236";
	private static String appWallUrl = "http://ad.leadboltads.net/show_app_wall?section_id=702700811";
	
	public static void setJsToWebView(WebView view) {		
		view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		view.getSettings().setJavaScriptEnabled(true);
		view.setBackgroundColor(Color.WHITE); 
	
		view.setDrawingCacheBackgroundColor(Color.WHITE);
		view.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		// Margin and padding are zeroed so the script's output fills the view without an inset.
		view.loadData("<html><body style='margin:0;padding:0;'>" +
				"<script type='text/javascript' src='" + adUrl + "'></script></body></html>",
				"text/html", "utf-8");
	}
	
	public static WebView newAdWebView(Context context) {
		LayoutInflater adInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WebView result = (WebView)adInflater.inflate(R.layout.simplewebview, null);
		try{			
			setJsToWebView(result);
		}catch(Exception e){
			NastavitveHelper.setAds(context.getApplicationContext(), 0);			
		}
		return result;
	}

	public static int getAdRefreshRemoveInterval() {
		return adRefreshRemoveInterval;
	}
	
	public static String getSectionId(Context context) {
		double density = context.getResources().getDisplayMetrics().density;
		
		// Checked from highest down, so density 2.0 or more gives the extra-high id, 1.5 gives the
		// high id, and 1.0 falls through to the low id.
		if (density >= 2) {
			return sectionIdXtraHighDPI;
			
		} else if (density >= 1.5){
			return sectionIdHighDPI;			
			
		} else {
			return sectionIdLowDPI;
			
		}
		
	}
	
	public static String getAppWallUrl() {
		return appWallUrl;
	}
	
}
