/*
 * Checks image effects in two ways: by calling the effect methods directly on a small generated
 * bitmap, and by running the effects screen from a file to a saved JPEG. Pixel checks use fixed
 * points and colours, allowing tolerances for the lossy file. Most checks also confirm that the
 * source bitmap is neither recycled nor altered, since the effects are applied to one shared
 * source.
 */
package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.near;
import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.obletix.graphics.effects.BitmapProcessing;
import com.obletix.graphics.effects.EffectPrrogressListener;
import com.obletix.graphics.effects.EffectsHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.EffectsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** The effects change the pixels as their names say, on the screen and in the saved file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * The assertion on the source's pixel (2,2) shows this is testImage's colour at that point.
     */
    private static final int RED = Color.rgb(200, 40, 30);

    @Test
    public void namedEffectsChangePixelsAsTheirNamesSay() {
        Bitmap src = testImage(40, 40);
        // Inversion gives 255 minus each channel: (200,40,30) becomes (55,215,225).
        Bitmap inverted = EffectsHelper.getInverted(src);
        // Alpha is forced to 0xff before comparing, so that only the colour channels are checked.
        assertEquals(Color.rgb(55, 215, 225), inverted.getPixel(2, 2) | 0xff000000);
        Bitmap grey = EffectsHelper.getGrayScale(src);
        for (int x : new int[]{2, 20, 38}) {
            int c = grey.getPixel(x, 20);
            // Every sampled pixel in row 20 must have R = G = B.
            assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        }
        // Greyscale must keep brightness differences; the left and right ends of row 2 stay apart.
        assertTrue(Color.red(grey.getPixel(2, 2)) != Color.red(grey.getPixel(38, 2)));
        Bitmap sepia = EffectsHelper.getSephia(src, null);
        int s = sepia.getPixel(38, 2);
        // The sepia pixel must be warm: red above green above blue.
        assertTrue(Color.red(s) > Color.green(s) && Color.green(s) > Color.blue(s));
        Bitmap triggered = EffectsHelper.getTriggered(src);
        assertTrue(Color.red(triggered.getPixel(38, 2)) > 30 + 40);
        // the source is kept: every preview is made from the same bitmap
        assertFalse(src.isRecycled());
        assertEquals(RED, src.getPixel(2, 2));
    }

    @Test
    public void deepFrySteps() {
        Bitmap src = testImage(40, 40);
        // Starting from (150,120,90), red lies above 128 and blue below it, so contrast must move
        // them in opposite directions; green, near 128, is not checked.
        int mid = Color.rgb(150, 120, 90);
        Bitmap flat = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        flat.eraseColor(mid);
        // contrast pushes channels away from 128, saturation away from the grey value
        assertTrue(Color.red(BitmapProcessing.contrast(flat, 30, false, null).getPixel(4, 4)) > 150);
        assertTrue(Color.blue(BitmapProcessing.contrast(flat, 30, false, null).getPixel(4, 4)) < 90);
        // At saturation 200, red (above the grey value) must rise and blue (below it) must fall.
        int sat = BitmapProcessing.saturation(flat, 200, false).getPixel(4, 4);
        assertTrue(Color.red(sat) > 150 && Color.blue(sat) < 90);
        // colour depth 2 leaves only 0 and 255
        int two = BitmapProcessing.cdepth(flat, 2, false, null).getPixel(4, 4);
        // Red 150 must become 255, while green 120 and blue 90 must become 0.
        assertEquals(Color.rgb(255, 0, 0), two | 0xff000000);
        // sharpening keeps flat areas and raises edges
        Bitmap sharp = BitmapProcessing.sharpenMultiThread(src, false, null);
        // Pixel (5,20) lies in a flat red area and may differ from RED by at most 2.
        assertTrue(near(RED, sharp.getPixel(5, 20), 2));
        assertTrue(Color.red(sharp.getPixel(19, 2)) > Color.red(src.getPixel(19, 2)));
        // noise moves pixels of a flat image around its colour
        Bitmap noisy = BitmapProcessing.noise2(flat, false, 90);
        boolean changed = false;
        // Only the 8 diagonal pixels are checked; a single change among them is enough.
        for (int i = 0; i < 8; i++) changed |= noisy.getPixel(i, i) != mid;
        assertTrue(changed);
        // a chain reports rising progress and stops when told to
        ArrayList<Integer> progress = new ArrayList<>();
        Bitmap fried = EffectsHelper.getDeepFry04(src, false, new EffectPrrogressListener() {
            public void progressUpdate(int percent) { progress.add(percent); }
            public boolean countinueOperation(long startTime) { return true; }
        }, 1);
        assertNotNull(fried);
        // More than two progress reports, with the last one above the first.
        assertTrue(progress.size() > 2 && progress.get(progress.size() - 1) > progress.get(0));
        // A listener that answers false must make the chain stop and return null.
        assertNull(EffectsHelper.getDeepFry01(src, false, new EffectPrrogressListener() {
            public void progressUpdate(int percent) { }
            public boolean countinueOperation(long startTime) { return false; }
        }, 1));
        assertFalse(src.isRecycled());
    }

    @Test
    public void effectsScreenAppliesInvertAndSavesTheResult() throws Exception {
        // Storage permissions are granted because the screen saves to the saved-memes folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "effect.png", testImage(64, 48));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsActivity.class)
                .putExtra(EffectsActivity.EXTRA_PATH, picture.getAbsolutePath());
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        ImageView preview9 = activity.findViewById(R.id.effectPreview09);
        // The wait ends when preview 9 has a drawable, so the previews are ready before an effect
        // is tapped.
        waitFor("previews", () -> preview9.getDrawable() != null);
        ImageView shown = activity.findViewById(R.id.imageEffect);
        // The bitmap currently shown is kept so that the wait below can detect its replacement.
        Bitmap before = ((BitmapDrawable) shown.getDrawable()).getBitmap();

        activity.findViewById(R.id.viewEffect08).performClick();   // index 7: inverted
        // Bitmaps are compared by reference: a new bitmap must be shown, not the old one changed
        // in place.
        waitFor("inverted image", () -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != before);
        Bitmap after = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The on-screen result may differ from the inverted colour by at most 3; the saved JPEG
        // allows 12.
        assertTrue(near(Color.rgb(55, 215, 225), after.getPixel(3, 3), 3));

        activity.findViewById(R.id.buttonSave).performClick();
        AlertDialog nameDialog = (AlertDialog) StickerTestSupport.dialogWith(R.id.editInput);
        ((EditText) nameDialog.findViewById(R.id.editInput)).setText("inverted test");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(WorkPaths.getSavedMemes(activity), "inverted test.jpg");
        // The save counts as complete once the file exists and the toast shows the savedToPath
        // text followed by the folder path.
        waitFor("saved file", () -> saved.exists() && org.robolectric.shadows.ShadowToast.showedToast(
                activity.getString(R.string.savedToPath) + " " + saved.getParentFile().getAbsolutePath()));
        Bitmap file = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The saved file keeps the 64-pixel width of the 64x48 source.
        assertEquals(64, file.getWidth());
        assertTrue(near(Color.rgb(55, 215, 225), file.getPixel(3, 3), 12));
    }
}
