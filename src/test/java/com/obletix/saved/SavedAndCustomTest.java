/*
 * Robolectric tests for the Saved list and Custom grid, each opened by clicking a drawer row in
 * MainActivity and then read from the fragment in mainContainer. The Saved test covers
 * newest-first order, opening a row in MemeViewActivity, choosing rows and passing them to
 * CombineEditorActivity, and sorting by name through the bottom sheet. The Custom test covers the
 * settings dialog that leads to GeneratorActivity and a delete that happens only after
 * confirmation. openFromDrawer clears earlier started activities, so each getNextStartedActivity
 * reads what the test's own clicks started.
 */
package com.obletix.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.combiner.CombineEditorActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.localmemes.SavedMemeGridFragment;
import com.obletix.localmemes.SavedMemeListFragment;
import com.obletix.localmemes.SortableFragment;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.MemeViewActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

/** The drawer's Saved list and Custom grid, started at MainActivity. */
@RunWith(RobolectricTestRunner.class)
// LEGACY: NATIVE's BitmapFactory.decodeFile needs --add-opens java.base/java.io on the test JVM
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SavedAndCustomTest {

    /**
     * Drawer positions of the Saved and Custom entries; they depend on the drawer adapter's order.
     */
    private static final int DRAWER_SAVED = 2;
    private static final int DRAWER_CUSTOM = 3;

    @Before
    public void setUp() {
        SavedTestSupport.grantStorage();
    }

    /**
     * Waits until the drawer has an entry at the given position, settles, clears started
     * activities, then clicks with id equal to the position.
     */
    private static MainActivity openFromDrawer(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView drawer = main.findViewById(R.id.left_drawer);
        SavedTestSupport.waitFor("drawer", () -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > position);
        SavedTestSupport.settle(300);
        shadowOf(main).clearNextStartedActivities();
        drawer.performItemClick(null, position, position);
        SavedTestSupport.settle(200);
        return main;
    }

    /**
     * Returns whichever fragment currently occupies mainContainer.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Reads the text_ime label of a laid-out child, so row is a child index and works only for
     * attached rows.
     */
    private static String rowName(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_ime)).getText().toString();
    }

    @Test
    public void savedListOpensSelectsCombinesAndSorts() throws Exception {
        File dir = new File(WorkPaths.getSavedMemes(RuntimeEnvironment.getApplication()));
        long now = System.currentTimeMillis();
        String[] names = {"alpha", "beta", "gamma"};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            File f = SavedTestSupport.writePng(dir, names[i] + ".png", 40, 40, colors[i]);
            // Modification times step back by a minute each: alpha is 3 min old, beta 2 min and
            // gamma 1 min, so newest-first puts gamma on top.
            f.setLastModified(now - (3 - i) * 60000L);
        }

        MainActivity main = openFromDrawer(DRAWER_SAVED);
        assertTrue(shown(main) instanceof SavedMemeListFragment);
        final ListView list = shown(main).getView().findViewById(android.R.id.list);
        // The adapter counts four items for the three files, and at least three child rows must be
        // attached before rowName is used.
        SavedTestSupport.waitFor("saved rows", () -> list.getAdapter().getCount() == 4 && list.getChildCount() >= 3);
        assertEquals("newest first by default", "gamma", rowName(list, 0));

        list.getChildAt(0).findViewById(R.id.memeSavedItem).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(MemeViewActivity.class.getName(), view.getComponent().getClassName());
        // The viewer gets the absolute path of the clicked row's file in the "filePath" extra.
        assertEquals(new File(dir, "gamma.png").getAbsolutePath(), view.getStringExtra("filePath"));

        // The long click must be consumed, and it selects beta; the favourite button on row 2 then
        // adds alpha.
        assertTrue(list.getChildAt(1).findViewById(R.id.memeSavedItem).performLongClick());
        list.getChildAt(2).findViewById(R.id.favButton).performClick();
        shown(main).getView().findViewById(R.id.buttonCombineL).performClick();
        Intent combine = shadowOf(main).getNextStartedActivity();
        assertEquals(CombineEditorActivity.class.getName(), combine.getComponent().getClassName());
        ArrayList<Uri> chosen = combine.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, chosen.size());
        assertEquals(new File(dir, "beta.png").getAbsolutePath(), chosen.get(0).getPath());
        // Combine receives the chosen files in the order beta, then alpha.
        assertEquals(new File(dir, "alpha.png").getAbsolutePath(), chosen.get(1).getPath());

        ((SortableFragment) shown(main)).showSortOptions();
        SavedTestSupport.settle(200);
        View sheet = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.obletix.dialogs.BottomSheetSort) {
                sheet = f.getView();
            }
        }
        // sortOption01 orders by name and stores sort setting 0, which SettingsHelper.getSavedSort
        // reads back.
        sheet.findViewById(R.id.sortOption01).performClick();
        SavedTestSupport.waitFor("sorted by name", () -> list.getChildCount() >= 3 && "alpha".equals(rowName(list, 0)));
        assertEquals("beta", rowName(list, 1));
        assertEquals(0, SettingsHelper.getSavedSort(main));
    }

    @Test
    public void customGridOpensTheSettingsDialogAndDeletesAfterConfirm() throws Exception {
        // The showGridCheckCustom preference is committed before the grid is opened so it applies
        // when the grid is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showGridCheckCustom", true).commit();
        File dir = WorkPaths.getInternalCustomMemesImagesDir(RuntimeEnvironment.getApplication());
        File keep = SavedTestSupport.writePng(dir, "keep.png", 50, 40, Color.YELLOW);
        File drop = SavedTestSupport.writePng(dir, "drop.png", 50, 40, Color.CYAN);
        // Only keep is aged by one minute, so drop is newer and takes cell 0, with keep at cell 1.
        keep.setLastModified(System.currentTimeMillis() - 60000L);

        MainActivity main = openFromDrawer(DRAWER_CUSTOM);
        assertTrue(shown(main) instanceof SavedMemeGridFragment);
        final RecyclerView grid = shown(main).getView().findViewById(R.id.memeStaggeredGrid);
        // The two files account for 2 of the 6 grid items; the other 4 are not file cells.
        SavedTestSupport.waitFor("custom cells", () -> grid.getAdapter().getItemCount() == 2 + 4
                && grid.findViewHolderForAdapterPosition(1) != null);
        // The Custom grid hides the combine button.
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.buttonCombineL).getVisibility());

        // newest first: drop.png is cell 0
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.squareMemeItem).performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        // The positive button of the settings dialog opens GeneratorActivity with keep.png's path.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SavedTestSupport.settle(100);
        Intent generator = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), generator.getComponent().getClassName());
        assertEquals(keep.getAbsolutePath(), generator.getStringExtra("path"));

        // The favourite button on cell 0 chooses drop.png for deletion.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favButtonGrid).performClick();
        shown(main).getView().findViewById(R.id.buttonDeleteL).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation text contains the chosen count, " 1 ".
        assertTrue(shadowOf(confirm).getMessage().toString().contains(" 1 "));
        assertTrue("nothing is deleted before the confirm", drop.exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SavedTestSupport.settle(100);
        assertFalse(drop.exists());
        assertTrue(keep.exists());
        // After deleting, the grid has one file cell plus the same 4 other items.
        assertEquals(1 + 4, grid.getAdapter().getItemCount());
    }
}
