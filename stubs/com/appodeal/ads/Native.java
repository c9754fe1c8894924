// Stand-in for the Appodeal SDK's Native settings (SDK not served); only the members the app uses.
package com.appodeal.ads;

public class Native {
    public enum NativeAdType {Auto, NoVideo, Video}
}
