package com.obletix.other;

import static com.obletix.other.OtherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.export.ExportHelper;
import com.obletix.export.data.ExportOptions;
import com.obletix.export.data.ExportReport;
import com.obletix.export.ui.ExportActivityCombined;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.fonts.storage.CustomFontStorage;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/** The zip backup of custom fonts and caption presets: made on the export screen, read back by import. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    private File font;
    private File preset;

    @Before
    public void setUp() throws Exception {
        grantStorage();
        // loaded at app start; the statics may hold an earlier test's fonts
        CustomFontStorage.customFonts = null;
        CustomFontStorage.getCustomFonts(app());
        CaptionPresetStorage.clearLoadedPresets();
        LoadHelper.loadEssentialData(app());

        font = new File(WorkPaths.getCustomFontsDir(app()), "MyFont");
        try (InputStream in = app().getAssets().open("fonts/Aileron-Bold.otf")) {
            Files.copy(in, font.toPath());
        }
        preset = new File(WorkPaths.getCaptionPresetsDirV2(app()), "mine.data");
        Properties p = new Properties();
        String[][] values = {{"fontSizeNew", "4"}, {"outlineSize", "2"}, {"fontType", "0"}, {"alignment", "1"},
                {"maxLines", "0"}, {"width", "90"}, {"colorIn", "-1"}, {"colorOut", "-16777216"},
                {"userUperCase", "1"}, {"presetName", "Mine"}};
        for (String[] v : values) {
            p.put(v[0], v[1]);
        }
        try (FileOutputStream os = new FileOutputStream(preset)) {
            p.storeToXML(os, null);
        }
        CaptionPresetStorage.clearLoadedPresets();
    }

    private static boolean hasPreset(String name) {
        CaptionPresetStorage.clearLoadedPresets();
        for (CaptionPreset p : CaptionPresetStorage.getLoadedPresets(app())) {
            if (name.equals(p.name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void exportScreenZipsFontsAndPresetsAndImportReadsThemBack() throws Exception {
        ExportActivityCombined screen = Robolectric.buildActivity(ExportActivityCombined.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkEditTemplates)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.checkCustomFonts)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkCaptionPresets)).setChecked(true);
        screen.findViewById(R.id.buttonExport).performClick();

        ShadowActivity shadow = shadowOf(screen);
        waitFor("save picker", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        File target = new File(app().getExternalFilesDir(null), "backup.zip");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        waitFor("zip written", () -> target.length() > 0);
        settle(300);

        font.delete();
        preset.delete();
        assertFalse(hasPreset("Mine"));
        ExportReport report = ExportHelper.importData(app(), target);
        assertEquals(1, report.customFonts);
        assertEquals(1, report.captionPresets);
        assertEquals(0, report.editableMemes);
        assertTrue("font file back", font.isFile());
        assertTrue(hasPreset("Mine"));
    }

    private static ShadowActivity.IntentForResult askedForBackup(ExportActivityEmpty a) {
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ExportHelper.ACTION_EXPORT_UNIFIED, ask.intent.getAction());
        return ask;
    }

    private static String reportShown(Activity a) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.textImportReport)).getText().toString();
    }

    @Test
    public void importFromTheOtherAppShowsTheReportAndOkCloses() throws Exception {
        ExportOptions options = new ExportOptions();
        options.backupCustomFonts = true;
        File zip = ExportHelper.backupData(app(), options);
        assertNotNull(zip);
        font.delete();

        ExportActivityEmpty a = Robolectric.buildActivity(ExportActivityEmpty.class).setup().get();
        ShadowActivity.IntentForResult ask = askedForBackup(a);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        waitFor("report", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textImportReport) != null);
        String text = reportShown(a);
        assertTrue(text, text.contains("1 " + a.getString(R.string.setCustomFont)));
        assertTrue(font.isFile());

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearButtonOk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAnswerFromTheOtherAppReportsNothingToImport() {
        ExportActivityEmpty a = Robolectric.buildActivity(ExportActivityEmpty.class).setup().get();
        ShadowActivity.IntentForResult ask = askedForBackup(a);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.noContentToExport), reportShown(a));
    }
}
