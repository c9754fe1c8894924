/*
 * Tests of the backup and restore of custom fonts and caption presets, run against real files in
 * the app's work directories. setUp puts one font (copied from the app's assets) and one preset (a
 * Properties XML file named Mine) in place. The tests back these up, delete them, and check that
 * import brings them back, either through ExportActivityCombined reached from Settings or by
 * calling ExportHelper directly. ExportActivityEmpty is tested as the screen that asks another
 * app, with ACTION_EXPORT_UNIFIED, for its backup and then shows a report dialog. hasPreset clears
 * the preset cache on each call so that it reads what is on disk.
 */
package com.obletix.other;

import static com.obletix.other.OtherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.export.ExportHelper;
import com.obletix.export.data.ExportOptions;
import com.obletix.export.ui.ExportActivityCombined;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.fonts.storage.CustomFontStorage;
import com.obletix.main.MainTestSupport;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The zip backup of custom fonts and caption presets: made on the export screen, read back by import. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    /**
     * Created in setUp; the tests delete them to check that a restore brings them back.
     */
    private File font;
    private File preset;

    @Before
    public void setUp() throws Exception {
        grantStorage();
        // loaded at app start; the statics may hold an earlier test's fonts
        CustomFontStorage.customFonts = null;
        // After the static is set to null, this call loads the list again.
        CustomFontStorage.getCustomFonts(app());
        CaptionPresetStorage.clearLoadedPresets();
        LoadHelper.loadEssentialData(app());

        // The font file has no extension; "Sans (Reg)" in a later test is copied from it.
        font = new File(WorkPaths.getCustomFontsDir(app()), "MyFont");
        try (InputStream in = app().getAssets().open("fonts/Aileron-Bold.otf")) {
            Files.copy(in, font.toPath());
        }
        preset = new File(WorkPaths.getCaptionPresetsDirV2(app()), "mine.data");
        Properties p = new Properties();
        // All values are stored as strings; colorIn -1 is opaque white and colorOut -16777216 is
        // opaque black in ARGB, and presetName Mine is what hasPreset looks for.
        String[][] values = {{"fontSizeNew", "4"}, {"outlineSize", "2"}, {"fontType", "0"}, {"alignment", "1"},
                {"maxLines", "0"}, {"width", "90"}, {"colorIn", "-1"}, {"colorOut", "-16777216"},
                {"userUperCase", "1"}, {"presetName", "Mine"}};
        for (String[] v : values) {
            p.put(v[0], v[1]);
        }
        try (FileOutputStream os = new FileOutputStream(preset)) {
            p.storeToXML(os, null);
        }
        // Cleared again so that the next load sees mine.data, which was written after the earlier
        // load.
        CaptionPresetStorage.clearLoadedPresets();
    }

    /**
     * Clearing first makes the answer reflect the preset files present now, not a list loaded
     * earlier.
     */
    private static boolean hasPreset(String name) {
        CaptionPresetStorage.clearLoadedPresets();
        for (CaptionPreset p : CaptionPresetStorage.getLoadedPresets(app())) {
            if (name.equals(p.name)) {
                return true;
            }
        }
        return false;
    }

    /** MainActivity's drawer, Settings, then the settings entry for export and import. */
    private static ExportActivityCombined openFromSettings() {
        MainActivity main = MainTestSupport.startMain().get();
        MainTestSupport.drawer(main, "Settings");
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle(100);
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = f.getView().findViewById(android.R.id.list);
        Preference entry = f.findPreference("perfExportImport");
        // The row is found by identity with the preference, then clicked with its position also
        // used as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == entry) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExportActivityCombined.class.getName(), open.getComponent().getClassName());
        shadowOf(settings).clearNextStartedActivities();
        return Robolectric.buildActivity(ExportActivityCombined.class, open).setup().get();
    }

    @Test
    public void exportFromTheSettingsEntryZipsOnlyTheTickedKinds() throws Exception {
        ExportActivityCombined screen = openFromSettings();
        // Export with nothing ticked only shows a toast asking for a selection.
        screen.findViewById(R.id.buttonExport).performClick();
        assertEquals(screen.getString(R.string.selectOneToExport), ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.checkCustomFonts)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkCaptionPresets)).setChecked(true);
        screen.findViewById(R.id.buttonExport).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The save picker request is polled for rather than expected at once, as is the success
        // toast after the result is sent.
        waitFor("save picker", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        File target = new File(app().getExternalFilesDir(null), "backup.zip");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        waitFor("export report", () -> screen.getString(R.string.exportSuccessful).equals(ShadowToast.getTextOfLatestToast()));

        Set<String> kinds = new HashSet<>();
        try (ZipFile zip = new ZipFile(target)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Only names with more than two path parts count, and the second part is the kind;
                // a name a/b/c adds b.
                String[] parts = e.getName().split("/");
                if (parts.length > 2) {
                    kinds.add(parts[1]);
                }
            }
        }
        // Exactly the two ticked kinds, with nothing else, must appear in the zip.
        assertEquals(new HashSet<>(Arrays.asList("customFonts", "captionPresets")), kinds);
    }

    @Test
    public void importOnTheScreenBringsBackTheRemovedData() throws Exception {
        ExportOptions options = new ExportOptions();
        options.backupCustomFonts = true;
        options.backupCaptionPresets = true;
        // backupData returns the zip file, which the screen later receives as the picker's chosen
        // Uri.
        File zip = ExportHelper.backupData(app(), options);
        font.delete();
        preset.delete();
        assertFalse(hasPreset("Mine"));

        ExportActivityCombined screen = openFromSettings();
        screen.findViewById(R.id.buttonImport).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Import asks for the file through a chooser; the zip is answered as its data.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        waitFor("import report", () -> screen.getString(R.string.importSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("font file back", font.isFile());
        assertTrue(hasPreset("Mine"));
    }

    @Test
    public void aFontNamedWithAWordInBracketsDoesNotStopTheImport() throws Exception {
        // The original MyFont stays, so the restored copy must coexist with it; the assertion
        // expects the restored name with a (001) suffix.
        Files.copy(font.toPath(), new File(WorkPaths.getCustomFontsDir(app()), "Sans (Reg)").toPath());
        ExportOptions options = new ExportOptions();
        options.backupCustomFonts = true;
        options.backupCaptionPresets = true;
        File zip = ExportHelper.backupData(app(), options);
        preset.delete();
        assertFalse(hasPreset("Mine"));

        ExportHelper.importData(app(), zip);
        assertTrue(new File(WorkPaths.getCustomFontsDir(app()), "Sans (Reg)(001)").isFile());
        // The deleted preset must still come back after the renamed font has been imported.
        assertTrue("presets come after the fonts", hasPreset("Mine"));
    }

    /**
     * Setting up ExportActivityEmpty immediately asks for a backup with ACTION_EXPORT_UNIFIED;
     * this returns that request so a reply can be sent.
     */
    private static ShadowActivity.IntentForResult askedForBackup(ExportActivityEmpty a) {
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ExportHelper.ACTION_EXPORT_UNIFIED, ask.intent.getAction());
        return ask;
    }

    /**
     * The latest dialog must be showing, and its report text view holds the message.
     */
    private static String reportShown(Activity a) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.textImportReport)).getText().toString();
    }

    @Test
    public void importFromTheOtherAppShowsTheReportAndOkCloses() throws Exception {
        ExportOptions options = new ExportOptions();
        options.backupCustomFonts = true;
        // Only fonts are backed up, so the report is expected to count one custom font.
        File zip = ExportHelper.backupData(app(), options);
        assertNotNull(zip);
        font.delete();

        ExportActivityEmpty a = Robolectric.buildActivity(ExportActivityEmpty.class).setup().get();
        ShadowActivity.IntentForResult ask = askedForBackup(a);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // The report dialog appears after the import finishes, so the test waits for a dialog that
        // contains the report view.
        waitFor("report", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textImportReport) != null);
        String text = reportShown(a);
        assertTrue(text, text.contains("1 " + a.getString(R.string.setCustomFont)));
        assertTrue(font.isFile());

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearButtonOk).performClick();
        // Pressing OK in the report finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAnswerFromTheOtherAppReportsNothingToImport() {
        ExportActivityEmpty a = Robolectric.buildActivity(ExportActivityEmpty.class).setup().get();
        ShadowActivity.IntentForResult ask = askedForBackup(a);
        // A cancelled reply with no data is reported as nothing to import, using the
        // noContentToExport text.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.noContentToExport), reportShown(a));
    }
}
