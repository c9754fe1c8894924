// Stand-in for the Appodeal SDK's NativeCallbacks (SDK not served); only the members the app uses.
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();
    void onNativeFailedToLoad();
    void onNativeShown(NativeAd nativeAd);
    void onNativeShowFailed(NativeAd nativeAd);
    void onNativeClicked(NativeAd nativeAd);
    void onNativeExpired();
}
