// Stand-in for the Google Mobile Ads AdMob mediation adapter (SDK not served): only the class, used
// as the key of the network extras (npa).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
