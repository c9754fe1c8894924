/*
 * Robolectric tests for backup exchange between apps. ExportActivity answers
 * ACTION_SETTINGS_FAVORITES with two FileProvider URIs: a favorites text file first, then a
 * settings XML file. SyncHelper.handleImportResult restores from such a result into
 * SettingsActivity2. ExportActivityEmpty asks ExportActivityAnswer, through a shared action, for a
 * zip that is then imported. Favorites live in DbVmesnik, which is opened and closed around each
 * use. Content URIs are read by mapping their last path segment onto
 * WorkPaths.getFileProviderPath, and the files are handed to importers as file URIs.
 */
package com.obletix.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.obletix.export.ui.ExportActivityAnswer;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.help.DbVmesnik;
import com.obletix.help.SyncHelper;
import com.obletix.memegen6source.ExportActivity;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

/** The export side answers with backup files, the import side restores them. */
@RunWith(RobolectricTestRunner.class)
public class ExportSyncTest {

    /** The provider's file behind a content URI of the memeimages root. */
    private static File file(Uri uri) {
        // Only URIs whose first segment is "memeimages" are accepted. The file is the last segment
        // placed directly in the provider directory, so a URI ending in memeimages/a/b.txt maps to
        // b.txt.
        assertEquals("memeimages", uri.getPathSegments().get(0));
        return new File(WorkPaths.getFileProviderPath(RuntimeEnvironment.getApplication()), uri.getLastPathSegment());
    }

    private static String read(Uri uri) throws Exception {
        // Reads the whole file and decodes it as UTF-8 so its content can be searched as text.
        return new String(java.nio.file.Files.readAllBytes(file(uri).toPath()), "UTF-8");
    }

    @Test
    public void favoritesAndSettingsTravelThroughBackupFiles() throws Exception {
        SavedTestSupport.grantStorage();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the export sees renderHq=true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("renderHq", true).commit();
        DbVmesnik db = new DbVmesnik();
        db.open(app);
        // Favourite ids 17 and 3 appear in the exported text as "17;" and "3;".
        db.addFavourite(17);
        db.addFavourite(3);
        db.close();

        Intent request = new Intent(ExportActivity.ACTION_SETTINGS_FAVORITES);
        request.setClass(app, ExportActivity.class);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, request).setup().get();
        // The export sets its result and finishes, so isFinishing marks the result as ready.
        SavedTestSupport.waitFor("export result", export::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
        Intent result = shadowOf(export).getResultIntent();
        ArrayList<Uri> uris = result.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri u : uris) {
            assertEquals("com.obletix.memegenerator.fileprovider", u.getAuthority());
        }
        // Index 0 of the stream list is the favorites file and index 1 the settings file.
        String favorites = read(uris.get(0));
        // The file text is passed as the assertion message so a failure prints it.
        assertTrue(favorites, favorites.contains("17;") && favorites.contains("3;"));
        assertTrue(read(uris.get(1)).contains("<entry key=\"renderHq\">true</entry>"));

        // the other side: settings and favorites are gone, then the import brings them back
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("renderHq", false).commit();
        db.open(app);
        db.removeAllFavourites();
        db.close();

        // the importing app reads the same files (handed over here as file URIs: opening a content
        // URI's descriptor needs --add-opens java.base/java.io on the test JVM)
        ArrayList<Uri> handedOver = new ArrayList<>();
        // Each content URI becomes a file URI for the same provider file.
        for (Uri u : uris) {
            handedOver.add(Uri.fromFile(file(u)));
        }
        // The export's own result intent is reused with the stream list replaced, so the importer
        // gets the same intent shape the export produced.
        result.putParcelableArrayListExtra(Intent.EXTRA_STREAM, handedOver);
        SettingsActivity2 importer = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        // The import handler is called directly with RESULT_OK instead of going through an
        // activity result.
        SyncHelper.handleImportResult(Activity.RESULT_OK, result, importer);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("renderHq", false));
        db.open(app);
        ArrayList<Integer> restored = db.getFavourites(app);
        db.close();
        assertTrue(restored.contains(17) && restored.contains(3));
        // The confirmation dialog may appear later, so the test waits until it is showing before
        // comparing its message with mgImportOK.
        SavedTestSupport.waitFor("import dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.obletix.memegen6source.R.string.mgImportOK),
                shadowOf(done).getMessage().toString());
    }

    @Test
    public void thePaidImportGetsTheFreeAppsZipThroughTheUnifiedAction() {
        SavedTestSupport.grantStorage();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // open returns the database object, so the call can be chained.
        DbVmesnik db = new DbVmesnik().open(app);
        db.addFavourite(17);
        db.close();
        ExportActivityEmpty paid = Robolectric.buildActivity(ExportActivityEmpty.class).setup().get();
        // Creating ExportActivityEmpty starts a for-result request, which is popped here.
        Intent ask = shadowOf(paid).getNextStartedActivityForResult().intent;
        // the free app's screen registered for the action builds the zip and hands over its URI
        assertEquals(ExportActivityAnswer.class.getName(), app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        // The free app's screen is built from a copy of the request intent.
        ExportActivityAnswer free = Robolectric.buildActivity(ExportActivityAnswer.class, new Intent(ask)).setup().get();
        SavedTestSupport.waitFor("free app's answer", free::isFinishing);
        Intent answer = shadowOf(free).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(free).getResultCode());
        // The answer must grant read access on its URI so the asking app can open the zip.
        assertTrue((answer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("com.obletix.memegenerator.fileprovider", answer.getData().getAuthority());
        // Maps the provider path onto the cache dir by dropping its "/cache/" prefix; for example
        // a path "/cache/x.zip" gives cacheDir/x.zip.
        File zip = new File(app.getCacheDir(), answer.getData().getPath().substring("/cache/".length()));

        db.open(app);
        db.removeAllFavourites();
        db.close();
        // handed over as a file URI, as above
        shadowOf(paid).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // The import is complete once the latest dialog contains the textImportReport view.
        SavedTestSupport.waitFor("import report", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(com.obletix.memegen6source.R.id.textImportReport) != null);
        db.open(app);
        // Only 17 was added, so after clearing and importing it must be the first favourite.
        assertEquals(17, (int) db.getFavourites(app).get(0));
        db.close();
    }

    @Test
    public void everyImportedStickerKeepsItsOwnFile() throws Exception {
        // A bare Activity is enough here because restoreCustomStickers is given only a context and
        // the data intent.
        Activity importer = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> stickers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            File sticker = new File(importer.getCacheDir(), "sticker" + i + ".png");
            // Each sticker gets a distinct name and one distinct byte.
            java.nio.file.Files.write(sticker.toPath(), new byte[]{(byte) i});
            stickers.add(Uri.fromFile(sticker));
        }
        Intent data = new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, stickers);
        assertEquals(5, (int) SyncHelper.restoreCustomStickers(importer, data));
        // Five entries in the stickers directory show that no sticker overwrote another.
        assertEquals(5, new File(WorkPaths.getCustomStickersPath(importer)).list().length);
    }

    @Test
    public void anImportWithoutBackupFilesShowsTheFailure() {
        SettingsActivity2 importer = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        // An intent with neither a stream list nor data must end in the mgImportFailed dialog.
        SyncHelper.handleImportResult(Activity.RESULT_OK, new Intent(), importer);
        SavedTestSupport.waitFor("failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.obletix.memegen6source.R.string.mgImportFailed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
