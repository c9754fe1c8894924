/*
 * Checks the custom sticker page and the sticker settings dialog through the real activities. The
 * first test writes PNGs into the custom stickers folder, reloads storage and opens
 * StickerActivity from the editor's start intent. It then selects, edits, deletes and places a
 * sticker, following the grid's item count and the static customStickerToAdd. The second test
 * works on a StickerData object directly: Cancel must leave it unchanged, and OK must write the
 * toggles.
 */
package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.cell;
import static com.obletix.stickers.StickerTestSupport.pageGrid;
import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.obletix.data.StickerData;
import com.obletix.help.ActivityHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.sticker.StickerCustom;
import com.obletix.sticker.StickerEraserActivity;
import com.obletix.sticker.StickerSettingDialog;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.storage.WorkPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The custom sticker page (list, edit, delete, place) and the sticker settings dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomStickerTest {

    @Before
    public void setUp() {
        // Static state is reset before each test, because the first test reads customStickerToAdd
        // and no sticker category from an earlier test may carry over.
        ActivityHelper.setAppDataLoaded(true);
        StickerCustom.customStickerToAdd = null;
        StickerV3Helper.lastStickerCategory = 0;
    }

    @Test
    public void customStickersAreListedEditedDeletedAndPlaced() throws Exception {
        ActivityController<GeneratorActivity> editor = StickerTestSupport.editorOpeningStickers();
        File dir = new File(WorkPaths.getCustomStickersPath(editor.get()));
        File older = writePng(dir, "a.png", testImage(20, 20));
        // The first file is dated one minute back, so the newest-first order puts b.png in cell 0.
        older.setLastModified(System.currentTimeMillis() - 60000);
        File newer = writePng(dir, "b.png", testImage(20, 20));
        writePng(dir, "notes.jpg", testImage(20, 20));   // only PNG files are stickers
        // Storage is reloaded after the files are written; without this, the page would not list
        // them.
        new StickerCustomStorageV3(editor.get()).reload();
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class,
                StickerTestSupport.nextStarted(editor.get(), StickerActivity.class)).setup().get();

        // the custom page lists the newest first, then a row of blank cells
        View first = cell(activity, 0, 0);
        // The two PNGs plus 4 blank cells make 6 items; notes.jpg does not count.
        assertEquals(2 + 4, pageGrid(activity, 0).getAdapter().getItemCount());
        // Tapping the favourite button selects the cell, which Edit then acts on, and so does
        // Delete, whose message counts 1 selected.
        first.findViewById(R.id.favButtonGrid).performClick();
        activity.findViewById(R.id.buttonEditL).performClick();
        Intent edit = StickerTestSupport.nextStarted(activity, StickerEraserActivity.class);
        // The sticker being edited is the newer file, which confirms the order.
        assertEquals(newer.getAbsolutePath(), edit.getStringExtra(StickerEraserActivity.IMAGE_PATH));

        activity.findViewById(R.id.buttonDeleteL).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 1 selected stickers?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is only awaited on the file; older.exists confirms that only the selected
        // sticker went.
        waitFor("file deleted", () -> !newer.exists());
        assertTrue(older.exists());
        // One sticker is left, still followed by the 4 blank cells.
        assertEquals(1 + 4, pageGrid(activity, 0).getAdapter().getItemCount());

        // tapping the remaining sticker places it in the meme
        cell(activity, 0, 0).performClick();
        // Placing a sticker stores its path in the static field and finishes the activity; the
        // editor then adds it on resume.
        assertEquals(older.getAbsolutePath(), StickerCustom.customStickerToAdd);
        assertTrue(activity.isFinishing());
        assertNotNull(StickerTestSupport.stickerAddedOnResume(editor));
    }

    @Test
    public void stickerSettingsDialogWritesTheChosenLocksOnOkOnly() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // The sticker starts with X and Y both locked and centre snap on.
        StickerData data = new StickerData();
        data.lockX = true;
        data.lockY = true;
        data.centerSnap = true;

        StickerSettingDialog.makeStickerSettingDialog(activity, data);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.imageLockVert).performClick();
        ((CheckBox) dialog.findViewById(R.id.chkSnapCenter)).setChecked(false);
        dialog.findViewById(R.id.textCancel).performClick();
        // Cancel must discard the lock and snap changes made in the dialog.
        assertTrue(data.lockX && data.lockY && data.centerSnap);

        StickerSettingDialog.makeStickerSettingDialog(activity, data);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // the dialog opens on the sticker's current lock (X and Y)
        assertEquals(R.drawable.view_border_color, shadowOf(dialog.findViewById(R.id.imageLockAll).getBackground()).getCreatedFromResId());
        dialog.findViewById(R.id.imageLockVert).performClick();
        ((CheckBox) dialog.findViewById(R.id.chkSnapCenter)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkSnapRoation)).setChecked(true);
        dialog.findViewById(R.id.textOk).performClick();

        // After Lock Vertical and OK, only lockY stays set.
        assertFalse(data.lockX);
        assertTrue(data.lockY);
        assertFalse(data.centerSnap);
        assertTrue(data.snapRotation);
        assertFalse(dialog.isShowing());
    }
}
