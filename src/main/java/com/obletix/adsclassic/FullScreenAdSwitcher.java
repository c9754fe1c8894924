/*
 * Single shared instance that sends full-screen ad calls either to InterstitialAdHelper or, when
 * the Appodeal setting is on at creation, to RewardedVideoAdHelper. Callers set a RewardType, call
 * initAd and isAdLoaded, then showAd. The reward for that type is unlocked right after an
 * interstitial is shown, or when Appodeal reports a finished rewarded video. hasAdBeenWatched
 * records an unlock since the last showAd, for callers to read and reset.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.util.Log;

import com.obletix.breakingnews.data.BrNewsHelper;
import com.obletix.collage.data.CollageHelper;
import com.obletix.gif.data.GifShareLock;
import com.obletix.help.SettingsHelper;
import com.obletix.stickerV3.storage.StickerLockedStorage;

public class FullScreenAdSwitcher {
    private static final String LOG_TAG = "FullScreenAdSwitcher";

    /**
     * Chooses which feature unlockReward opens; gif_share is the default.
     */
    public enum RewardType {gif_share, sticker, brNews, collage}

    private static FullScreenAdSwitcher adHelper = null;

    // 0 = interstitial, 1 = rewarded video
    private int adType = 0;
    private boolean hasAdBeenWatched = false;

    private Activity activity;
    private AppodealHelper.RewardedAppodealListener rewardedAppodealListener;

    private RewardType rewardType = RewardType.gif_share;

    /**
     * adType is fixed here, so a changed Appodeal setting only takes effect after reset or destroy
     * lets a new instance be built. The null check always passes in a new instance, so each
     * construction registers a new listener.
     */
    private FullScreenAdSwitcher(final Activity activity) {
        this.activity = activity;

        adType = 0;
        hasAdBeenWatched = false;

        if (SettingsHelper.getAppodealEnabled(activity)) {
            adType = 1;

            if (rewardedAppodealListener == null) {
                rewardedAppodealListener = new AppodealHelper.RewardedAppodealListener() {
                    @Override
                    public void onRewardedVideoFinished() {
                        Log.i(LOG_TAG, "onRewardedVideoFinished()");
                        // Uses the activity from construction, not one passed later to
                        // getAdHelper.
                        unlockReward(activity);
                    }
                };

                AppodealHelper.setRewardedAppodealListener(rewardedAppodealListener);
            }
        }


    }

    /**
     * Later calls return the same instance, which then uses act for its ads.
     */
    public static FullScreenAdSwitcher getAdHelper(Activity act) {
        if (adHelper == null) {
            adHelper = new FullScreenAdSwitcher(act);
        } else {
            adHelper.activity = act;
        }

        Log.i(LOG_TAG, "getAdHelper " + adHelper.adType);
        return adHelper;
    }

    public void initAd() {
        if (adType == 0) {
            InterstitialAdHelper.getAdHelper(activity).checkAdStatus();

        } else {
            RewardedVideoAdHelper.getAdHelper(activity).initAd();
        }
    }

    public boolean isAdLoaded() {
        if (adType == 0) {
            return InterstitialAdHelper.getAdHelper(activity).isAdLoaded();

        } else {
            return RewardedVideoAdHelper.getAdHelper(activity).isAdLoaded();
        }
    }

    /**
     * Clears the watched flag first. The interstitial path unlocks straight after showAd returns,
     * with no callback; the rewarded path unlocks only through the listener.
     */
    public void showAd() {
        hasAdBeenWatched = false;
        Log.i(LOG_TAG, "showFsAd()");

        if (adType == 0) {
            InterstitialAdHelper.getAdHelper(activity).showAd();
            unlockReward(activity);

        } else {
            RewardedVideoAdHelper.getAdHelper(activity).showAd();
        }

    }

    /**
     * Also destroys the interstitial helper, while reset only drops this instance.
     */
    public static void destroy() {
        if (adHelper != null) {
            adHelper = null;
            InterstitialAdHelper.destroy();
        }
    }

    public static void reset() {
        if (adHelper != null) {
            adHelper = null;
        }
    }

    /**
     * Sets the watched flag before storing the unlock. The sticker unlock runs on a new thread and
     * may finish after this returns; the other types are stored on the calling thread.
     */
    public void unlockReward(final Activity activity)
    {
        hasAdBeenWatched = true;

        if (rewardType == RewardType.sticker) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StickerLockedStorage.unlockAllStickers(activity);
                }
            }).start();

        } else if (rewardType == RewardType.gif_share) {
            GifShareLock.storeShareUnlockTime(activity);

        } else if (rewardType == RewardType.brNews) {
            BrNewsHelper.storeDesignUnlockTime(activity);

        } else if (rewardType == RewardType.collage) {
            CollageHelper.storeLayoutUnlockTime(activity);
        }
    }

    public boolean getHasAdBeenWatched() {
        return hasAdBeenWatched;
    }

    public void setHasAdBeenWatched(boolean hasAdBeenWatched) {
        this.hasAdBeenWatched = hasAdBeenWatched;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public void setRewardType(RewardType rewardType) {
        this.rewardType = rewardType;
    }

}
