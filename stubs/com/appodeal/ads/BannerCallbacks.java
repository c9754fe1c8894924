// Stand-in for the Appodeal SDK's BannerCallbacks (SDK not served); only the members the app uses.
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded(int height, boolean isPrecache);
    void onBannerFailedToLoad();
    void onBannerShown();
    void onBannerShowFailed();
    void onBannerClicked();
    void onBannerExpired();
}
