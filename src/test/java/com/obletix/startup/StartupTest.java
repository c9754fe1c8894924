/*
 * Runs the splash start-up flow under Robolectric and follows each branch it can take: the
 * signature block, the one-time resets, moving old custom memes, the internet and restore step,
 * consent, picker mode and a pending download. The free or paid build kind is a cached static in
 * AppVersion that is forced through reflection and cleared before and after each test. Much of the
 * start-up runs on other threads that post back to the main looper, so tests idle that looper in
 * loops until an alert or a started activity appears. Several tests call splash steps directly to
 * reach a branch without going through the earlier checks.
 */
package com.obletix.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.obletix.dataprotection.ConsentDataActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.DownloadActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.SplashActivity;
import com.obletix.memegen6source.StartChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import unnamed.AdsSettings;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up: splash screen, one-time resets, licence and signature checks, the free build's
 * internet/restore/consent steps, picker mode and the hand-over of a pending download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Set afresh before each test and shared by the helpers, such as giveConsent.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setFreeBuild(null);
    }

    @After
    public void tearDown() throws Exception {
        // Clears any build kind a test forced, such as the paid build below, so it is read afresh
        // afterwards.
        setFreeBuild(null);
    }

    /** AppVersion caches the build kind from appVersionIdentifier; null makes it read it again. */
    private static void setFreeBuild(Boolean free) throws Exception {
        // The field is static, so it is set with a null target; if it is renamed, every test fails
        // in setup.
        Field f = AppVersion.class.getDeclaredField("isFreeVersion");
        f.setAccessible(true);
        f.set(null, free);
    }

    /** Runs main-looper tasks (the splash posts from its own threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of idling plus 10 ms sleep, about 3 s of waiting, which is shorter
        // than the 20 s limit in SavedTestSupport.waitFor.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message
        // and not later in the test.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null for a dismissed dialog or a dialog that is not an alert, so callers waiting
        // on it only stop on a visible alert.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static String titleOf(AlertDialog d) {
        ShadowAlertDialog shadow = shadowOf(d);
        // String.valueOf turns a missing title into the text "null", so comparisons fail as
        // assertions instead of throwing.
        return String.valueOf(shadow.getTitle());
    }

    private void giveConsent() {
        // Stores consent value 1 so the start skips the consent screen and goes straight to
        // MainActivity, as the offline and picker tests expect.
        SettingsHelper.setDataConsent(app, 1);
    }

    @Test
    public void launchShowsSplashThenSignatureDialog() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        SplashActivity splash = c.get();
        assertNotNull(splash.findViewById(R.id.splashScreenLayout));
        assertNotNull(splash.findViewById(R.id.imageView1));

        // one-time resets ran and stored their markers
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored marker must equal StartChecker's current counter; when it matches, the reset
        // is skipped on the next start.
        assertEquals(StartChecker.resetAddContentToastCounter, sp.getInt("addContentToastReset", 0));
        assertTrue(sp.getBoolean("askOnGenClose", false));
        assertTrue(sp.getLong("firstStartTime", 0) > 0);

        // the app is not signed with an authorised key here: the blocking dialog ends the start
        waitFor(() -> latestAlert() != null);
        AlertDialog dialog = latestAlert();
        assertEquals(app.getString(R.string.signatureErrorTitle), titleOf(dialog));
        assertNotNull(dialog.findViewById(R.id.imageButtonGPlay));
        TextView text = dialog.findViewById(R.id.textDialog01);
        assertEquals(app.getString(R.string.signatureErrorMsgFree), text.getText().toString());
        // Nothing else is started while the signature dialog blocks the start.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Exit closes the app; the dialog cannot be touched away
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void resetsRunOncePerVersion() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        c.pause().stop().destroy();
        // the user turns the setting off again: the reset must not repeat on the next start
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("askOnGenClose", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The default here is true, so reading false proves the second start left the stored value
        // alone.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("askOnGenClose", true));
    }

    @Test
    public void olderCustomMemesMoveToTheInternalFolderOnStart() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File old = new java.io.File(com.obletix.storage.WorkPaths.getCustomHiddenMemes(app), "old.png");
        old.getParentFile().mkdirs();
        // Three bytes are written so the moved file's length proves the content was copied, not
        // just the name.
        java.nio.file.Files.write(old.toPath(), new byte[] {1, 2, 3});
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The move finishes off the main thread, so the test waits until the old file is gone.
        waitFor(() -> !old.exists());
        assertEquals(3, new java.io.File(com.obletix.storage.WorkPaths.getInternalCustomMemesImagesDir(app), "old.png").length());
    }

    @Test
    public void behindTheCheckConsentThenMainActivity() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        // Calls the internet step directly instead of waiting for it to follow the start-up
        // checks.
        splash.checkInternetAndProceed();
        ShadowLooper.idleMainLooper();

        // no consent stored yet: the consent screen comes first
        Intent consentIntent = shadowOf(splash).getNextStartedActivity();
        assertNotNull(consentIntent);
        assertEquals(ConsentDataActivity.class.getName(), consentIntent.getComponent().getClassName());
        // The splash stays open behind the consent screen, so it can be resumed afterwards.
        assertFalse(splash.isFinishing());

        ActivityController<ConsentDataActivity> cc = Robolectric.buildActivity(ConsentDataActivity.class, consentIntent).setup();
        ConsentDataActivity consent = cc.get();
        TextView par1 = consent.findViewById(R.id.gdprParag1);
        assertTrue(par1.getText().toString().startsWith(app.getString(R.string.app_name)));
        // Tapping yes must store consent 1 and close the consent screen.
        consent.findViewById(R.id.buttonYes).performClick();
        assertEquals(1, SettingsHelper.getDataConsent(app));
        assertTrue(consent.isFinishing());

        // back on the splash: on to MainActivity
        c.pause().resume();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the intent that opens MainActivity.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("splashInitComplete", false));
    }

    /** A device with Google Play services, so the purchase restore asks the billing library. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * Reports Play services as available for any context.
         */
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = com.obletix.firebase.ShadowPlayServicesPresent.class)
    public void restoreThroughBillingFindsNoProAndGoesOn() throws Exception {
        FirebaseApp.initializeApp(app);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        // Billing must already be set up right after the splash has started.
        assertTrue(splash.isBillingReady());
        splash.checkInternetAndProceed();
        // the store answers (no store here: no purchase) and the start goes on to the consent screen
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConsentDataActivity.class.getName(), next.getComponent().getClassName());
        // No purchase was found, so ads stay on.
        assertTrue(AdsSettings.getShowAds(app));
    }

    @Test
    public void offlineShowsNoInternetDialogAndNoGoesOn() throws Exception {
        giveConsent();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline, and the dialog shows at once
        // without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);

        splash.checkInternetAndProceed();
        AlertDialog dialog = latestAlert();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.noInternet), titleOf(dialog));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Answering no still goes on, and with consent stored the next screen is MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void paidBuildIsRefusedByTheLicenceCheck() throws Exception {
        // Forces the paid build so the licence check runs.
        setFreeBuild(false);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        // the licensing service never answers: the check ends in the licence failure dialog
        for (int i = 0; i < 50 && !splash.licenseFinished; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        waitFor(() -> latestAlert() != null);
        AlertDialog dialog = latestAlert();
        assertEquals(app.getString(R.string.licenceProblem01), titleOf(dialog));
        // Only the start of the message is fixed; more text can follow it.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith(app.getString(R.string.licenceFailed)));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Exit closes the app without going on
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void pickerModeReturnsMainActivityResult() throws Exception {
        giveConsent();
        // A pick intent for images puts the splash in picker mode.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, pick).setup();
        SplashActivity splash = c.get();
        assertTrue(splash.isPickerMode);

        splash.proceedToMain();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isPicker", false));
        // MainActivity is started for a result with request code 811, and the splash stays open to
        // receive it.
        assertEquals(811, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        assertFalse(splash.isFinishing());

        Intent picked = new Intent().setData(Uri.parse("file:///sdcard/meme.jpg"));
        // Delivering the picked URI makes the splash pass it on as its own OK result and finish.
        shadowOf(splash).receiveResult(main, Activity.RESULT_OK, picked);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals(picked.getData(), shadowOf(splash).getResultIntent().getData());
    }

    @Test
    public void pendingDownloadHandsOverToDownloadActivity() throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/memes.zip"));
        // The throwaway request takes the shadow manager's first id, so the tracked download gets
        // a later id.
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.zip"))); // real ids start at 1
        long id = dm.enqueue(request);
        ShadowDownloadManager.ShadowRequest running = Shadow.extract(request);
        // The download is marked as running at 100 of 1000 bytes, so start-up sees it as
        // unfinished.
        running.setStatus(DownloadManager.STATUS_RUNNING);
        running.setTotalSize(1000);
        running.setBytesSoFar(100);
        // Stores the id as the pending meme download, which sends the start to the download
        // screen.
        SettingsHelper.setMemeDownloadId(app, id);

        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        // downloadPending and downloadId are static fields on DownloadActivity, so this test sets
        // state that later tests can see.
        assertTrue(DownloadActivity.downloadPending);
        assertTrue(splash.isFinishing());

        // the download screen opens on the running download and shows its state
        ActivityController<DownloadActivity> dc = Robolectric.buildActivity(DownloadActivity.class, next).setup();
        DownloadActivity download = dc.get();
        Button button = download.findViewById(R.id.buttonDownloadMemes);
        // For a running download the button offers to cancel it.
        assertEquals(app.getString(R.string.cancelDownload), button.getText().toString());
        assertEquals(id, DownloadActivity.downloadId);

        // cancelling ends it; back then returns to the splash screen
        button.performClick();
        TextView status = download.findViewById(R.id.textDownloadStatus);
        assertEquals(app.getString(R.string.downloadCanceled), status.getText().toString());
        download.onBackPressed();
        Intent back = shadowOf(download).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // Going back clears the pending flag and returns to the splash screen.
        assertFalse(DownloadActivity.downloadPending);
    }
}
