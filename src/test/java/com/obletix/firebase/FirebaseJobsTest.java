/*
 * Robolectric tests of the app's jobs that depend on Firebase and on a download host: analytics
 * events, remote config values and their refresh limit, template images fetched on demand, the
 * meme pack download and unzip, anonymous sign-in before reading from Storage, and the censored
 * meme list. Each test first places responses with serve, or stops server, then runs the real
 * activities or helpers. It polls with waitFor until stored settings, screen text or files show
 * the outcome. The app context, server, serve, png and waitFor all come from FirebaseTestSupport.
 */
package com.obletix.firebase;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.obletix.data.Meme;
import com.obletix.data.Vector2D;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.memegen6source.AppConfigRemote;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.DownloadActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServicesPresent.class)
// LEGACY decodes the real image sizes; NATIVE's BitmapFactory.decodeFile needs
// --add-opens java.base/java.io=ALL-UNNAMED on the test JVM
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FirebaseJobsTest extends FirebaseTestSupport {

    /**
     * Path prefix under which the pack's test file and zip archive are served in the pack download
     * test.
     */
    private static final String PACK_DIR = "memedata/5e7ztjatoz5mgayyj5ae/";

    /**
     * Building the download screen with setup() shows its start prompt, which is the newest alert
     * dialog at that point; pressing the positive button starts the check and download.
     */
    private DownloadActivity startDownloadScreenAndAccept() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        AlertDialog start = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    /**
     * Returns the status line's text, which the tests compare with string resources to see how a
     * download ended.
     */
    private static String status(DownloadActivity activity) {
        return ((TextView) activity.findViewById(R.id.textDownloadStatus)).getText().toString();
    }

    @Test
    public void eventLoggedByTheAppReachesFirebaseAnalytics() throws Exception {
        // The list is synchronized because the interceptor adds event names while waitFor reads
        // them.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Each event the app logs passes through this interceptor, which records only its name.
        AppMeasurementSdk.getInstance(app).setEventInterceptor(new AppMeasurementSdk.EventInterceptor() {
            @Override
            public void interceptEvent(String origin, String name, Bundle params, long timestamp) {
                events.add(name);
            }
        });

        final DownloadActivity activity = startDownloadScreenAndAccept();

        waitFor("DownloadAllMemes event", () -> events.contains("DownloadAllMemes"));
        // the server has no pack: the mirror check ends in the error
        waitFor("check done", () -> app.getString(R.string.downloadFailed).equals(status(activity)));
    }

    @Test
    public void remoteEmergencyMessageChangedOnServerIsShownOnMainScreen() throws Exception {
        // Serves three remote entries: a show flag, a title and a message for the emergency
        // dialog.
        serve("remoteconfig.json", ("{\"entries\":{\"freeEmerShow\":\"true\",\"freeEmerTitle\":\"Server moved\","
                + "\"freeEmerText\":\"Saving works again from 10:00.\"}}").getBytes("UTF-8"));
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        // the main screen's onResume fetches the remote values and stores the message
        waitFor("remote config fetched", () -> SettingsHelper.getFireRemoteConfigTime(app) > 0);

        // coming back to the main screen from another one shows it
        AdDataV3.isBackToMain = true;
        main.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Server moved", ((TextView) dialog.findViewById(R.id.emerTitle)).getText().toString());
        assertEquals("Saving works again from 10:00.", ((TextView) dialog.findViewById(R.id.emerMsg)).getText().toString());
        // The dialog is dismissed so that the later check can tell a new dialog apart: if a second
        // one were shown, it would become the newest and would be showing.
        dialog.dismiss();

        // within the next 8 hours a return shows nothing again
        AdDataV3.isBackToMain = true;
        main.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Index of a library meme whose image is not bundled (it comes from the hosts or the pack). */
    private int notBundled(String image) {
        List<Meme> memes = Meme.getMemeSeznam(app);
        for (int i = 0; i < memes.size(); i++) {
            if (memes.get(i).getImeSlike().equals(image)) {
                assertFalse(memes.get(i).isImageInAssets(app));
                return i;
            }
        }
        throw new AssertionError(image + " not in the meme list");
    }

    /**
     * Mirrors loadAppData in EditorTestSupport but grants no storage permissions, then builds the
     * editor for the given catalogue index.
     */
    private GeneratorActivity openInEditor(int memeIndex) {
        // the main screen loads the app data before it opens the editor
        LoadHelper.loadEssentialData(app);
        LoadHelper.loadMemeData(app);
        ActivityHelper.setAppDataLoaded(true);
        Intent intent = new Intent(app, GeneratorActivity.class);
        intent.putExtra(GeneratorActivity.EXTRA_MEME_INDEX, memeIndex);
        return Robolectric.buildActivity(GeneratorActivity.class, intent).setup().get();
    }

    /**
     * Compares the panel's width with the width of the PNG served. Each test serves a different
     * width (40, 50 or 60), so the width shows which source the image came from.
     */
    private static boolean editorShowsImage(GeneratorActivity editor, int width) {
        CaptionPanel panel = (CaptionPanel) editor.findViewById(R.id.captionPanel);
        Vector2D size = panel.getBitmapDimensions();
        return size != null && size.getX() == width;
    }

    @Test
    public void missingTemplateImageDownloadsFromServerAndOpensInEditor() throws Exception {
        int index = notBundled("waiting_skeleton.jpg");
        Meme meme = Meme.getMemeSeznam(app).get(index);
        serve("memedata/memes202101/" + meme.getImeSlike(), png(40, 30));

        final GeneratorActivity editor = openInEditor(index);

        waitFor("image shown in editor", () -> editorShowsImage(editor, 40));
        // A downloaded template image is expected to be kept in internal storage.
        assertTrue(meme.isImageInInternal(app));
    }

    @Test
    public void memePackDownloadsUnzipsAndAMemeFromItOpens() throws Exception {
        int index = notBundled("waiting_skeleton.jpg");
        Meme meme = Meme.getMemeSeznam(app).get(index);
        serve(PACK_DIR + DownloadActivity.memeDownloadTestFile, "54fr84gr\n".getBytes("UTF-8"));
        // Builds a zip in memory with one entry, named after the meme's image, that holds a 50x20
        // PNG.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        zos.putNextEntry(new ZipEntry(meme.getImeSlike()));
        zos.write(png(50, 20));
        zos.closeEntry();
        zos.close();
        serve(PACK_DIR + DownloadActivity.memeDownloadFileName, zip.toByteArray());

        final DownloadActivity activity = startDownloadScreenAndAccept();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final ShadowDownloadManager host = shadowOf(dm);
        // Exactly one request must be enqueued with the system DownloadManager before the test
        // plays the host's part.
        waitFor("download enqueued", () -> host.getRequestCount() == 1);

        // the host's part: move the bytes, mark the download done, tell the app
        long id = SettingsHelper.getMemeDownloadId(app);
        // The id of the enqueued request is read from the app's stored settings, and it is used to
        // find the request in the shadow.
        DownloadManager.Request request = host.getRequest(id);
        ShadowDownloadManager.ShadowRequest req = shadowOf(request);
        File dest = new File(req.getDestination().getPath());
        dest.getParentFile().mkdirs();
        // Copies the served archive from the request's URI to the file the app asked for.
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            Files.copy(in, dest.toPath());
        }
        req.setTotalSize(dest.length());
        req.setBytesSoFar(dest.length());
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Sends the completion broadcast with the request id, which hands control back to the
        // app's download handling.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        waitFor("pack unzipped", () -> app.getString(R.string.memesAlreadyDownloaded).equals(status(activity)));
        assertTrue(SettingsHelper.getMemeFisnishUzip(app));
        // After the unzip the archive is expected to be deleted, while the image stays in internal
        // storage.
        assertFalse(dest.exists());
        assertTrue(meme.isImageInInternal(app));

        // the template opens from the pack, nothing more is downloaded
        server.stop();
        final GeneratorActivity editor = openInEditor(index);
        waitFor("image shown in editor", () -> editorShowsImage(editor, 50));
    }

    @Test
    public void downloadFromAServerThatIsDownShowsTheError() throws Exception {
        server.stop();

        final DownloadActivity activity = startDownloadScreenAndAccept();

        waitFor("error shown", () -> app.getString(R.string.downloadFailed).equals(status(activity)));
        // With the server down, the error is shown before any DownloadManager request is made.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void aStoredDownloadThatIsGoneShowsTheFailure() {
        // Stores a download id that has no matching request in the shadow DownloadManager.
        SettingsHelper.setMemeDownloadId(app, 42);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        // The failure is read right after setup() with no waiting, so it must already be set while
        // the screen is being created.
        assertEquals(app.getString(R.string.downloadFailed), status(activity));
    }

    @Test
    public void storageImageDownloadSignsInAnonymouslyFirst() throws Exception {
        serve("remoteconfig.json", "{\"entries\":{\"useFireStorageMemeImages\":\"true\"}}".getBytes("UTF-8"));
        int index = notBundled("waiting_skeleton.jpg");
        Meme meme = Meme.getMemeSeznam(app).get(index);
        // only the Storage bucket holds the image
        serve("example-memedata/memes202101/" + meme.getImeSlike(), png(60, 30));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // the remote values are read as the main screen does
        AppConfigRemote.checkReadTime(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        waitFor("remote config fetched", () -> SettingsHelper.getFireRemoteConfigTime(app) > 0);

        final GeneratorActivity editor = openInEditor(index);

        waitFor("image shown in editor", () -> editorShowsImage(editor, 60));
        // A current anonymous user exists only after the image was fetched, when there was none
        // before.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void memesCensoredOnServerAreHiddenFromTheList() throws Exception {
        serve("remoteconfig.json", "{\"entries\":{\"censoredMemesVersion\":\"2\",\"censoredMemes\":\"1\"}}".getBytes("UTF-8"));
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("remote config fetched", () -> SettingsHelper.getFireRemoteConfigTime(app) > 0);

        // the next return to the main screen stores the list
        main.pause().resume();
        // The stored file's name carries the same version number (2) that was served.
        final File stored = new File(app.getFilesDir(), "hiddenids/hiddenidsV2.data");
        waitFor("censor list stored", () -> stored.exists() && SettingsHelper.getCensorVersionLoaded(app) == 2);

        // Clears the cached meme list so that it is loaded again with the hidden ids applied.
        Meme.resetLoadedMemes();
        List<String> images = new ArrayList<>();
        for (Meme m : Meme.getMemeSeznam(app)) images.add(m.getImeSlike());
        assertFalse(images.contains("happy_dog.jpg"));
        assertTrue(images.contains("confused_cat.jpg"));
    }

    @Test
    public void remoteValuesAreNotFetchedAgainWithinTwelveHours() throws Exception {
        serve("remoteconfig.json", "{\"entries\":{\"tenorFsInterval\":\"9\"}}".getBytes("UTF-8"));
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppConfigRemote.checkReadTime(activity);
        waitFor("remote config fetched", () -> SettingsHelper.getFireRemoteConfigTime(app) > 0);
        // The value is served in minutes and returned in milliseconds: 9 × 60000 = 540000.
        assertEquals(9 * 60000, FireRemoteConfig.getTenorFsInterval(app));

        serve("remoteconfig.json", "{\"entries\":{\"tenorFsInterval\":\"3\"}}".getBytes("UTF-8"));
        long fetchTime = SettingsHelper.getFireRemoteConfigTime(app);
        // Clears FireRemoteConfig's static lastRefreshCalled field by reflection, so that the
        // second check is judged only by the stored fetch time.
        java.lang.reflect.Field last = FireRemoteConfig.class.getDeclaredField("lastRefreshCalled");
        last.setAccessible(true);
        last.setLong(null, 0);
        AppConfigRemote.checkReadTime(activity);
        // Leaves time for any fetch that was started to run before the looper is idled and the
        // values are checked.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // An unchanged fetch time and interval show that the value of 3 on the server was not
        // fetched.
        assertEquals(fetchTime, SettingsHelper.getFireRemoteConfigTime(app));
        assertEquals(9 * 60000, FireRemoteConfig.getTenorFsInterval(app));
    }
}
