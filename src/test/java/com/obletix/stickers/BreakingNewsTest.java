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

        // the same composition goes on to the effects screen
        activity.findViewById(R.id.franeEffects).performClick();
        Intent[] effects = new Intent[1];
        waitFor("effects start", () -> (effects[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(EffectsActivity.class.getName(), effects[0].getComponent().getClassName());
        assertTrue(effects[0].getBooleanExtra(EffectsActivity.EXTRA_NEWS_MEME, false));
        Bitmap handed = BitmapFactory.decodeFile(effects[0].getStringExtra(EffectsActivity.EXTRA_PATH));
        assertEquals(file.getWidth(), handed.getWidth());
    }

    @Test
    public void imageSharedFromAnotherAppIsHandedToBreakingNews() throws Exception {
        File picture = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png", testImage(40, 30));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        send.setClass(RuntimeEnvironment.getApplication(), ShareToBreakingNews.class);
        ShareToBreakingNews share = Robolectric.buildActivity(ShareToBreakingNews.class, send).setup().get();
        Intent[] next = new Intent[1];
        waitFor("breaking news start", () -> (next[0] = shadowOf(share).getNextStartedActivity()) != null);
        assertEquals(BreakingNewsActivity.class.getName(), next[0].getComponent().getClassName());
        Uri handed = next[0].getParcelableExtra("EXTRA_URI");
        assertNotNull(handed);
        Bitmap copy = BitmapFactory.decodeFile(handed.getPath());
        assertEquals(40, copy.getWidth());
        assertTrue(share.isFinishing());
    }
}
