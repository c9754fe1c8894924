/*
 * Wraps Flurry analytics calls in static methods that catch and drop any Exception, so these calls
 * do not throw to callers. onStartSession picks one of four API keys from the app's free and
 * Amazon flags, and logEvent and logEventMemeId send events within that session.
 */
package com.obletix.help;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.obletix.memegenerator2source.AdDataV2;

import java.util.HashMap;

public class FlurryHelper {

	private static String idMemeGen2_2014 = "YOUR_FLURRY_API_KEY_FREE";
	private static String idMemeGen2_Full = "YOUR_FLURRY_API_KEY_FULL";
	private static String idMemeGen2_GplayFull = "YOUR_FLURRY_API_KEY_GPLAY_FULL";
	private static String idMemeGen2_Amazon = "YOUR_FLURRY_API_KEY_AMAZON";
	
	public static String string_memeId = "memeId2";
	public static String string_memeIdParameter = "memeIdParameter";
	public static String string_amazonLink = "amazonLink";
	public static String string_gPlayPaid = "aaa_gPlay";
	
	/**
	 * Free plus Amazon uses idMemeGen2_Amazon, and free otherwise uses idMemeGen2_2014. Paid plus
	 * Amazon uses idMemeGen2_Full, and paid otherwise uses idMemeGen2_GplayFull.
	 */
	public static void onStartSession(Context appContext) {
		boolean isFree = AdDataV2.isFreeVersion(appContext);
		boolean isAmazon = AdDataV2.isAmazonversion(appContext);
		try {
			if (isFree) {				
				if (isAmazon) {
					FlurryAgent.onStartSession(appContext, idMemeGen2_Amazon);				
				} else {
					FlurryAgent.onStartSession(appContext, idMemeGen2_2014);
				}
			} else {
				if (isAmazon) {
					FlurryAgent.onStartSession(appContext, idMemeGen2_Full);
				} else {
					FlurryAgent.onStartSession(appContext, idMemeGen2_GplayFull);
				}
			}
		} catch (Exception e) {
			
		}
	}
	

	public static void onEndSession(Context appContext) {
		try {
			FlurryAgent.onEndSession(appContext);
		} catch (Exception e) {
			
		}
	}
	
	public static void logEvent(String key) {
		try {
			FlurryAgent.logEvent(key);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Sends event string_memeId with one parameter, string_memeIdParameter, mapped to the id as
	 * text, so memeId 42 is sent as "42". A null id makes toString throw, and the catch drops that
	 * exception.
	 */
	public static void logEventMemeId(Integer memeId) {
		try {
			  HashMap<String, String> params = new HashMap<String, String>(1);
			  params.put(FlurryHelper.string_memeIdParameter, memeId.toString());
			  FlurryAgent.logEvent(FlurryHelper.string_memeId, params);		
		} catch (Exception e) {
			
		}
	}

}
