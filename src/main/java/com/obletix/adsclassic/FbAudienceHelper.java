/*
 * Holds one compile-time switch, runFbAds, fixed at false.
 */
package com.obletix.adsclassic;

public class FbAudienceHelper {

    public static final boolean runFbAds = false;

}
