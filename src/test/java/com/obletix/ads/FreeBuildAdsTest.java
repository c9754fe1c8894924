/*
 * Drives the free build with Robolectric through the main screen, the consent screen, the editor
 * and the interstitial host activity. Each test first resets shared static start-up state with
 * freeBuildStarted, then switches the shadow network off or on to make an ad network fail or load.
 * Worker threads post back to the main looper, which settle and waitFor keep running, and the
 * tests check which ad view, dialog or started activity appears.
 */
package com.obletix.ads;

import static com.obletix.ads.AdsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.adsclassic.InterstitialAdHelper;
import com.obletix.adsclassic.InterstitialLaunchActivity;
import com.obletix.dataprotection.ConsentDataActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.GetProActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The free build's banner, native and interstitial ads on the main screen and the editor. */
@RunWith(RobolectricTestRunner.class)
public class FreeBuildAdsTest {

    /** The next activity the given one started, skipping any others. */
    private static Intent started(Activity from, String className) {
        Intent i;
        // Started intents are consumed in order, so a later call only sees intents started after
        // the match, and null comes back when none matches.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void refusedConsentOnConsentScreenGivesNonPersonalisedAdmobBanner() {
        // Consent 0 means not asked yet, so setting up the main screen starts the consent screen.
        freeBuildStarted(0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent consent = started(main.get(), ConsentDataActivity.class.getName());
        assertNotNull("consent screen opened", consent);
        // Lets posted work run, so that an ad request made while consent is open would show up in
        // the layout.
        settle(100);
        assertEquals("no ad before the answer", 0, reklama(main.get()).getChildCount());

        ConsentDataActivity screen = Robolectric.buildActivity(ConsentDataActivity.class, consent).setup().get();
        // Declining finishes the consent screen and stores consent 2.
        screen.findViewById(R.id.buttonNo).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, SettingsHelper.getDataConsent(app()));

        // The main screen only loads a banner under the new answer after it is resumed again.
        main.pause().resume();
        waitFor("AdMob banner", () -> reklama(main.get()).getChildCount() > 0
                && texts(reklama(main.get())).contains("Ad (non-personalised)"));
        assertTrue(reklama(main.get()).getChildAt(0) instanceof AdView);
    }

    @Test
    public void bannerFallsBackFromAdmobToAppodeal() {
        freeBuildStarted(1);
        // Starting offline makes the first banner network fail before the main screen is set up.
        setOnline(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(200);
        // level 0 (AdMob) failed and was cleaned up; level 1 is Appodeal, shown on resume
        assertEquals(0, reklama(main.get()).getChildCount());

        // Back online, the next resume shows the fallback banner; a text of exactly "Ad|" means it
        // holds a single text view.
        setOnline(true);
        main.pause().resume();
        waitFor("Appodeal banner", () -> reklama(main.get()).getChildCount() == 1
                && reklama(main.get()).getChildAt(0) instanceof BannerView
                && texts(reklama(main.get())).equals("Ad|"));
    }

    @Test
    public void nativeExitAdShowsOnBackAndClosesWhenClicked() {
        freeBuildStarted(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(200);
        // Back on the main screen opens an exit dialog that holds a native ad.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View ad = dialog.findViewById(R.id.native_ad_cta_button);
        assertNotNull("native ad in the exit dialog", ad);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Ad|"));

        // The dialog closes asynchronously after the call-to-action click, hence the wait.
        ad.performClick();
        waitFor("exit dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void interstitialDueAfterFourSharesShowsOnReturnFromEditorAfterFallback() throws Exception {
        freeBuildStarted(1);
        // A share/save counter of 4 makes the interstitial due as soon as the editor opens.
        SettingsHelper.setShareSaveCounter(4, app());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // Offline while the editor opens, so the first interstitial request fails and the fallback
        // network is asked.
        setOnline(false);
        ActivityController<GeneratorActivity> editor = Robolectric.buildActivity(GeneratorActivity.class, customMeme()).setup();
        assertTrue("ad due after 4 shares", AdDataV3.timeToShowFsMainAd);
        settle(100); // AdMob (level 0) fails offline; Appodeal (level 1) is asked 500 ms later
        setOnline(true);
        // The helper is reached through the main activity, and the test waits until it reports a
        // loaded ad.
        waitFor("Appodeal interstitial loaded", () -> InterstitialAdHelper.getAdHelper(main.get()).isAdLoaded());

        // Leaving the editor and resuming the main screen is the return on which the due ad is
        // shown, and showing it resets the counter to 0.
        editor.pause().stop();
        main.pause().resume();
        waitFor("ad shown", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertNotNull(started(main.get(), "com.appodeal.ads.VideoActivity"));
        assertEquals(0, SettingsHelper.getShareSaveCounter(app()));
    }

    @Test
    public void screenHeldBackForDueInterstitialOpensWhenAdIsClosed() {
        freeBuildStarted(1);
        // Use time 0 and counter 0 keep the interstitial not yet due.
        SettingsHelper.setUseTime(app(), 0);
        SettingsHelper.setShareSaveCounter(0, app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent target = new Intent(main, GetProActivity.class);

        // Even when not due, this check loads an interstitial, which the next line waits for.
        AdDataV3.checkInterstitialAdStatus(main, System.currentTimeMillis());
        waitFor("interstitial loaded", () -> InterstitialAdHelper.getAdHelper(main).isAdLoaded());
        MainActHelper.launchIntentOrStoreForAd(main, target);
        assertNotNull("not due yet: opened at once", started(main, GetProActivity.class.getName()));

        // With use time 200 the next check makes the ad due, so the same launch goes through
        // InterstitialLaunchActivity instead of opening at once.
        SettingsHelper.setUseTime(app(), 200);
        AdDataV3.checkInterstitialAdStatus(main, System.currentTimeMillis());
        MainActHelper.launchIntentOrStoreForAd(main, target);
        Intent launch = started(main, InterstitialLaunchActivity.class.getName());
        assertNotNull("held back for the ad", launch);

        // The host activity shows the loaded AdMob ad, and showing it resets use time to 0.
        ActivityController<InterstitialLaunchActivity> host = Robolectric.buildActivity(InterstitialLaunchActivity.class, launch).setup();
        waitFor("AdMob interstitial shown", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertNotNull(started(main, "com.google.android.gms.ads.AdActivity"));
        assertEquals(0, SettingsHelper.getUseTime(app()));

        host.pause().resume(); // the ad was closed
        // After the ad closes, the host finishes and starts the intent it held back.
        assertTrue(host.get().isFinishing());
        assertNotNull("held screen opened", started(host.get(), GetProActivity.class.getName()));
    }

    /**
     * Writes a 200×150 single-colour PNG into the app's files and builds an editor intent that
     * opens it as a custom meme at scale 1.
     */
    private static Intent customMeme() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF1E3CD2);
        File f = new File(app().getFilesDir(), "ads_custom.png");
        FileOutputStream os = new FileOutputStream(f);
        // PNG is lossless, so the quality value of 100 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return new Intent(app(), GeneratorActivity.class)
                .putExtra(GeneratorActivity.EXTRA_CUSTOM, true)
                .putExtra(GeneratorActivity.EXTRA_PATH, f.getAbsolutePath())
                .putExtra(GeneratorActivity.EXTRA_SCALE, 1);
    }
}
