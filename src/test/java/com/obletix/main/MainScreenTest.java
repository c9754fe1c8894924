/*
 * Exercises the main screen under Robolectric: tab titles and order; the All, New, Popular,
 * Favourites and Random lists; categories; search and its saved history; the drawer; the
 * add-content sheet with gallery and camera; the picker activities; and the follow-us prompt. Most
 * tests begin with startMain, move the view pager, and wait with waitFor or settle until a page's
 * fragment and view exist before reading adapters. Results are checked through the intents each
 * screen starts, activity results, shown dialogs and written files. The helpers at the end find
 * tab pages by class and type argument, bind grid cells by laying grids out tall, and skip started
 * intents until a given activity.
 */
package com.obletix.main;

import static com.obletix.main.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletix.categories.data.MemeCategory;
import com.obletix.categories.ui.CategoriesFragment;
import com.obletix.categories.ui.CategoryActivity;
import com.obletix.data.Meme;
import com.obletix.dialogs.BottomSheetMain;
import com.obletix.help.DbVmesnik;
import com.obletix.localmemes.MemeGridRecyclerFragment;
import com.obletix.localmemes.MemeListFragment;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.localmemes.MemeTabFragment;
import com.obletix.memegen6source.BackgroundAndGridFragment;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.SearchAdapter;
import com.obletix.memegen6source.ShareToMemeGen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's jobs, each started at MainActivity (behind the start-up checks) on the
 * shipped catalogue: assets xml/memeDataMulti.xml (24+ templates), popularint.csv and
 * memeCategories.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsShowCatalogueAndTapOpensGeneratorOnThatMeme() throws Exception {
        MainActivity activity = startMain().get();
        TabLayout tabLayout = activity.findViewById(R.id.tab);
        String[] titles = {"Categories", "All", "New", "Popular", "Favourites", "Random"};
        // The tab count is checked first, so the loop below never asks for a missing tab.
        assertEquals(titles.length, tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabLayout.getTabAt(i).getText().toString());
        }
        // The default category (New) opens its tab; All lists every template, sorted by name.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Index 2 is New in the title list, the category the screen opens on by default.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        ListView list = loadedList(tabList(activity, "ALL"));
        List<Meme> shown = memesIn(list);
        // The All list must hold exactly as many rows as the catalogue has templates.
        assertEquals(Meme.getMemeSeznam(activity).size(), shown.size());
        assertTrue(shown.size() >= 24);
        assertEquals("Angry Chef", shown.get(0).getImeZaPrikaz());
        // Every adjacent pair is compared ignoring case, so the whole list is in display-name
        // order, not only its first row.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getImeZaPrikaz().compareToIgnoreCase(shown.get(i).getImeZaPrikaz()) <= 0);
        }
        // The bound row view at Happy Dog's position must show that name, trimmed of padding,
        // which checks the adapter binds the right text.
        TextView rowName = rowView(list, positionOf(list, "Happy Dog")).findViewById(R.id.text_ime);
        assertEquals("Happy Dog", rowName.getText().toString().trim());

        int position = positionOf(list, "Happy Dog");
        // originalIndex is the template's place in the catalogue, which is what the generator
        // receives, not the row position in the sorted list.
        int index = ((Meme) list.getAdapter().getItem(position)).originalIndex;
        clickRow(list, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing zaporedni extra fail the comparison.
        assertEquals(index, started.getIntExtra("zaporedni", -1));
        // New lists the newest (last in the catalogue) first.
        assertEquals(lastInCatalogue(activity), memesIn(loadedList(tabList(activity, "NEW"))).get(0).getImeSlike());
        // Ties the index sent to the generator back to the image file of the tapped row.
        assertEquals("happy_dog.jpg", Meme.getMemeSeznam(activity).get(index).getImeSlike());
    }

    @Test
    public void popularTabListsCsvMemesFirstThenAllOthers() {
        MainActivity activity = startMain().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // POPULAR is the page's type argument; pager index 3 is the Popular tab.
        List<Meme> shown = memesIn(loadedList(tabList(activity, "POPULAR")));
        // The first row has favourite index 3, the first entry the category test below reads from
        // popularint.csv.
        assertEquals(3, shown.get(0).getFavouriteIndex());
        // Memes not named in popularint.csv follow the named ones, so every template is listed.
        assertEquals(Meme.getMemeSeznam(activity).size(), shown.size());
    }

    @Test
    public void gridToggleSwitchesTheShownTabOnly() {
        MainActivity activity = startMain().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        loadedList(tabList(activity, "ALL"));
        // Lets the list finish loading before the menu toggle rebuilds the tabs.
        settle(400);
        shadowOf(activity).clickMenuItem(R.id.menu_main_grid);
        // The toggle replaces the tab fragment, so the wait fetches the new one rather than
        // keeping an old reference.
        waitFor("rebuilt tabs", () -> tabs(activity) != null && tabs(activity).getView() != null);
        MemeTabFragment tabs = tabs(activity);
        // Pages are matched by class and type argument, so the ALL list page does not count as the
        // grid.
        waitFor("grid page", () -> pageOf(tabs, MemeGridRecyclerFragment.class, "ALL") != null
                && pageOf(tabs, MemeGridRecyclerFragment.class, "ALL").getView() != null);
        // All (the shown tab) is now a grid; New keeps its list.
        assertNotNull(pageOf(tabs, MemeGridRecyclerFragment.class, "ALL"));
        // New still resolves as a list page after the toggle.
        assertNotNull(tabList(activity, "NEW"));
        RecyclerView grid = pageOf(tabs, MemeGridRecyclerFragment.class, "ALL").getView().findViewById(R.id.memeStaggeredGrid);
        // The grid must fill with at least 24 templates, the catalogue's lower bound.
        waitFor("grid items", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 24);
    }

    @Test
    public void categoryRowsFromCatalogueAndHeaderOpensCategoryActivity() {
        MainActivity activity = startMain().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        MemeTabFragment tabs = tabs(activity);
        waitFor("categories", () -> pageOf(tabs, CategoriesFragment.class) != null
                && pageOf(tabs, CategoriesFragment.class).getView() != null);
        View page = pageOf(tabs, CategoriesFragment.class).getView();
        android.widget.LinearLayout rows = page.findViewById(R.id.linearCategories);
        // The category file gives 12 rows here; row 6 is Dogs, whose index the header click below
        // must pass on.
        assertEquals(12, rows.getChildCount());
        View dogs = rows.getChildAt(6);
        assertEquals("Dogs", ((TextView) dogs.findViewById(R.id.catName)).getText().toString());
        RecyclerView preview = dogs.findViewById(R.id.catRecView);
        // The Dogs preview strip holds exactly two templates.
        waitFor("dog previews", () -> preview.getAdapter() != null && preview.getAdapter().getItemCount() == 2);

        dogs.findViewById(R.id.cateViewAll).performClick();
        // cateViewAll opens the full category, and the started intent carries the row index, 6, as
        // EXTRA_CATEGORY_INDEX.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("EXTRA_CATEGORY_INDEX", -1));
    }

    @Test
    public void categoryActivityAsPickerRelaysTheGeneratorResult() {
        freshApp();
        Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
        intent.setClassName("com.obletix.memegen6source", CategoryActivity.class.getName());
        intent.putExtra("EXTRA_CATEGORY_INDEX", 0);
        // With isPicker set, the category screen starts the generator for a result and passes that
        // result back, as traced below.
        intent.putExtra("isPicker", true);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.catRecView);
        MemeCategory classic = MemeCategory.getCategories(activity).get(0);
        // Category 0 lists eight templates in its grid.
        assertEquals(8, grid.getAdapter().getItemCount());
        // Most popular first (popularint.csv lists 3, 1, 2, ...).
        assertEquals(3, classic.getMemePopularList().get(0).getFavouriteIndex());
        // The grid is measured and laid out by hand so its first child view exists to be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.squareMemeItem).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult below matches the answer to this started request, which must carry request
        // code 811.
        assertEquals(811, forResult.requestCode);
        // The first cell is the most popular template, so its originalIndex is what the generator
        // must get; isPicker is passed on too.
        assertEquals(classic.getMemePopularList().get(0).originalIndex, forResult.intent.getIntExtra("zaporedni", -1));
        assertTrue(forResult.intent.getBooleanExtra("isPicker", false));

        // This answer stands for the generator's picker result: an attachment flag and a content
        // Uri.
        Intent attachment = new Intent().putExtra("isAttachement", true).setData(Uri.parse("content://x/meme.jpg"));
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, attachment);
        // On RESULT_OK the category screen finishes and hands the same Uri up as its own result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("content://x/meme.jpg", shadowOf(activity).getResultIntent().getData().toString());
    }

    @Test
    public void searchListsMatchesRankedAndShowsEmptyStateForNoMatch() {
        MainActivity activity = startMain().get();
        SearchView searchView = openSearch(activity);

        // Submitting runs the search, which puts a MemeListFragment in place of the shown page.
        searchView.setQuery("Dog", true);
        waitFor("search list", () -> shown(activity) instanceof MemeListFragment);
        ListView results = loadedList(shown(activity));
        List<Meme> found = memesIn(results);
        // Name matches rank above a tag-only match, and nothing else is listed.
        assertEquals(2, found.size());
        assertTrue(found.get(0).getImeZaPrikaz().endsWith("Dog"));
        assertTrue(found.get(1).getImeZaPrikaz().endsWith("Dog"));
        assertEquals(View.GONE, shown(activity).getView().findViewById(R.id.emptyLinear).getVisibility());

        searchView.setQuery("xylophone", true);
        // The wait checks the search argument so it does not read the previous result fragment
        // that is still showing.
        waitFor("new search list", () -> shown(activity) instanceof MemeListFragment && shown(activity).getView() != null
                && "xylophone".equals(shown(activity).getArguments().getString("search")));
        loadedList(shown(activity));
        View empty = shown(activity).getView().findViewById(R.id.emptyLinear);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Ooops is the empty-state title for a query with no match.
        assertEquals("Ooops", ((TextView) empty.findViewById(R.id.textEmptyTitle)).getText().toString());

        // An empty query is not submitted: the empty result stays as it was.
        Fragment before = shown(activity);
        searchView.setQuery("  ", true);
        // settle gives any fragment swap time to happen before the shown fragment is compared with
        // the one from before.
        settle(300);
        assertEquals(before, shown(activity));
    }

    @Test
    public void searchMadeBeforeARestartIsOfferedAfterIt() throws Exception {
        // each process starts with no history in memory
        java.lang.reflect.Field recent = SearchAdapter.class.getDeclaredField("recentSearches");
        java.lang.reflect.Field loaded = SearchAdapter.class.getDeclaredField("searchSuggestionsLoaded");
        recent.setAccessible(true);
        loaded.setAccessible(true);
        // Static fields, so set takes null as its target.
        recent.set(null, new ArrayList<String>());
        openSearch(startMain().get()).setQuery("grumpy", true);
        // The history is written to a file in the cache directory; a non-empty file means the save
        // has finished.
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), SearchAdapter.searcSuggestionsFile);
        waitFor("history saved", () -> saved.length() > 0);
        // Clearing the list and the loaded flag stands for a new process, so the second start must
        // read the history back from the file.
        recent.set(null, new ArrayList<String>());
        loaded.set(null, false);

        // Running the suggestions adapter's query directly with a prefix gives the suggestion
        // cursor without typing.
        android.database.Cursor offered = openSearch(startMain().get()).getSuggestionsAdapter().runQueryOnBackgroundThread("grum");
        assertEquals(1, offered.getCount());
        offered.moveToFirst();
        // Column 1 of the cursor holds the suggestion text.
        assertEquals("grumpy", offered.getString(1));
    }

    @Test
    public void starTogglesFavouriteWithUndoAndFavouritesTabListsIt() {
        MainActivity activity = startMain().get();
        ListView list = loadedList(tabList(activity, "ALL"));
        int position = positionOf(list, "Sad Frog");
        View row = rowView(list, position);
        row.findViewById(R.id.favButton).performClick();
        // The star writes at once: the favourites read through DbVmesnik hold Sad Frog's id, 20.
        assertTrue(favourites(activity).contains(20));
        settle(300);
        // settle lets the snackbar appear before its text is looked up in the decor view.
        TextView snack = findText(activity.getWindow().getDecorView(), "Added to favourites");
        assertNotNull(snack);

        // Undo from the snackbar takes it back.
        findText(activity.getWindow().getDecorView(), "Undo").performClick();
        assertFalse(favourites(activity).contains(20));
        settle(300);

        // The star is pressed again so Sad Frog is a favourite when the Favourites tab, pager
        // index 4, loads.
        rowView(list, position).findViewById(R.id.favButton).performClick();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        // The page's type argument is spelled FAVORITE, unlike the tab title.
        ListView favList = loadedList(tabList(activity, "FAVORITE"));
        // The list can fill after the page appears, so the wait polls until it has exactly one
        // row.
        waitFor("favourite listed", () -> memesIn(favList).size() == 1);
        assertEquals("Sad Frog", memesIn(favList).get(0).getImeZaPrikaz());
    }

    @Test
    public void randomTabReshuffleButtonReordersTemplates() {
        MainActivity activity = startMain().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(5);
        MemeTabFragment tabs = tabs(activity);
        waitFor("random grid", () -> pageOf(tabs, MemeGridRecyclerFragment.class, "RANDOM") != null
                && pageOf(tabs, MemeGridRecyclerFragment.class, "RANDOM").getView() != null);
        Fragment random = pageOf(tabs, MemeGridRecyclerFragment.class, "RANDOM");
        RecyclerView grid = random.getView().findViewById(R.id.memeStaggeredGrid);
        waitFor("random memes", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 24);
        List<String> first = cellNames(grid);
        int catalogue = Meme.getMemeSeznam(activity).size();
        // cellNames binds every cell, so the random grid must show each template once.
        assertEquals(catalogue, first.size());
        View fab = random.getView().findViewById(R.id.extFabRandomise);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // A shuffle can by chance give the same order, so the button is pressed up to three times
        // until the order differs.
        List<String> again = first;
        for (int i = 0; i < 3 && again.equals(first); i++) {
            fab.findViewById(R.id.zdFabLinear).performClick();
            settle(500);
            again = cellNames(grid);
        }
        assertEquals(catalogue, again.size());
        // Same size and containsAll show the reshuffle only reorders, losing no template.
        assertTrue(again.containsAll(first));
        assertNotEquals(first, again);
    }

    @Test
    public void randomAsDefaultOpensTheRandomTabAndTheSettingOffLeavesItOut() {
        android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // memeDefaultCategory is stored as a string; "6" makes Random the tab selected at start.
        sp.edit().putString("memeDefaultCategory", "6").commit();
        TabLayout tabLayout = startMain().get().findViewById(R.id.tab);
        assertEquals("Random", tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString());

        // With default category "1" and showRandomCheck off, the Random tab is left out, so five
        // tabs remain and Favourites is last.
        sp.edit().putString("memeDefaultCategory", "1").putBoolean("showRandomCheck", false).commit();
        tabLayout = startMain().get().findViewById(R.id.tab);
        assertEquals(5, tabLayout.getTabCount());
        assertEquals("Favourites", tabLayout.getTabAt(4).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = startMain().get();
        Application app = activity.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        drawer(activity, "Settings");
        assertEquals("com.obletix.memegen6source.SettingsActivity2", next(activity).getComponent().getClassName());

        drawer(activity, "E-mail");
        // The E-mail row starts a chooser, with the SENDTO intent held inside it under
        // EXTRA_INTENT.
        Intent chooser = next(activity);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        drawer(activity, "Rate the app");
        assertEquals("market://details?id=com.obletix.MemeGenerator", next(activity).getData().toString());

        // This row's label is read from resources rather than written out.
        drawer(activity, app.getString(R.string.breakingNews));
        assertEquals("com.obletix.ui.BreakingNewsActivity", next(activity).getComponent().getClassName());

        drawer(activity, "Follow us");
        // Follow us, More apps and About open dialogs rather than activities; each is dismissed so
        // the next check sees a fresh dialog.
        assertEquals("Follow us", dialogTitle());
        drawer(activity, "More apps");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        drawer(activity, "About");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        drawer(activity, "Saved");
        // These rows swap the main fragment, checked by simple class name; Custom accepts either
        // of two classes.
        waitFor("saved", () -> shown(activity).getClass().getSimpleName().startsWith("SavedMeme"));
        drawer(activity, "Custom");
        waitFor("custom", () -> shown(activity).getClass().getSimpleName().matches("CustomMemeListFragment|SavedMemeGridFragment"));
        drawer(activity, "Combine memes");
        waitFor("combine", () -> shown(activity).getClass().getSimpleName().startsWith("SavedMeme"));
        drawer(activity, "Video and GIF memes");
        waitFor("video promo", () -> shown(activity).getClass().getSimpleName().equals("VgmPromoFragment"));

        drawer(activity, "Backgrounds and grids");
        waitFor("backgrounds", () -> shown(activity) instanceof BackgroundAndGridFragment && shown(activity).getView() != null);
        // The Backgrounds and grids page has its own tab layout under the same id.
        TabLayout pages = shown(activity).getView().findViewById(R.id.tab);
        assertEquals(2, pages.getTabCount());
        assertEquals("Backgrounds", pages.getTabAt(0).getText().toString());
        assertEquals("Grids", pages.getTabAt(1).getText().toString());

        drawer(activity, "Memes");
        waitFor("meme tabs", () -> shown(activity) instanceof MemeTabFragment);
    }

    @Test
    public void galleryPickFromAddContentSheetGoesThroughSettingsDialogToGenerator() throws Exception {
        MainActivity activity = startMain().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The add button is the zdFabLinear view inside the All list page.
        View fab = tabList(activity, "ALL").getView().findViewById(R.id.zdFabLinear);
        fab.performClick();
        waitFor("sheet", () -> sheet(activity) != null && sheet(activity).getView() != null);
        sheet(activity).getView().findViewById(R.id.buttonSheetGallery).performClick();
        // The sheet starts a chooser for a result, with the image GET_CONTENT intent wrapped
        // inside it.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());

        // A real PNG is written to the cache so its copy can be compared by length.
        File picture = new File(activity.getCacheDir(), "holiday.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picked file is returned against the chooser intent, so the result goes to the
        // gallery request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waiting for radioNormal matches the layout settings dialog, not an earlier dialog.
        waitFor("settings dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioNormal) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(200);
        // nextOf skips the chooser and any other started intents until the generator.
        Intent generator = nextOf(activity, GeneratorActivity.class);
        assertEquals(GeneratorActivity.class.getName(), generator.getComponent().getClassName());
        assertTrue(generator.getBooleanExtra("custom", false));
        File copy = new File(generator.getStringExtra("path"));
        // The copy must land in the custom memes image directory, and its equal length shows the
        // whole file was copied.
        assertEquals("where Custom reads", com.obletix.storage.WorkPaths.getInternalCustomMemesImagesDir(activity), copy.getParentFile());
        assertEquals(picture.length(), copy.length());
    }

    @Test
    public void cameraShotFromAddContentSheetGoesThroughSettingsDialogToGenerator() throws Exception {
        MainActivity activity = startMain().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so the sheet finds an app that
        // can take the photo.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // addContent opens the sheet directly, without the floating button.
        activity.addContent();
        waitFor("sheet", () -> sheet(activity) != null && sheet(activity).getView() != null);
        sheet(activity).getView().findViewById(R.id.buttonSheetCamera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera is handed a content Uri, not a file path.
        Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // The camera app writes the photo to the file behind the shared Uri.
        File photo = new File(com.obletix.storage.WorkPaths.getFileProviderPath(activity), output.getLastPathSegment());
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF55AA33);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera returns no data intent, so the screen must use the file it handed out.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("settings dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioNormal) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(200);
        Intent generator = nextOf(activity, GeneratorActivity.class);
        File copy = new File(generator.getStringExtra("path"));
        assertEquals(com.obletix.storage.WorkPaths.getInternalCustomMemesImagesDir(activity), copy.getParentFile());
        assertEquals(photo.length(), copy.length());
    }

    @Test
    public void cameraPhotoArrivingWhileDataLoadsStillOpensTheSettingsDialog() throws Exception {
        Application app = freshApp();
        File photo = new File(app.getCacheDir(), "camera.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        android.os.Bundle saved = new android.os.Bundle();
        // STATE_CAMERA_FILE is the saved-state key holding the pending photo path across
        // recreation.
        saved.putString(MainActivity.STATE_CAMERA_FILE, photo.getAbsolutePath());
        // recreated while the camera was open: the data loads again, and the camera (request 2) answers with no intent
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // The result is delivered before resume, while the data load begun at create may still
        // run; the dialog must still appear after resume.
        shadowOf(controller.get()).callOnActivityResult(2, Activity.RESULT_OK, null);
        controller.resume().visible();
        waitFor("settings dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioNormal) != null);
    }

    @Test
    public void addContentSheetOpensBreakingNewsAndCollage() {
        MainActivity activity = startMain().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.addContent();
        waitFor("sheet", () -> sheet(activity) != null && sheet(activity).getView() != null);
        sheet(activity).getView().findViewById(R.id.buttonSheetBrNews).performClick();
        // settle lets the breaking news start finish before addContent opens a new sheet.
        nextOf(activity, com.obletix.ui.BreakingNewsActivity.class);
        settle(300);
        activity.addContent();
        waitFor("sheet", () -> sheet(activity) != null && sheet(activity).getView() != null);
        sheet(activity).getView().findViewById(R.id.buttonSheetCollage).performClick();
        // The collage button must start CollageActivity, found past any earlier intents.
        nextOf(activity, com.obletix.collage.ui.CollageActivity.class);
    }

    @Test
    public void memePickerReturnsTheChosenMemeIndex() {
        freshApp();
        Activity activity = Robolectric.buildActivity(MemeSelectTabActivity.class).setup().get();
        waitFor("picker grid", () -> pickerGrid(activity) != null && pickerGrid(activity).getAdapter() != null
                && pickerGrid(activity).getAdapter().getItemCount() >= 24);
        RecyclerView grid = pickerGrid(activity);
        // A 4000-high layout binds enough cells for the third child to exist.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        View cell = grid.getChildAt(2);
        // The third cell's shown name is kept to check the returned index against the catalogue.
        String name = ((TextView) cell.findViewById(R.id.textMemeName)).getText().toString().trim();
        cell.findViewById(R.id.squareMemeItem).performClick();
        waitFor("result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // memeIndex indexes Meme.getMemeSeznam, so it must point to a template with the same
        // display name.
        int index = shadowOf(activity).getResultIntent().getIntExtra("memeIndex", -1);
        assertEquals(name, Meme.getMemeSeznam(activity).get(index).getImeZaPrikaz());
    }

    @Test
    public void memePickerSearchReturnsTheFoundMeme() {
        freshApp();
        Activity activity = Robolectric.buildActivity(MemeSelectTabActivity.class).setup().get();
        settle(300);
        // Clicking the search item's view expands the SearchView in the decor.
        activity.getWindow().getDecorView().findViewById(R.id.menu_search).performClick();
        settle(200);
        SearchView searchView = findByClass(activity.getWindow().getDecorView(), SearchView.class);
        searchView.setQuery("owl", true);
        waitFor("search grid", () -> pickerGrid(activity) != null && pickerGrid(activity).getAdapter() != null
                && pickerGrid(activity).getAdapter().getItemCount() >= 1);
        RecyclerView grid = pickerGrid(activity);
        List<String> found = cellNames(grid);
        // "owl" matches exactly one template, Surprised Owl.
        assertEquals(1, found.size());
        assertEquals("Surprised Owl", found.get(0));
        grid.getChildAt(0).findViewById(R.id.squareMemeItem).performClick();
        waitFor("result", activity::isFinishing);
        int index = shadowOf(activity).getResultIntent().getIntExtra("memeIndex", -1);
        // The returned index must lead to the owl's image file in the catalogue.
        assertEquals("surprised_owl.jpg", Meme.getMemeSeznam(activity).get(index).getImeSlike());
    }

    @Test
    public void followUsPopUpOnEverySeventhStartUntilDeclined() {
        MainActivity first = startMain().get();
        Application app = first.getApplication();
        // Same version as last time (no "new version" reset), six starts counted so far.
        com.obletix.help.NastavitveHelper.setLastVersion(app, (int) com.obletix.memegen6source.AppVersion.getVersionCode(app));
        com.obletix.help.NastavitveHelper.setStZagonov(6, app);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(300);
        // The counter rises from 6 to 7 on this start, the count at which the prompt is shown.
        assertEquals(7, com.obletix.help.NastavitveHelper.getStZagonov(app));
        AlertDialog social = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(social.isShowing());
        assertEquals("Follow us", shadowOf(social).getTitle().toString());
        // The negative button declines the prompt, which later multiples of seven must not show
        // again.
        social.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(200);

        // 13 makes this the fourteenth start, the next multiple of seven after the decline.
        com.obletix.help.NastavitveHelper.setStZagonov(13, app);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(300);
        assertEquals(14, com.obletix.help.NastavitveHelper.getStZagonov(app));
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes if the latest dialog is still the declined one, is not showing, or has another
        // title, so no new Follow us prompt appeared.
        assertTrue(latest == social || !latest.isShowing()
                || !"Follow us".equals(String.valueOf(shadowOf(latest).getTitle())));
    }

    // --- helpers of these tests

    private static <T extends Fragment> T pageOf(MemeTabFragment tabs, Class<T> cls) {
        // Returns the first child fragment of the tab fragment with that class, or null while none
        // is created; callers poll with waitFor.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static <T extends Fragment> T pageOf(MemeTabFragment tabs, Class<T> cls, String type) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // getArguments is read on every fragment of the class, so such pages must carry
            // arguments; type tells All, New and the others apart.
            if (cls.isInstance(f) && type.equals(f.getArguments().getString("type"))) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Names in the grid's cells, laid out tall enough to bind every cell. */
    private static List<String> cellNames(RecyclerView grid) {
        // A 480 by 8000 layout binds all cells at once; cells whose name is hidden or empty are
        // skipped.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 8000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.textMemeName);
            if (t != null && t.getVisibility() == View.VISIBLE && t.getText().length() > 0) {
                names.add(t.getText().toString().trim());
            }
        }
        return names;
    }

    /** The next started activity of this class, skipping others started before it. */
    static Intent nextOf(Activity activity, Class<?> cls) {
        Intent intent;
        // Each getNextStartedActivity call consumes one intent, so intents passed over here are
        // gone for later checks.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails once the queue runs out without that activity.
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    /** The image name of the last template in the shipped catalogue file (the newest one). */
    private static String lastInCatalogue(Activity activity) throws Exception {
        java.io.InputStream in = activity.getAssets().open("xml/memeDataMulti.xml");
        String xml = new String(in.readAllBytes(), "UTF-8");
        in.close();
        // lastIndexOf finds the final opening tag, and the name runs to the next closing tag after
        // it: for a last entry <imeSlike>a.jpg</imeSlike> this gives a.jpg.
        int start = xml.lastIndexOf("<imeSlike>") + "<imeSlike>".length();
        return xml.substring(start, xml.indexOf("</imeSlike>", start));
    }

    private static ArrayList<Integer> favourites(Activity activity) {
        // Opens the database helper, reads the favourite ids and closes it, so each call sees the
        // current stored set.
        DbVmesnik db = new DbVmesnik().open(activity);
        ArrayList<Integer> ids = db.getFavourites(activity);
        db.close();
        return ids;
    }

    private static List<String> names(List<Meme> memes) {
        List<String> names = new ArrayList<>();
        for (Meme m : memes) {
            names.add(m.getImeZaPrikaz());
        }
        return names;
    }

    private static SearchView openSearch(MainActivity activity) {
        // settle lets the options menu be built before the search item's view is looked up.
        settle(200);
        View searchButton = activity.getWindow().getDecorView().findViewById(R.id.menu_main_search);
        assertNotNull("search in the action bar", searchButton);
        searchButton.performClick();
        settle(200);
        SearchView searchView = findByClass(activity.getWindow().getDecorView(), SearchView.class);
        assertNotNull(searchView);
        return searchView;
    }

    private static Intent next(Activity activity) {
        // Consumes one started intent and fails when none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title is read before dismissing, so the next dialog check works on a new dialog.
        String title = shadowOf(dialog).getTitle().toString();
        dialog.dismiss();
        return title;
    }

    static BottomSheetMain sheet(MainActivity activity) {
        // The add-content sheet is a fragment in the activity's support manager; null until it is
        // shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetMain) {
                return (BottomSheetMain) f;
            }
        }
        return null;
    }

    private static RecyclerView pickerGrid(Activity activity) {
        // The first RecyclerView under the decor view, looked up afresh on each call so a replaced
        // grid is found.
        return findByClass(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    @Test
    public void searchMadeThenPictureSharedInIsOfferedOnce() throws Exception {
        MainActivity main = startMain().get();
        openSearch(main).setQuery("walrus", true);
        File saved = new File(main.getCacheDir(), SearchAdapter.searcSuggestionsFile);
        // The walrus search must be saved to the history file before a picture is shared in.
        waitFor("history saved", () -> saved.length() > 0);

        com.obletix.saved.SavedTestSupport.grantStorage();
        File picture = com.obletix.saved.SavedTestSupport.writePng(main.getCacheDir(), "shared.png", 40, 30, 0);
        // A SEND intent with an image stream, aimed at ShareToMemeGen as another app would share a
        // picture.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(main, ShareToMemeGen.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        Robolectric.buildActivity(ShareToMemeGen.class, send).setup();
        settle(1200);
        // The dialog is matched by the chooseLayoutQuality title.
        waitFor("settings dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && main.getString(R.string.chooseLayoutQuality).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        // After the share, a new main screen offers walrus exactly once for its prefix.
        android.database.Cursor offered = openSearch(startMain().get()).getSuggestionsAdapter().runQueryOnBackgroundThread("walr");
        assertEquals(1, offered.getCount());
    }
}
