/*
 * Exercises GIF search, opened from the main screen's add-content sheet, against a local
 * TenorServer that serves the files serveGifs writes. The tests cover trending, paged query
 * results, empty and failed searches, tapping a GIF into the viewer, cancelling its download, and
 * the rewarded-ad unlock before sharing. Each step reads the queued intent with nextOf and builds
 * the next activity from it. Lists load page by page, so allGifs keeps asking around the last item
 * until the count stops growing. The server's base URL is put in the tenor.server property before
 * each test and cleared after it.
 */
package com.obletix.main;

import static com.obletix.main.MainScreenTest.nextOf;
import static com.obletix.main.MainScreenTest.sheet;
import static com.obletix.main.MainTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.VideoActivity;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.firebase.ShadowPlayServicesPresent;
import com.obletix.gif.data.GifShareLock;
import com.obletix.gif.ui.GifViewActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.saved.SavedTestSupport;
import com.obletix.storage.WorkPaths;
import com.obletix.tenor.FlexboxAdapter;
import com.obletix.tenor.TenorSearchActivity;
import com.obletix.tenor.TenorSearchResultsActivity;
import com.obletix.tenor.TenorSuggestionActivity;
import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenorserver.TenorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF search from the add-content sheet, against the Tenor stand-in serving GIFs this test makes:
 * 22 whose names hold "cat" (more than one page of 20) and three others.
 */
