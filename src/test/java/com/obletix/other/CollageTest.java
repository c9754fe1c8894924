/*
 * Robolectric tests drive CollageActivity by tapping its layout strip and preview, answering its
 * gallery requests with PNG files written to the cache directory, and reading pixels from the
 * preview bitmap and from the file it hands to GeneratorActivity. Before each test, setUp resets
 * the full-screen ad switcher and turns on the temporary layout lock. start builds the activity,
 * item brings a strip entry into view, and tap, fill and previewPixel all work in fractions of the
 * shown collage, so the tests do not depend on the view's size. make presses Next and returns the
 * editor intent, which one test then uses to open GeneratorActivity.
 */
package com.obletix.other;

import static com.obletix.other.OtherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.collage.data.CollageHelper;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.data.CaptionData;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The collage maker: a picture per cell, the editor's placeholder captions, and the free build's layout lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    // CollageStorage: 4 = two image cells side by side under a 30 % text band, 25 % border;
    // 6 = a locked 2x2 layout (left column text, right column images)
    private static final int TWO_CELLS = 4;
    private static final int LOCKED = 6;

    /**
     * Both calls are static, so they run before every test to give each one the same ad state and
     * a layout lock that is switched on; the locked-layout test relies on the lock.
     */
    @Before
    public void setUp() {
        FullScreenAdSwitcher.reset();
        CollageHelper.setTempLayoutLock(true);
    }

    /**
     * A null picture starts the collage maker with no shared picture, and the settle lets work
     * posted during setup run.
     */
    private static ActivityController<CollageActivity> start(Uri picture) {
        Intent intent = new Intent(app(), CollageActivity.class);
        if (picture != null) {
            intent.putExtra(CollageActivity.EXTRA_URI, picture);
        }
        ActivityController<CollageActivity> c = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        settle(200);
        return c;
    }

    /**
     * The RecyclerView binds only the rows near what is shown, and
     * findViewHolderForAdapterPosition is null for an unbound position, so the strip is scrolled
     * and the looper settled first.
     */
    private static View item(CollageActivity a, int position, int id) {
        RecyclerView strip = a.findViewById(R.id.recyclerCollageLayouts);
        strip.scrollToPosition(position);
        settle(100);
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Builds a 120 by 80 PNG in the cache directory, passed as a file Uri the way a gallery result
     * carries it.
     */
    private static Uri png(String name, int color) throws Exception {
        return Uri.fromFile(writePng(app().getCacheDir(), name, 120, 80, color));
    }

    /** Taps the preview at a point given as fractions of the shown collage. */
    private static void tap(CollageActivity a, float fx, float fy) {
        ImageView preview = a.findViewById(R.id.imageCollagePreview);
        // Fractions times the drawable's intrinsic size give bitmap coordinates, and mapPoints
        // moves them through the image matrix into view coordinates; for example, 0.25 across a
        // 1080-wide collage is x 270 before mapping.
        float[] p = {fx * preview.getDrawable().getIntrinsicWidth(), fy * preview.getDrawable().getIntrinsicHeight()};
        preview.getImageMatrix().mapPoints(p);
        // A DOWN and an UP at the same point count as a single tap on the preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    /** Taps a cell of the two-cell layout and answers the gallery with the picture. */
    private static void fill(CollageActivity a, float fx, Uri picture) {
        // A height of 0.65 lies below the 30 % text band, so the tap hits an image cell and not
        // the caption area.
        tap(a, fx, 0.65f);
        // Tapping a cell must start a gallery request; the result is sent back to that same
        // intent.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static int previewPixel(CollageActivity a, float fx) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageCollagePreview)).getDrawable()).getBitmap();
        // Samples at the same 0.65 height that fill taps, rounded to a whole pixel.
        return b.getPixel(Math.round(fx * b.getWidth()), Math.round(0.65f * b.getHeight()));
    }

    /** Next (all cells filled): the collage file handed to the editor, and the editor's intent. */
    private static Intent make(CollageActivity a) {
        // Earlier gallery requests are cleared so that the next started activity is the one Next
        // launches.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.buttonCollageNext).performClick();
        Intent gen = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), gen.getComponent().getClassName());
        assertTrue(gen.getBooleanExtra(GeneratorActivity.EXTRA_CUSTOM, false));
        return gen;
    }

    @Test
    public void eachCellTakesItsOwnPictureAndTheCollageKeepsThem() throws Exception {
        CollageActivity a = start(png("blue1.png", Color.BLUE)).get();
        // Choosing the two-cell layout puts the picture passed at start into the first cell.
        item(a, TWO_CELLS, R.id.collageImage).performClick();
        assertEquals("the shared picture fills the first cell", Color.BLUE, previewPixel(a, 0.25f));
        // With the right cell still empty, Next asks for a picture instead of opening the editor.
        a.findViewById(R.id.buttonCollageNext).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("next asks for the empty cell", Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(png("blue2.png", Color.BLUE)));
        fill(a, 0.25f, png("red.png", Color.RED));
        assertEquals("refilled", Color.RED, previewPixel(a, 0.25f));
        assertEquals(Color.BLUE, previewPixel(a, 0.75f));

        byte[] bytes = Files.readAllBytes(new File(make(a).getStringExtra(GeneratorActivity.EXTRA_PATH)).toPath());
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The saved collage is 1080 square. Row 700 is near 0.65 × 1080 = 702 and below the band
        // ending at 0.3 × 1080 = 324, while x 270 and 810 are the centres of the two halves.
        assertEquals(1080, b.getWidth());
        assertEquals(1080, b.getHeight());
        assertEquals("left cell", Color.RED, b.getPixel(270, 700));
        assertEquals("right cell", Color.BLUE, b.getPixel(810, 700));
        assertEquals("text band", Color.WHITE, b.getPixel(540, 150));
        // x 540 is the middle of the width, where the border separates the two cells.
        assertEquals("border between the cells", Color.WHITE, b.getPixel(540, 700));
    }

    @Test
    public void unreadablePictureLeavesTheCellsAsTheyWere() throws Exception {
        CollageActivity a = start(null).get();
        item(a, TWO_CELLS, R.id.collageImage).performClick();
        // The colour of an empty cell is recorded so it can be compared after the failed load.
        int empty = previewPixel(a, 0.75f);
        fill(a, 0.25f, png("red.png", Color.RED));
        File broken = new File(app().getCacheDir(), "broken.png");
        Files.write(broken.toPath(), "not a picture".getBytes());
        // Text bytes under a .png name cannot be decoded, so the app shows its error toast and
        // neither cell changes.
        fill(a, 0.75f, Uri.fromFile(broken));
        assertEquals(a.getString(R.string.somethingWrong), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, previewPixel(a, 0.25f));
        assertEquals(empty, previewPixel(a, 0.75f));
    }

    @Test
    public void editorPlacesTheLayoutsPlaceholderCaptionInItsTextRect() throws Exception {
        // the app data the main screen loads (which clears the collage registry)
        grantStorage();
        LoadHelper.loadEssentialData(app());
        LoadHelper.loadMemeData(app());
        ActivityHelper.setAppDataLoaded(true);
        CollageActivity a = start(png("red.png", Color.RED)).get();
        item(a, TWO_CELLS, R.id.collageImage).performClick();
        fill(a, 0.75f, png("blue.png", Color.BLUE));
        Intent gen = make(a);
        // The editor is built from the intent Next produced, with the path and custom flag checked
        // in make.
        GeneratorActivity editor = Robolectric.buildActivity(GeneratorActivity.class, gen).setup().get();
        CaptionPanel panel = editor.findViewById(R.id.captionPanel);
        waitFor("placeholder caption", () -> {
            View root = editor.getWindow().getDecorView();
            // Each poll draws the whole window into an off-screen 480 by 800 bitmap, giving the
            // editor's drawing code a chance to run before the caption count is checked.
            root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            return panel.getCaptionArray().size() > 0;
        });
        assertEquals(1, panel.getCaptionArray().size());
        CaptionData caption = panel.getCaptionData(0);
        assertTrue(caption.isPlaceHolder());
        assertEquals(a.getString(R.string.tapToAdd), caption.text);
        // in the 30 % text band: centred, 91 % of its width, 5 % down it
        assertEquals(91, caption.width, 0.5);
        assertEquals(panel.getBitmapDimensions().getX() / 2, caption.startX, 1);
        // The expected top is 5 % of a band that is 30 % of the height; for a 1080-high bitmap
        // that is 0.05 × 0.3 × 1080 = 16.2.
        assertEquals(0.05f * 0.3f * panel.getBitmapDimensions().getY(), caption.startY, 1);
    }

    @Test
    public void lockedLayoutAsksAndTheAdRewardUnlocksIt() {
        // A stored unlock time of 0 makes the test start with the layouts locked, as the visible
        // pro label shows.
        SettingsHelper.setCollageUnlockTime(app(), 0);
        ActivityController<CollageActivity> c = start(null);
        CollageActivity a = c.get();
        assertEquals(View.VISIBLE, item(a, LOCKED, R.id.proLabel).getVisibility());

        // Tapping a locked layout opens the lock dialog instead of applying the layout.
        item(a, LOCKED, R.id.collageImage).performClick();
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lock.isShowing());
        View watchAd = lock.findViewById(R.id.linearWatchAd);
        assertNotNull("the lock dialog", watchAd);

        // Watching the ad closes the dialog, unlocks the layouts and stores the current time,
        // which must be less than a minute old.
        watchAd.performClick();
        assertFalse(lock.isShowing());
        assertFalse(CollageHelper.areLayoutsLocked(a));
        long stored = SettingsHelper.getCollageUnlockTime(app());
        assertTrue(System.currentTimeMillis() - stored < 60000);

        // back from the ad
        c.pause().resume();
        settle(200);
        // After the pause and resume, the latest dialog is the congratulations dialog and the pro
        // label is hidden.
        AlertDialog unlocked = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(unlocked.findViewById(R.id.textCongrats));
        assertEquals(View.INVISIBLE, item(a, LOCKED, R.id.proLabel).getVisibility());

        item(a, LOCKED, R.id.collageImage).performClick();
        // The latest dialog is still the same instance, so the tap opened no new lock dialog.
        assertSame("no second lock dialog", unlocked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
