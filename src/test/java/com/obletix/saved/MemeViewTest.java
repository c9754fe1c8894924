/*
 * Robolectric tests for viewing a saved meme. Before each test an 80x50 PNG named "my meme.png" is
 * written into the saved-memes directory. MemeViewActivity shows it, passes its path to
 * EffectsActivity, and shares it through a chooser with a FileProvider content URI; in picker mode
 * it returns the URI as its result. The shared-file helpers IntentHelper.sharePictureFromInternal
 * and FileSharer.sharePictureExternalCustom are checked the same way. read maps a provider URI to
 * its file, and sharedThroughProvider checks the chooser, the read grants and the streamed bytes.
 */
package com.obletix.saved;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.obletix.help.ActivityHelper;
import com.obletix.help.IntentHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MemeViewActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.EffectsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** View a saved meme, share it through the FileProvider, open it in effects, attach it. */
@RunWith(RobolectricTestRunner.class)
// LEGACY: NATIVE's BitmapFactory.decodeFile needs --add-opens java.base/java.io on the test JVM
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MemeViewTest {

    /**
     * Written again in setUp, so each test gets its own copy of the meme file.
     */
    private File meme;

    @Before
    public void setUp() throws Exception {
        SavedTestSupport.grantStorage();
        // Sets the data-loaded flag before any activity is built.
        ActivityHelper.setAppDataLoaded(true);
        meme = SavedTestSupport.writePng(new File(WorkPaths.getSavedMemes(RuntimeEnvironment.getApplication())),
                "my meme.png", 80, 50, Color.MAGENTA);
    }

    /**
     * The "isPicker" extra is added only when picker is true; otherwise it is absent.
     */
    private Intent viewIntent(boolean picker) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MemeViewActivity.class);
        i.putExtra(MemeViewActivity.FILE_PATH, meme.getPath());
        if (picker) {
            i.putExtra("isPicker", true);
        }
        return i;
    }

    /** The provider's file behind a content URI of the memeimages root. */
    private static Bitmap read(Uri uri) {
        // Same mapping as in ExportSyncTest: the "memeimages" root, then the last segment inside
        // the provider directory.
        assertEquals("memeimages", uri.getPathSegments().get(0));
        File f = new File(WorkPaths.getFileProviderPath(RuntimeEnvironment.getApplication()), uri.getLastPathSegment());
        return BitmapFactory.decodeFile(f.getPath());
    }

    /** The started chooser's send intent: the file's bytes behind a provider URI, with read grants. */
    private static Intent sharedThroughProvider(Activity activity, File file) throws Exception {
        // Pops the chooser, takes its wrapped send intent and checks the URI's scheme, authority
        // and read grant. Each initial intent must carry the same URI and grant. The stream is
        // then opened through the ContentResolver and must match the source file byte for byte.
        // The send intent is returned so callers can check more fields.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obletix.memegenerator.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            assertEquals(uri, ((Intent) p).getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue((((Intent) p).getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        return send;
    }

    @Test
    public void showsTheMemeAndSharesItThroughTheFileProvider() throws Exception {
        MemeViewActivity activity = Robolectric.buildActivity(MemeViewActivity.class, viewIntent(false)).setup().get();
        // Lets the image load before the drawable is read.
        SavedTestSupport.settle(200);
        ImageView image = activity.findViewById(R.id.savedMemeImageView);
        // A bitmap of 80x50 shows the meme is displayed at its original size.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(50, shown.getHeight());

        activity.findViewById(R.id.buttonEffectsL).performClick();
        Intent effects = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
        // EffectsActivity receives the meme's file path in the "path" extra.
        assertEquals(meme.getPath(), effects.getStringExtra("path"));

        activity.findViewById(R.id.buttonShareL).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obletix.memegenerator.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared copy decodes to the same 80x50 size.
        Bitmap shared = read(uri);
        assertEquals(80, shared.getWidth());
        assertEquals(50, shared.getHeight());
    }

    @Test
    public void pickerModeAttachesTheMemeAsTheResult() throws Exception {
        MemeViewActivity activity = Robolectric.buildActivity(MemeViewActivity.class, viewIntent(true)).setup().get();
        SavedTestSupport.settle(200);
        activity.findViewById(R.id.buttonShareL).performClick();

        // In picker mode the share button finishes the activity with a result instead of starting
        // a chooser.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the "isAttachement" flag, spelled exactly as the activity writes it.
        assertTrue(result.getBooleanExtra("isAttachement", false));
        Uri uri = result.getData();
        assertNotNull(uri);
        assertEquals("com.obletix.memegenerator.fileprovider", uri.getAuthority());
        assertEquals(50, read(uri).getHeight());
    }

    @Test
    public void sharesAPrivateFileAndAPickedNetworkThroughTheFileProvider() throws Exception {
        MemeViewActivity activity = Robolectric.buildActivity(MemeViewActivity.class, viewIntent(false)).setup().get();
        // The file in getFilesDir is shared by name only, and the helper resolves it.
        File internal = SavedTestSupport.writePng(activity.getFilesDir(), "internal.png", 30, 20, Color.CYAN);
        IntentHelper.sharePictureFromInternal(activity, internal.getName());
        sharedThroughProvider(activity, internal);

        File external = SavedTestSupport.writePng(Environment.getExternalStorageDirectory(), "external.png", 30, 20, Color.CYAN);
        FileSharer.sharePictureExternalCustom(activity, external);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // That entry sends the file to one specific package, which is asserted on the returned
        // send intent.
        assertEquals("com.facebook.katana", sharedThroughProvider(activity, external).getPackage());
    }
}
