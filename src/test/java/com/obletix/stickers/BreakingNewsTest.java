package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obletix.help.ActivityHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.BreakingNewsActivity;
import com.obletix.ui.EffectsActivity;
import com.obletix.ui.ShareToBreakingNews;
import com.obletix.view.NewsGeneratorView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Issue 7, job 6: a breaking-news image is saved with its headline drawn; a shared image reaches the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreakingNewsTest {

    @Before
    public void setUp() {
        ActivityHelper.setAppDataLoaded(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void newsImageIsSavedWithItsHeadlineDrawn() throws Exception {
        File picture = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "news.png", testImage(400, 300));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreakingNewsActivity.class)
                .putExtra("EXTRA_URI", Uri.fromFile(picture));
        BreakingNewsActivity activity = Robolectric.buildActivity(BreakingNewsActivity.class, intent).setup().get();
        NewsGeneratorView news = activity.findViewById(R.id.newsGeneratorView);
        waitFor("news picture", news::isImageLoaded);
        ((CheckBox) activity.findViewById(R.id.chkInludeTime)).setChecked(false);
        Bitmap plain = news.getBitmapForExport();

        EditText headline = activity.findViewById(R.id.editHeadline);
        headline.setText("Cats take over");
        headline.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Cats take over", news.getStringHeadline());

        activity.findViewById(R.id.buttonSaveL).performClick();
        AlertDialog nameDialog = (AlertDialog) StickerTestSupport.dialogWith(R.id.editInput);
        ((EditText) nameDialog.findViewById(R.id.editInput)).setText("news test");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(WorkPaths.getSavedMemes(activity), "news test.jpg");
        waitFor("saved news", () -> saved.exists() && BitmapFactory.decodeFile(saved.getAbsolutePath()) != null);
        Bitmap file = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(plain.getWidth(), file.getWidth());

        // the headline's pixels differ from the same picture without it; they lie in the banner
        // near the bottom, the top half of the picture is untouched
        int changedBottom = 0, changedTop = 0;
        for (int y = 0; y < file.getHeight(); y += 2) {
            for (int x = 0; x < file.getWidth(); x += 2) {
                int a = plain.getPixel(x, y), b = file.getPixel(x, y);
                int d = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
                if (d > 170) {
                    if (y > file.getHeight() / 2) changedBottom++; else changedTop++;
                }
            }
        }
        assertTrue("headline pixels: " + changedBottom, changedBottom > 50);
        assertTrue("outside the banner: " + changedTop, changedTop < changedBottom / 10);

        // crop: the composition goes to the cropper and the cropped picture comes back as the new one
        shadowOf(activity).clickMenuItem(R.id.menu_crop_image);
        Intent crop = StickerTestSupport.nextStarted(activity, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.getCropImageView().setCropRect(new Rect(0, 0, 400, 100));
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor("cropped picture", () -> { Bitmap b = news.getBitmapNews(); return b != null && b.getWidth() == 4 * b.getHeight(); });

        // the same composition goes on to the effects screen
        // (taps are ignored for a second after the crop, so a double tap cannot start two exports)
        Intent[] started = new Intent[1];
        waitFor("effects export", () -> {
            activity.findViewById(R.id.franeEffects).performClick();
            Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (EffectsActivity.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        Intent effects = started[0];
        assertTrue(effects.getBooleanExtra(EffectsActivity.EXTRA_NEWS_MEME, false));
        Bitmap handed = BitmapFactory.decodeFile(effects.getStringExtra(EffectsActivity.EXTRA_PATH));
        assertEquals(news.getBitmapNews().getWidth(), handed.getWidth());
    }

    @Test
    public void imageSharedFromAnotherAppIsHandedToBreakingNews() throws Exception {
        File picture = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png", testImage(40, 30));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        send.setClass(RuntimeEnvironment.getApplication(), ShareToBreakingNews.class);
        ShareToBreakingNews share = Robolectric.buildActivity(ShareToBreakingNews.class, send).setup().get();
        Intent next = StickerTestSupport.nextStarted(share, BreakingNewsActivity.class);
        Uri handed = next.getParcelableExtra("EXTRA_URI");
        assertNotNull(handed);
        Bitmap copy = BitmapFactory.decodeFile(handed.getPath());
        assertEquals(40, copy.getWidth());
        assertTrue(share.isFinishing());
    }
}
