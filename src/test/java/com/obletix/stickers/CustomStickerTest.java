package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obletix.data.StickerData;
import com.obletix.help.ActivityHelper;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.sticker.StickerCustom;
import com.obletix.sticker.StickerEraserActivity;
import com.obletix.sticker.StickerSettingDialog;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.storage.WorkPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Issue 7, jobs 3 and 4: the custom sticker page (list, delete with undo) and the sticker settings dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomStickerTest {

    @Before
    public void setUp() {
        ActivityHelper.setAppDataLoaded(true);
        StickerCustom.customStickerToAdd = null;
        StickerV3Helper.lastStickerCategory = 0;
    }

    private static GridView customGrid(StickerActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0");
        return f == null || f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.stickerGrid);
    }

    private static void pickFromItemMenu(GridView grid, int position, String title) {
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.deleteStickerButton).performClick();
        waitFor("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void customStickersAreListedDeletedWithUndoAndPicked() throws Exception {
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class);
        File dir = new File(WorkPaths.getCustomStickersPath(controller.get()));
        File older = writePng(dir, "a.png", testImage(20, 20));
        older.setLastModified(System.currentTimeMillis() - 60000);
        File newer = writePng(dir, "b.png", testImage(20, 20));
        writePng(dir, "notes.jpg", testImage(20, 20));   // only PNG files are stickers
        StickerActivity activity = controller.setup().get();
        // the first tab is the custom sticker page
        activity.getSupportActionBar().setSelectedNavigationItem(0);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        waitFor("custom grid", () -> customGrid(activity) != null && customGrid(activity).getAdapter().getCount() == 2);
        GridView grid = customGrid(activity);
        String delete = activity.getString(R.string.delete);

        // delete the newest (first) sticker, then undo: it comes back and its file stays
        pickFromItemMenu(grid, 0, delete);
        assertEquals(1, grid.getAdapter().getCount());
        View decor = activity.getWindow().getDecorView();
        waitFor("snackbar", () -> decor.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        decor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor("undo", () -> grid.getAdapter().getCount() == 2);
        assertTrue(newer.exists());

        // delete it again and leave the screen: the pending delete is carried out
        pickFromItemMenu(grid, 0, delete);
        assertEquals(1, grid.getAdapter().getCount());
        controller.pause();
        assertFalse(newer.exists());
        assertTrue(older.exists());

        // "Edit" opens the sticker's file in the eraser
        controller.resume();
        pickFromItemMenu(grid, 0, activity.getString(R.string.edit));
        Intent edit = StickerTestSupport.nextStarted(activity, StickerEraserActivity.class);
        assertEquals(older.getAbsolutePath(), edit.getStringExtra(StickerEraserActivity.IMAGE_PATH));

        // tapping the remaining sticker hands its file to the editor
        grid.performItemClick(null, 0, 0);
        assertEquals(older.getAbsolutePath(), StickerCustom.customStickerToAdd);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerSettingsDialogWritesTheChosenLocksOnOkOnly() {
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        StickerData data = new StickerData();
        data.lockX = true;
        data.lockY = true;
        data.centerSnap = true;

        StickerSettingDialog.makeStickerSettingDialog(activity, data);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.imageLockVert).performClick();
        ((CheckBox) dialog.findViewById(R.id.chkSnapCenter)).setChecked(false);
        dialog.findViewById(R.id.textCancel).performClick();
        assertTrue(data.lockX && data.lockY && data.centerSnap);

        StickerSettingDialog.makeStickerSettingDialog(activity, data);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // the dialog opens on the sticker's current lock (X and Y)
        assertEquals(R.drawable.view_border_color, shadowOf(dialog.findViewById(R.id.imageLockAll).getBackground()).getCreatedFromResId());
        dialog.findViewById(R.id.imageLockVert).performClick();
        ((CheckBox) dialog.findViewById(R.id.chkSnapCenter)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chkSnapRoation)).setChecked(true);
        dialog.findViewById(R.id.textOk).performClick();

        assertFalse(data.lockX);
        assertTrue(data.lockY);
        assertFalse(data.centerSnap);
        assertTrue(data.snapRotation);
        assertFalse(dialog.isShowing());
    }
}
