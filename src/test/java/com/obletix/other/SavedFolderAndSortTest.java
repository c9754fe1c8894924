/*
 * Drives MainActivity under Robolectric to check the saved-memes screen. The folder it lists
 * follows the save location stored through NastavitveHelper and falls back to WorkPaths' default
 * once that folder is deleted. The sort item of the options menu is hidden on the template tabs
 * and shown on the saved list, where the first option of the BottomSheetSort reorders rows by
 * name. openSaved clicks the drawer entry, savedList finds the list in the fragment in
 * mainContainer, and optionsMenu reads the activity's menu field by reflection.
 */
package com.obletix.other;

import static com.obletix.other.OtherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.dialogs.BottomSheetSort;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The saved-memes folder follows the save location setting; the saved list is sorted from the main menu. */
@RunWith(RobolectricTestRunner.class)
// LEGACY: NATIVE's BitmapFactory.decodeFile needs --add-opens java.base/java.io on the test JVM
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SavedFolderAndSortTest {
    /**
     * Adapter position of the saved-memes entry in the navigation drawer. openSaved waits until
     * the adapter holds more items than this so that the click reaches a real row.
     */
    private static final int DRAWER_SAVED = 2;

    @Before
    public void setUp() {
        grantStorage();
    }

    private static MainActivity openSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView drawer = main.findViewById(R.id.left_drawer);
        waitFor("drawer", () -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > DRAWER_SAVED);
        settle(300);
        // With a null view, performItemClick still reaches the drawer's item click listener with
        // both position and id set to 2.
        drawer.performItemClick(null, DRAWER_SAVED, DRAWER_SAVED);
        settle(300);
        return main;
    }

    private static ListView savedList(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Looks in whichever fragment currently fills mainContainer, so it has to be called after
        // openSaved has switched to the saved screen.
        return shown.getView().findViewById(android.R.id.list);
    }

    private static Menu optionsMenu(MainActivity main) throws Exception {
        settle(200);
        // The menu comes from MainActivity's private mMenu field. The settle above gives the
        // options menu time to be created first.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("mMenu");
        f.setAccessible(true);
        return (Menu) f.get(main);
    }

    private static String rowName(ListView list, int row) {
        // getChildAt only reaches rows the ListView has laid out, so callers wait on getChildCount
        // before reading a row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_ime)).getText().toString();
    }

    @Test
    public void savedMemesFolderFollowsTheChosenLocation() throws Exception {
        String def = WorkPaths.getSavedMemesDefault(app());
        // With no location stored yet, the saved folder is the default path.
        assertEquals(def, WorkPaths.getSavedMemes(app()));

        File chosen = new File(app().getExternalFilesDir(null), "MyMemes");
        chosen.mkdirs();
        // what SettingsActivity2.onSelectDirectory stores from the directory chooser
        NastavitveHelper.setSaveLocation(app(), chosen.getPath());
        assertEquals(chosen.getPath(), WorkPaths.getSavedMemes(app()));

        writePng(chosen, "chosen.png", 30, 30, Color.BLUE);
        ListView list = savedList(openSaved());
        waitFor("saved row", () -> list.getChildCount() >= 1 && list.getChildAt(0).findViewById(R.id.text_ime) != null);
        assertEquals("chosen", rowName(list, 0));

        // the folder is gone: back to the default, and the setting is cleared
        new File(chosen, "chosen.png").delete();
        chosen.delete();
        // Once the chosen directory no longer exists, getSavedMemes gives the default again, and
        // the stored location reads back as null.
        assertEquals(def, WorkPaths.getSavedMemes(app()));
        assertNull(NastavitveHelper.getSaveLocation(app()));
    }

    @Test
    public void sortItemOfTheMainMenuSortsTheSavedList() throws Exception {
        File dir = new File(WorkPaths.getSavedMemes(app()));
        long now = System.currentTimeMillis();
        // apple is two minutes old and zebra one minute old. Newest-first puts zebra on top and
        // A-Z puts apple on top, so the test can see the order change.
        writePng(dir, "apple.png", 30, 30, Color.RED).setLastModified(now - 120000);
        writePng(dir, "zebra.png", 30, 30, Color.GREEN).setLastModified(now - 60000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        Menu menu = optionsMenu(main);
        assertFalse("no sorting of the template tabs", menu.findItem(R.id.menu_main_sort).isVisible());
        // The first activity is finished before openSaved builds a second one.
        main.finish();

        main = openSaved();
        menu = optionsMenu(main);
        assertTrue(menu.findItem(R.id.menu_main_sort).isVisible());
        ListView list = savedList(main);
        waitFor("saved rows", () -> list.getChildCount() >= 2);
        assertEquals("newest first", "zebra", rowName(list, 0));

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_main_sort));
        settle(200);
        BottomSheetSort sheet = null;
        // The sheet is found by scanning every fragment of the manager; if there are several, the
        // last BottomSheetSort wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetSort) {
                sheet = (BottomSheetSort) f;
            }
        }
        assertNotNull("sort sheet shown", sheet);
        sheet.getView().findViewById(R.id.sortOption01).performClick();
        waitFor("sorted A-Z", () -> list.getChildCount() >= 2 && "apple".equals(rowName(list, 0)));
        // Picking sortOption01 stores the value 0 as the saved-list sort setting.
        assertEquals(0, SettingsHelper.getSavedSort(main));
    }
}
