package com.obletix.firebase;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.obletix.data.Meme;
import com.obletix.help.SettingsHelper;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.memegen6source.AppConfigRemote;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.DownloadActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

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
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseTestSupport.ShadowPlayServicesPresent.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirebaseJobsTest extends FirebaseTestSupport {

    private static final String PACK_DIR = "memedata/5e7ztjatoz5mgayyj5ae/";

    private DownloadActivity startDownloadScreenAndAccept() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        AlertDialog start = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    private static String status(DownloadActivity activity) {
        return ((TextView) activity.findViewById(R.id.textDownloadStatus)).getText().toString();
    }

    @Test
    public void eventLoggedByTheAppReachesFirebaseAnalytics() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        AppMeasurementSdk.getInstance(app).setEventInterceptor(new AppMeasurementSdk.EventInterceptor() {
            @Override
            public void interceptEvent(String origin, String name, Bundle params, long timestamp) {
                events.add(name);
            }
        });

        startDownloadScreenAndAccept();

        waitFor("DownloadAllMemes event", () -> events.contains("DownloadAllMemes"));
    }

    @Test
    public void remoteEmergencyMessageChangedOnServerIsShownOnMainScreen() throws Exception {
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

    private GeneratorActivity openInEditor(int memeIndex) {
        Intent intent = new Intent(app, GeneratorActivity.class);
        intent.putExtra(GeneratorActivity.EXTRA_MEME_INDEX, memeIndex);
        return Robolectric.buildActivity(GeneratorActivity.class, intent).setup().get();
    }

    private static boolean editorShowsImage(GeneratorActivity editor, int width) {
        CaptionPanel panel = (CaptionPanel) editor.findViewById(R.id.captionPanel);
        android.graphics.Bitmap bitmap = panel.getBitmapForCrop();
        return bitmap != null && bitmap.getWidth() == width;
    }

    @Test
    public void missingTemplateImageDownloadsFromServerAndOpensInEditor() throws Exception {
        int index = notBundled("waiting_skeleton.jpg");
        Meme meme = Meme.getMemeSeznam(app).get(index);
        serve("memedata/memes202101/" + meme.getImeSlike(), png(40, 30));

        final GeneratorActivity editor = openInEditor(index);

        waitFor("image shown in editor", () -> editorShowsImage(editor, 40));
        assertTrue(meme.isImageInInternal(app));
    }

    @Test
    public void memePackDownloadsUnzipsAndAMemeFromItOpens() throws Exception {
        int index = notBundled("clapping_seal.jpg");
        Meme meme = Meme.getMemeSeznam(app).get(index);
        serve(PACK_DIR + DownloadActivity.memeDownloadTestFile, "54fr84gr\n".getBytes("UTF-8"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        zos.putNextEntry(new ZipEntry(meme.getImeSlike()));
        zos.write(png(50, 20));
        zos.closeEntry();
        zos.close();
        serve(PACK_DIR + DownloadActivity.memeDownloadFileName, zip.toByteArray());

        DownloadActivity activity = startDownloadScreenAndAccept();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final ShadowDownloadManager host = shadowOf(dm);
        waitFor("download enqueued", () -> host.getRequestCount() == 1);

        // the host's part: move the bytes, mark the download done, tell the app
        long id = SettingsHelper.getMemeDownloadId(app);
        DownloadManager.Request request = host.getRequest(id);
        ShadowDownloadManager.ShadowRequest req = shadowOf(request);
        File dest = new File(req.getDestination().getPath());
        dest.getParentFile().mkdirs();
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            Files.copy(in, dest.toPath());
        }
        req.setTotalSize(dest.length());
        req.setBytesSoFar(dest.length());
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        waitFor("pack unzipped", () -> SettingsHelper.getMemeFisnishUzip(app));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.memesAlreadyDownloaded), status(activity));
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
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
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
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }
}
