/*
 * Starts the share-receiving activity with hand-made send intents and checks what it does with
 * them. A valid share copies an image into the internal custom-meme folder, shows a settings
 * dialog and, once that dialog is confirmed, opens the generator on the copy and finishes. A share
 * with no image, or a multiple share without a stream list, ends in the generic error dialog
 * instead. The work runs off the main thread, so each test waits on the main looper for the
 * dialog.
 */
package com.obletix.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.ShareToMemeGen;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

/** An image shared from another app becomes a custom meme and opens in the generator. */
@RunWith(RobolectricTestRunner.class)
public class ShareToMemeGenTest {

    @Test
    public void sharedImagesAreCopiedAndOpenedInTheGenerator() throws Exception {
        SavedTestSupport.grantStorage();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "otherapp");
        // The two images differ in size, so a copy width of 64 shows it came from the first one.
        File first = SavedTestSupport.writePng(dir, "cat.png", 64, 48, Color.YELLOW);
        File second = SavedTestSupport.writePng(dir, "dog.png", 30, 30, Color.CYAN);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(first));
        uris.add(Uri.fromFile(second));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setClass(RuntimeEnvironment.getApplication(), ShareToMemeGen.class);
        send.setType("image/png");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        ShareToMemeGen activity = Robolectric.buildActivity(ShareToMemeGen.class, send).setup().get();
        // A progress dialog shown during the copy must not satisfy the wait, so only a showing
        // non-progress alert counts.
        SavedTestSupport.waitFor("custom meme settings dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        });
        File[] copies = WorkPaths.getInternalCustomMemesImagesDir(activity).listFiles();
        // Two images are shared, yet exactly one copy must exist.
        assertEquals("only the first shared image is used", 1, copies.length);
        assertEquals(64, BitmapFactory.decodeFile(copies[0].getPath()).getWidth());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm click run before the started activity is read.
        SavedTestSupport.settle(100);
        Intent generator = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), generator.getComponent().getClassName());
        assertTrue(generator.getBooleanExtra("custom", false));
        // The generator gets the internal copy's path, not the shared file URI.
        assertEquals(copies[0].getPath(), generator.getStringExtra("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMultipleShareWithoutAStreamListEndsInTheErrorDialog() {
        SavedTestSupport.grantStorage();
        // No EXTRA_STREAM is added, so the stream list read by the activity is missing.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setClass(RuntimeEnvironment.getApplication(), ShareToMemeGen.class);
        ShareToMemeGen activity = Robolectric.buildActivity(ShareToMemeGen.class, send).setup().get();
        SavedTestSupport.waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.somethingWrong), shadowOf(error).getMessage().toString());
    }

    @Test
    public void aShareWithoutAnImageEndsInTheErrorDialog() {
        SavedTestSupport.grantStorage();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setClass(RuntimeEnvironment.getApplication(), ShareToMemeGen.class);
        ShareToMemeGen activity = Robolectric.buildActivity(ShareToMemeGen.class, send).setup().get();
        SavedTestSupport.waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.somethingWrong), shadowOf(error).getMessage().toString());
        // Confirming the error dialog must finish the activity.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SavedTestSupport.settle(100);
        assertTrue(activity.isFinishing());
    }
}
