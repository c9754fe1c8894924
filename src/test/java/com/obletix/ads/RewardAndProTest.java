/*
 * Robolectric tests for the free build's paid and reward paths. A watched rewarded ad stores an
 * unlock time that opens GIF sharing for one day, and a Pro flag keeps banner and interstitial ads
 * away. The drawer promo leads to the Get Pro screen and then to a store link, and the in-house ad
 * screen blocks back until its countdown ends. Each test starts from freeBuildStarted(1) and
 * drives real activities. The static Pro flag is shared, so it is cleared after every test.
 */
package com.obletix.ads;

import static com.obletix.ads.AdsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InterstitialAdHelper;
import com.obletix.gif.data.GifShareLock;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.GetProActivity;
import com.obletix.ui.GetProActivity03;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.BaseActivity;

/** Rewarded unlocks, Pro (no ads) and the Get Pro screens of the free build. */
@RunWith(RobolectricTestRunner.class)
public class RewardAndProTest {
    /**
     * One day in milliseconds (86,400,000). It places the stored unlock time just inside or just
     * outside the sharing window.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void noPro() {
        // isPro is static, so a test that sets it would leave every later test in the same JVM
        // running as Pro. Resetting it after each test keeps the tests independent.
        BaseActivity.BillingManager.isPro = false;
    }

    @Test
    public void watchedAdUnlocksGifShareFor24Hours() {
        freeBuildStarted(1);
        // An unlock time of 0 lies far in the past, so sharing starts locked, as the next lines
        // assert.
        SettingsHelper.setShareUnlockTime(app(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(GifShareLock.isShareLocked(app()));

        FullScreenAdSwitcher switcher = FullScreenAdSwitcher.getAdHelper(main);
        switcher.setRewardType(FullScreenAdSwitcher.RewardType.gif_share);
        switcher.initAd();
        // The ad is shown only after the switcher reports it loaded. The clock is read just before
        // showAd, so the stored time can be bounded on both sides.
        waitFor("ad loaded", switcher::isAdLoaded);
        long before = System.currentTimeMillis();
        switcher.showAd();

        assertTrue(switcher.getHasAdBeenWatched());
        long stored = SettingsHelper.getShareUnlockTime(app());
        // The stored unlock time must fall between the clock readings taken before and after
        // showAd, which proves it is stamped with the current time.
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        assertFalse(GifShareLock.isShareLocked(app()));
        // An unlock 24 h minus 60 s ago is still inside the window, and 24 h plus 1 s ago is
        // outside it, so the lock boundary lies between the two.
        SettingsHelper.setShareUnlockTime(app(), System.currentTimeMillis() - DAY + 60000);
        assertFalse("still open just before 24 h", GifShareLock.isShareLocked(app()));
        SettingsHelper.setShareUnlockTime(app(), System.currentTimeMillis() - DAY - 1000);
        assertTrue("locked again after 24 h", GifShareLock.isShareLocked(app()));
    }

    @Test
    public void proSetByTestShowsNoAds() {
        freeBuildStarted(1);
        BaseActivity.BillingManager.isPro = true;
        SettingsHelper.setShareSaveCounter(4, app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The interstitial check runs directly with the current time. With Pro set, it must
        // neither flag a main-screen full-screen ad nor load an interstitial.
        AdDataV3.checkInterstitialAdStatus(main, System.currentTimeMillis());
        settle(300);

        assertEquals(0, reklama(main).getChildCount());
        assertEquals(0, reklama(main).getMinimumHeight());
        assertFalse(AdDataV3.timeToShowFsMainAd);
        assertFalse(InterstitialAdHelper.getAdHelper(main).isAdLoaded());
        Intent target = new Intent(main, GetProActivity.class);
        // With Pro on, the target intent is started at once rather than held back, so it is the
        // next started activity.
        MainActHelper.launchIntentOrStoreForAd(main, target);
        assertEquals(GetProActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsInDrawerOpensGetProWhichSendsStoreIntent() {
        freeBuildStarted(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears activities started during setup, so the next started activity is the one caused
        // by the drawer click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.mg_drawer_promo).performClick();
        Intent getPro = shadowOf(main).getNextStartedActivity();
        assertEquals(GetProActivity.class.getName(), getPro.getComponent().getClassName());

        // The Get Pro screen is built from the captured intent, so it runs with whatever that
        // intent carries.
        GetProActivity screen = Robolectric.buildActivity(GetProActivity.class, getPro).setup().get();
        screen.findViewById(R.id.frameBottomGet).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obletix.MemeGeneratorFullGplay", store.getDataString());
    }

    @Test
    public void inHouseAdLocksBackForTenSecondsThenGrantsReward() {
        freeBuildStarted(1);
        SettingsHelper.setShareUnlockTime(app(), 0);
        // EXTRA_IS_AD set to true opens the screen as an ad, which runs a countdown and holds back
        // the reward until it ends.
        Intent intent = new Intent(app(), GetProActivity03.class).putExtra(GetProActivity03.EXTRA_IS_AD, true);
        ActivityController<GetProActivity03> c = Robolectric.buildActivity(GetProActivity03.class, intent).setup();
        GetProActivity03 ad = c.get();
        TextView count = ad.findViewById(R.id.textCountDown);

        // At 1.5 s into the countdown, back must be ignored and no reward may have been given yet.
        settle(1500);
        ad.onBackPressed();
        assertFalse("back locked during the countdown", ad.isFinishing());
        assertTrue(GifShareLock.isShareLocked(app()));

        long start = System.currentTimeMillis();
        // The countdown is over when the label reads "X". Since start is taken after the first 1.5
        // s, at least 7 s more gives at least 8.5 s in total, which leaves slack around the 10 s
        // countdown.
        waitFor("countdown over", () -> "X".contentEquals(count.getText()));
        assertTrue("about 10 s", System.currentTimeMillis() - start >= 7000);
        assertFalse("reward granted", GifShareLock.isShareLocked(app()));
        // Once the countdown has ended, back finishes the screen.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }
}
