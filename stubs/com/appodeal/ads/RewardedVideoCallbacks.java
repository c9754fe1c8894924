// Stand-in for the Appodeal SDK's RewardedVideoCallbacks (SDK not served); only the members the
// app uses.
package com.appodeal.ads;

public interface RewardedVideoCallbacks {
    void onRewardedVideoLoaded(boolean isPrecache);
    void onRewardedVideoFailedToLoad();
    void onRewardedVideoShown();
    void onRewardedVideoShowFailed();
    void onRewardedVideoFinished(double amount, String name);
    void onRewardedVideoClosed(boolean finished);
    void onRewardedVideoExpired();
    void onRewardedVideoClicked();
}