@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    /**
     * The folder of GIF files the server serves. serveGifs fills a new one for each test.
     */
    private File gifs;
    private TenorServer server;

    @Before
    public void serveGifs() throws Exception {
        gifs = Files.createTempDirectory("gifs").toFile();
        // Writes 22 files named cat-00 to cat-21, more than one page of 20, and n gives each file
        // its own bytes.
        for (int i = 0; i < 22; i++) {
            gif(String.format("cat-%02d", i), i);
        }
        gif("dog-run", 100);
        gif("happy-bird", 101);
        // scatter holds "cat" inside its name, so the cat query expects it after the 22 cat-
        // names.
        gif("scatter", 102);
        server = new TenorServer(gifs);
        // The search screens take their host from tenor.server, so the property must be set before
        // any of them is built.
        System.setProperty("tenor.server", server.getBaseUrl());
        // The ad switcher and the file-provider cache are reset before each test, so one test's
        // state does not carry into the next.
        FullScreenAdSwitcher.reset();
        SavedTestSupport.resetFileProviderCache();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests from reaching this stopped server.
        System.clearProperty("tenor.server");
    }

    @Test
    public void gifButtonOpensTrendingAndAQueryShowsExactlyTheMatchingGifsPageByPage() {
        TenorSearchActivity search = openSearch();
        waitFor("trending terms", () -> ((RecyclerView) search.findViewById(R.id.recyclerTenorHorizontal)).getAdapter() != null);
        // 25 is every served file: the 22 cat- files plus dog-run, happy-bird and scatter.
        assertEquals(25, ((RecyclerView) search.findViewById(R.id.recyclerTenorHorizontal)).getAdapter().getItemCount());
        assertEquals(25, allGifs(search).size());
        waitFor("banner", () -> ((android.view.ViewGroup) search.findViewById(R.id.reklamaLayout)).getChildCount() > 0);

        TenorSearchResultsActivity results = results(search, "cat");
        List<String> ids = allGifs(results);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            expected.add(String.format("cat-%02d", i));
        }
        expected.add("scatter");
        // The expected order is the 22 cat- names in order, then scatter. dog-run and happy-bird
        // must not appear.
        assertEquals(expected, ids);
        waitFor("related searches", () -> ((RecyclerView) results.findViewById(R.id.recyclerTenorHorizontal)).getAdapter() != null);
    }

    @Test
    public void noMatchShowsNothingFoundAndAServerDownShowsTheError() {
        TenorSearchActivity search = openSearch();
        ((SearchView) search.findViewById(R.id.tenorSearchView)).setQuery("zebra", false);
        // The query is typed but not submitted, so the suggestion screen is queued only after the
        // looper has run for 600 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Activity suggestions = Robolectric.buildActivity(TenorSuggestionActivity.class, nextOf(search, TenorSuggestionActivity.class)).setup().get();
        RecyclerView list = suggestions.findViewById(R.id.recyclerTenorAutocomplete);
        waitFor("nothing found", () -> laidOut(list) && findText(list, "Nothing found") != null);

        // With the server stopped, a new search screen's first request fails and must show the
        // connection toast.
        server.stop();
        Robolectric.buildActivity(TenorSearchActivity.class).setup();
        waitFor("error toast", () -> "GIF search is not available. Check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNextPageThatFailsToLoadShowsTheError() throws Exception {
        // Two pages come to 50 items for trending and 40 for "cat". With 55 files, 53 of them
        // matching "cat", a third page is left to load on each screen.
        for (int i = 22; i < 52; i++) {
            gif(String.format("cat-%02d", i), i);   // three pages of trending and of "cat"
        }
        TenorSearchActivity search = openSearch();
        waitFor("trending terms", () -> ((RecyclerView) search.findViewById(R.id.recyclerTenorHorizontal)).getAdapter() != null);
        TenorSearchResultsActivity results = results(search, "cat");
        waitFor("related searches", () -> ((RecyclerView) results.findViewById(R.id.recyclerTenorHorizontal)).getAdapter() != null);
        Activity[] screens = {search, results};
        int[] twoPages = {50, 40};
        for (int s = 0; s < 2; s++) {
            FlexboxAdapter adapter = (FlexboxAdapter) ((RecyclerView) screens[s].findViewById(R.id.recyclerTenorGifs)).getAdapter();
            int pages = twoPages[s];
            // Each pass asks around the last loaded item, which fetches the next page, until the
            // count reaches two pages.
            waitFor("two pages", () -> {
                int n = adapter.getItemCount();
                if (n > 0 && n < pages) {
                    adapter.getCurrentList().loadAround(n - 1);
                }
                return n >= pages;
            });
        }
        // settle lets any page request still in flight finish before the server stops, so the
        // counts checked next cannot still change.
        settle(500);
        server.stop();
        for (int s = 0; s < 2; s++) {
            FlexboxAdapter adapter = (FlexboxAdapter) ((RecyclerView) screens[s].findViewById(R.id.recyclerTenorGifs)).getAdapter();
            assertEquals(twoPages[s], adapter.getItemCount());
            ShadowToast.reset();
            // Asking around the last item requests the third page from the stopped server. The
            // toast is reset first so each screen must raise its own error.
            adapter.getCurrentList().loadAround(twoPages[s] - 1);
            waitFor("error toast", () -> "GIF search is not available. Check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void tapDownloadsRegistersCountsAndViewerShowsTheGifThatSaveWritesUnchanged() throws Exception {
        GifViewActivity viewer = Robolectric.buildActivity(GifViewActivity.class, tapGif("cat-03")).setup().get();
        waitFor("share registered", () -> !server.getShares().isEmpty());
        // Each download is logged as a share of two ids and a 32-hex-digit value separated by
        // bars, and the pattern requires the tapped GIF's id in both id places.
        assertTrue(server.getShares().get(0).matches("cat-03\\|cat-03\\|[0-9a-f]{32}"));
        // One tap adds exactly one to the view counter kept in the settings.
        assertEquals(1, SettingsHelper.getTenorViewCounter(viewer));
        waitFor("GIF shown", () -> ((ImageView) viewer.findViewById(R.id.imageGifView)).getDrawable() != null);

        viewer.findViewById(R.id.buttonGifSave).performClick();
        File saved = new File(WorkPaths.getSaveGifFolder(viewer), "cat-03.gif");
        // The saved file must equal the served file byte for byte, so save writes the download
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(gifs, "cat-03.gif").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void cancelledDownloadOpensNothing() {
        TenorSearchResultsActivity results = tap("cat-05");
        // Cancelling the download dialog must stop both the viewer start and the share
        // registration.
        ShadowDialog.getLatestDialog().cancel();
        settle(1000);
        assertNull(shadowOf(results).getNextStartedActivity());
        assertTrue(server.getShares().isEmpty());
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)   // Appodeal needs Play services
    public void lockedShareOpensTheRewardedAdWhoseEndOnlyUnlocksAndSendsTheGifsContentUri() throws Exception {
        // as left by a recent Remote Config fetch that turned Appodeal on: the ad is a rewarded video
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Appodeal is turned on and the Remote Config time is set to now, so the flag counts as
        // fresh. FirebaseApp is then set up again for this application.
        SettingsHelper.setAppodealEnabled(app, true);
        SettingsHelper.setFireRemoteConfigTime(app, System.currentTimeMillis());
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        com.google.firebase.FirebaseApp.initializeApp(app);
        ActivityController<GifViewActivity> controller = Robolectric.buildActivity(GifViewActivity.class, tapGif("dog-run")).setup();
        GifViewActivity viewer = controller.get();
        // The first pass closes the ad after 2 s and the second after 6 s, and only the pass that
        // runs to the end may unlock sharing.
        for (boolean toTheEnd : new boolean[]{false, true}) {
            waitFor("rewarded ad loaded", () -> FullScreenAdSwitcher.getAdHelper(viewer).isAdLoaded());
            viewer.findViewById(R.id.buttonGifShare).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.linearWatchAd).performClick();
            // The viewer is paused while the ad screen runs and resumed after that screen is torn
            // down, as an ad shown in front of it would do.
            controller.pause();
            ActivityController<VideoActivity> ad = Robolectric.buildActivity(VideoActivity.class, nextOf(viewer, VideoActivity.class)).setup();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(toTheEnd ? 6 : 2));
            ad.get().finish();
            ad.pause().stop().destroy();
            controller.resume();
            // The share lock is off exactly when the ad ran to its end.
            assertEquals(toTheEnd, !GifShareLock.isShareLocked(viewer));
        }
        // After the unlock, the latest dialog must hold the lock-removed text.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textStickerLockRemoved));
        Intent chooser;
        // Earlier started activities are skipped until the chooser, whose wrapped SEND intent
        // carries the GIF's Uri in EXTRA_STREAM.
        do {
            chooser = shadowOf(viewer).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri must belong to the app's file provider, and its bytes must match the served
        // dog-run file.
        assertEquals("com.obletix.memegenerator.fileprovider", uri.getAuthority());
        assertSameBytes("dog-run", viewer, uri);
    }

    /** MainActivity's sheet, its GIF button, and the search screen it opens. */
    private TenorSearchActivity openSearch() {
        MainActivity main = startMain().get();
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.addContent();
        waitFor("sheet", () -> sheet(main) != null && sheet(main).getView() != null);
        // The sheet's GIF button queues the search screen, and openSearch builds the screen from
        // that intent.
        sheet(main).getView().findViewById(R.id.buttonSheetTenor).performClick();
        return Robolectric.buildActivity(TenorSearchActivity.class, nextOf(main, TenorSearchActivity.class)).setup().get();
    }

    private TenorSearchResultsActivity results(TenorSearchActivity search, String query) {
        ((SearchView) search.findViewById(R.id.tenorSearchView)).setQuery(query, true);
        return Robolectric.buildActivity(TenorSearchResultsActivity.class, nextOf(search, TenorSearchResultsActivity.class)).setup().get();
    }

    /** Searches the GIF's name, taps it in the results, and returns the viewer's intent. */
    private Intent tapGif(String name) {
        TenorSearchResultsActivity results = tap(name);
        // The download runs after the tap and ends by starting the viewer, so any queued start
        // means it has finished.
        waitFor("download", () -> shadowOf(results).peekNextStartedActivity() != null);
        return nextOf(results, GifViewActivity.class);
    }

    private TenorSearchResultsActivity tap(String name) {
        TenorSearchResultsActivity results = results(openSearch(), name);
        RecyclerView grid = results.findViewById(R.id.recyclerTenorGifs);
        // laidOut gives the grid a size of 480 by 2000, so its first view holder exists and can be
        // tapped.
        waitFor("results", () -> laidOut(grid) && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return results;
    }

    /** The ids of all the grid's GIFs, once asking for the last one loads no further page. */
    private static List<String> allGifs(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerTenorGifs);
        FlexboxAdapter adapter = (FlexboxAdapter) grid.getAdapter();
        int[] seen = {-1};
        waitFor("all pages", () -> {
            int n = adapter.getItemCount();
            // The list counts as complete once its size has not changed since the last pass and is
            // still the same after another 500 ms.
            if (n > 0 && n == seen[0]) {
                settle(500);
                return adapter.getItemCount() == n;
            }
            seen[0] = n;
            if (n > 0) {
                // Asking around the last item makes the paged list fetch the next page, if there
                // is one.
                adapter.getCurrentList().loadAround(n - 1);
            }
            settle(200);
            return false;
        });
        List<String> ids = new ArrayList<>();
        for (TenorItem item : adapter.getCurrentList()) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static boolean laidOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        // Returns true every time, so inside a waitFor condition it only forces the layout.
        return true;
    }

    private void assertSameBytes(String name, Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(gifs, name + ".gif").toPath()), in.readAllBytes());
        }
    }

    /** A 1x1 GIF whose one colour (and so its bytes) depends on n. */
    private void gif(String name, int n) throws Exception {
        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) n, (byte) (255 - n), 0, 0, 0, 0,
                ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'};
        Files.write(new File(gifs, name + ".gif").toPath(), bytes);
    }

    @Test
    public void submittedQueryWithNoMatchShowsNothingFound() {
        TenorSearchResultsActivity results = results(openSearch(), "zebra");
        // A submitted query with no match shows Nothing found on the results screen itself,
        // whereas the typed query in the earlier test shows it on the suggestion screen.
        waitFor("nothing found", () -> findText(results.findViewById(android.R.id.content), "Nothing found").isShown());
    }
}
