/*
 * Robolectric tests for the image combiner. CombineEditorActivity receives picked image URIs in
 * EXTRA_STREAM and lists them, and a synthetic touch drag can reorder the rows. Its Next button
 * starts CombineImageActivity, and saving there through a name dialog writes a JPEG under
 * WorkPaths.getSavedMemesCombined. Each later screen is built from the intent popped with
 * shadowOf(...).getNextStartedActivity, so it exists only after the earlier screen's click. The
 * tests also cover a screen recreated before a gallery result arrives, and saving under a name
 * that already exists.
 */
package com.obletix.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obletix.combiner.CombineEditorActivity;
import com.obletix.combiner.CombineImageActivity;
import com.obletix.combiner.CombinePanel;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** List the chosen images, drag to reorder, join them vertically with resize and save. */
@RunWith(RobolectricTestRunner.class)
// LEGACY: NATIVE's BitmapFactory.decodeFile needs --add-opens java.base/java.io on the test JVM
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CombineTest {

    /**
     * Builds one gesture from the vertical centre of row fromRow to the centre of row toRow at
     * x=10: a down, a move halfway at 50 ms and an up at 100 ms. Rows are read by child index, so
     * both must already be laid out. For example, 60 px rows at tops 0 and 60 give y0=30, y1=90
     * and a move at 60.
     */
    private static void drag(ListView list, int fromRow, int toRow) {
        View from = list.getChildAt(fromRow);
        View to = list.getChildAt(toRow);
        float x = 10;
        float y0 = from.getTop() + from.getHeight() / 2f;
        float y1 = to.getTop() + to.getHeight() / 2f;
        // All three events share downTime t, so the list treats them as a single gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void reorderThenSaveJoinsImagesVertically() throws Exception {
        SavedTestSupport.grantStorage();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        // The first image is a 120x60 red PNG and the second a 60x40 blue PNG, both in the cache's
        // "picked" folder.
        File red = SavedTestSupport.writePng(dir, "red.png", 120, 60, Color.RED);
        File blue = SavedTestSupport.writePng(dir, "blue.png", 60, 40, Color.BLUE);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(red));
        uris.add(Uri.fromFile(blue));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), CombineEditorActivity.class);
        start.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        CombineEditorActivity editor = Robolectric.buildActivity(CombineEditorActivity.class, start).setup().get();
        final ListView list = editor.findViewById(android.R.id.list);
        // The child count is checked as well as the adapter count because drag reads the laid-out
        // rows through getChildAt, which returns null for rows not yet attached.
        SavedTestSupport.waitFor("two rows", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // The items are captured before the drag so the swap can be checked by value, whatever the
        // strings hold.
        String first = (String) list.getAdapter().getItem(0);
        String second = (String) list.getAdapter().getItem(1);

        drag(list, 0, 1);
        // Gives the list time to apply the drop before the adapter is read again.
        SavedTestSupport.settle(200);
        assertEquals("dragging the first row below the second swaps them", second, list.getAdapter().getItem(0));
        assertEquals(first, list.getAdapter().getItem(1));

        editor.findViewById(R.id.buttonNextL).performClick();
        // Pops the intent that the Next click started; the combine screen is then built from that
        // same intent, so it sees whatever the editor put in it.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(CombineImageActivity.class.getName(), next.getComponent().getClassName());

        CombineImageActivity combine = Robolectric.buildActivity(CombineImageActivity.class, next).setup().get();
        final CombinePanel panel = combine.findViewById(R.id.combineVertical);
        // The settle gives the panel time to lay out before its width is read. The draw then runs
        // its drawing code into a bitmap whose height is clamped to at least 1, because
        // Bitmap.createBitmap rejects a zero dimension.
        SavedTestSupport.settle(1500);
        assertTrue(panel.getWidth() > 0);
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), Math.max(1, panel.getHeight()), Bitmap.Config.ARGB_8888)));

        combine.findViewById(R.id.buttonSaveL).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is itself the EditText holding the file name.
        EditText name = (EditText) shadowOf(nameDialog).getView();
        name.setText("combined test");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SavedTestSupport.settle(100);

        // The saved file is named after the typed text with ".jpg" appended.
        final File out = new File(WorkPaths.getSavedMemesCombined(combine), "combined test.jpg");
        // The file may appear only after the click returns, so the test waits for a non-empty
        // length, then settles again before decoding.
        SavedTestSupport.waitFor("saved file", () -> out.length() > 0);
        SavedTestSupport.settle(300);
        Bitmap result = BitmapFactory.decodeFile(out.getPath());
        assertNotNull(result);
        // resize mode: both images get the widest width (120), so 60x40 becomes 120x80 under 120x60
        assertEquals(120, result.getWidth());
        // The heights add up to 60 + 80 = 140 whichever order the swap left the images in.
        assertEquals(140, result.getHeight());
    }

    @Test
    public void anImagePickedAfterTheScreenWasRecreatedIsListed() throws Exception {
        SavedTestSupport.grantStorage();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(SavedTestSupport.writePng(dir, "red.png", 40, 40, Color.RED)));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CombineEditorActivity.class);
        start.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The controller is kept, not just the activity, so that recreate() can be called on it
        // later.
        ActivityController<CombineEditorActivity> controller = Robolectric.buildActivity(CombineEditorActivity.class, start).setup();
        // controller.get() is used because the recreated editor does not exist yet.
        SavedTestSupport.waitFor("one row", () -> ((ListView) controller.get().findViewById(android.R.id.list)).getAdapter().getCount() == 1);

        // e.g. a rotation: the list is saved and loaded again into the new screen
        CombineEditorActivity editor = controller.recreate().get();
        final ListView list = editor.findViewById(android.R.id.list);
        // A count of one after recreate shows the listed image was carried into the new instance.
        SavedTestSupport.waitFor("restored row", () -> list.getAdapter().getCount() == 1);
        SavedTestSupport.settle(200);

        // addGallery prepares the editor so the add-image click has a target. The for-result
        // intent it starts is then answered with a file URI for blue.png.
        SavedTestSupport.addGallery(editor);
        editor.findViewById(R.id.buttonAddImage).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        File blue = SavedTestSupport.writePng(dir, "blue.png", 40, 40, Color.BLUE);
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blue)));
        // Two rows show that the result reached the recreated editor's list.
        SavedTestSupport.waitFor("picked row", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void savingUnderAnExistingNameAsksBeforeOverwriting() throws Exception {
        SavedTestSupport.grantStorage();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(SavedTestSupport.writePng(dir, "green.png", 40, 40, Color.GREEN)));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CombineEditorActivity.class);
        start.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        CombineEditorActivity editor = Robolectric.buildActivity(CombineEditorActivity.class, start).setup().get();
        final ListView list = editor.findViewById(android.R.id.list);
        SavedTestSupport.waitFor("one row", () -> list.getAdapter().getCount() == 1);
        editor.findViewById(R.id.buttonNextL).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        CombineImageActivity combine = Robolectric.buildActivity(CombineImageActivity.class, next).setup().get();

        // A three-byte file is planted under "taken.jpg" before saving, so typing "taken" collides
        // with it.
        File existing = new File(WorkPaths.getSavedMemesCombined(combine), "taken.jpg");
        existing.getParentFile().mkdirs();
        java.nio.file.Files.write(existing.toPath(), new byte[]{1, 2, 3});

        combine.findViewById(R.id.buttonSaveL).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("taken");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SavedTestSupport.settle(100);

        // The dialog that appears after the name dialog must be a different one and still showing.
        // Its neutral button is the cancel path.
        AlertDialog conflict = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(conflict != nameDialog && conflict.isShowing());
        conflict.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        SavedTestSupport.settle(300);
        // The length stays 3, so the planted bytes were not replaced.
        assertEquals("cancel keeps the old file", 3, existing.length());
    }
}
