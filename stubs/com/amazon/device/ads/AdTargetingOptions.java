// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions (SDK not served); only the
// constructor the app calls.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
