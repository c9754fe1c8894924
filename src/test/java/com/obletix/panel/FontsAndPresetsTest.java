/*
 * Covers user fonts and caption presets end to end under Robolectric. A font file copied into the
 * custom fonts directory is registered with CustomFontStorage, appears in FontHelper's name list,
 * and draws on a CaptionPanel export; removing it also drops presets that use it. Presets are
 * saved through the real store dialog, read back after the cached list is cleared, and opened in
 * CaptionPresetActivity through a DataTransferHelper key, and the reserved default name is
 * refused. setUp and tearDown reset the static font and preset caches so tests do not affect each
 * other.
 */
package com.obletix.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.EditText;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.captionpresets.ui.CaptionPresetActivity;
import com.obletix.data.CaptionData;
import com.obletix.fonts.data.CustomFont;
import com.obletix.fonts.storage.CustomFontStorage;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsAndPresetsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The font lists and the preset cache are static: start each test from this app's storage.
		CustomFontStorage.customFonts = null;
		// The font lists are rebuilt from this run's storage, and the preset cache is cleared so
		// that getLoadedPresets reads the files again.
		FontHelper.loadFontData(context);
		FontHelper.updateCustomFonts(context);
		CaptionPresetStorage.clearLoadedPresets();
	}

	@After
	public void tearDown() {
		// Leave no custom font of this run in the static lists for the tests that follow.
		CustomFontStorage.customFonts = new ArrayList<CustomFont>();
		// The lists are rebuilt from an empty custom font list before the field is set back to
		// null.
		FontHelper.updateCustomFonts(context);
		CustomFontStorage.customFonts = null;
		CaptionPresetStorage.clearLoadedPresets();
	}

	private CustomFont addCustomFont(String name) throws Exception {
		File file = new File(WorkPaths.getCustomFontsDir(context), name);
		// Copies the bundled Pacifico asset under the given name, so the custom font is a valid
		// font file.
		try (InputStream in = context.getAssets().open("fonts/Pacifico.ttf");
			 FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		}
		// Called for its effect before the font is built; its return value is not used.
		CustomFontStorage.getCustomFonts(context);
		CustomFont font = new CustomFont(name, Typeface.createFromFile(file), CustomFontStorage.getNextStoredIndex(context));
		CustomFontStorage.addCustomFont(context, font);
		return font;
	}

	@Test
	public void customFontIsStoredListedAndDrawnOnCaption() throws Exception {
		// The name count before the custom font is added, so exactly one more name is expected
		// afterwards.
		int internal = FontHelper.getFontNamesList(context).size();
		CustomFont font = addCustomFont("MyFont.ttf");

		// read back from the database, as on the next start
		CustomFontStorage.customFonts = null;
		FontHelper.updateCustomFonts(context);
		ArrayList<String> names = FontHelper.getFontNamesList(context);
		assertEquals(internal + 1, names.size());
		// A font's stored index and its list position differ. getSortedFontIndex maps the stored
		// index to its place in the sorted name list, and that place is what caption.fontType
		// holds.
		int sorted = FontHelper.getSortedFontIndex(context, font.getStoredIndex());
		assertEquals("MyFont.ttf", names.get(sorted));

		// the font picked from that list draws on the caption panel
		CaptionPanel panel = new CaptionPanel(context, null);
		Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		panel.setBitmap(image, false, false);
		panel.getBitmapForExport();
		CaptionData caption = new CaptionData();
		caption.text = "FONT";
		caption.fontType = sorted;
		panel.addCaption(caption, true, 0);
		Bitmap out = panel.getBitmapForExport();
		int white = 0;
		// Counts exact white pixels in the top half of the 200-row image; more than 50 show that
		// the text was rendered.
		for (int y = 0; y < 100; y++) for (int x = 0; x < 300; x++) if (out.getPixel(x, y) == Color.WHITE) white++;
		assertTrue("caption drawn in the custom font: " + white, white > 50);
	}

	@Test
	public void removingCustomFontDropsItAndPresetsUsingIt() throws Exception {
		CustomFont font = addCustomFont("Gone.ttf");
		CaptionData data = new CaptionData();
		data.fontType = FontHelper.getSortedFontIndex(context, font.getStoredIndex());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		savePreset(activity, data, "With custom font");
		assertNotNull(findPreset("With custom font"));

		CustomFontStorage.removeCustomFont(context, font);
		assertFalse(FontHelper.getFontNamesList(context).contains("Gone.ttf"));
		// Clearing the cache forces a reload from storage, which shows the preset was removed
		// there and not only in memory.
		CaptionPresetStorage.clearLoadedPresets();
		assertNull(findPreset("With custom font"));
	}

	private void savePreset(Activity activity, CaptionData data, String name) {
		// Opens the name dialog prefilled with "Preset 1". The helper then replaces the name,
		// clicks OK, and idles the main looper so that posted work finishes.
		CaptionPresetStorage.showStorePresetDialog(activity, data, "Preset 1", null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editInput)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private CaptionPreset findPreset(String name) {
		for (CaptionPreset p : CaptionPresetStorage.getLoadedPresets(context)) {
			if (name.equals(p.name)) return p;
		}
		return null;
	}

	@Test
	public void savedPresetIsReadBackFromStorage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CaptionData data = new CaptionData();
		data.colorIn = 0xFFFFEB3B;
		data.colorOut = Color.BLACK;
		data.outlineSize = 3;
		data.alignment = 2;
		data.maxLines = 4;
		data.width = 80;
		data.userUperCase = false;
		// Stored font index 12 is turned into its sorted position, so the check after reload
		// compares the same list position.
		data.fontType = FontHelper.getSortedFontIndex(context, 12);
		savePreset(activity, data, "Yellow right");

		CaptionPresetStorage.clearLoadedPresets();
		CaptionPreset preset = findPreset("Yellow right");
		assertNotNull(preset);
		CaptionData read = preset.getCaptionData();
		assertEquals(0xFFFFEB3B, read.colorIn);
		assertEquals(3, read.outlineSize);
		assertEquals(2, read.alignment);
		assertEquals(4, read.maxLines);
		// width is a float, compared here with zero tolerance.
		assertEquals(80f, read.width, 0f);
		assertFalse(read.userUperCase);
		assertEquals(data.fontType, read.fontType);
	}

	@Test
	public void fillOutlinePresetOpensInItsScreen() {
		CaptionData data = new CaptionData();
		data.outlineSize = 5;
		savePreset(Robolectric.buildActivity(Activity.class).setup().get(), data, "Filled");
		android.content.Intent edit = new android.content.Intent(context, CaptionPresetActivity.class)
				.putExtra("presetExchangeId", DataTransferHelper.putCaptionPreset(findPreset("Filled")));
		com.obletix.help.ActivityHelper.setAppDataLoaded(true);
		CaptionPresetActivity screen = Robolectric.buildActivity(CaptionPresetActivity.class, edit).setup().get();
		// A preset with outlineSize 5 opens with the outline spinner on the R.string.fill entry.
		assertEquals(context.getString(R.string.fill), ((android.widget.Spinner) screen.findViewById(R.id.outlineSizeSpinner)).getSelectedItem());
	}

	@Test
	public void presetScreenSurvivesRotationAndFreesItsEntryOnFinish() {
		CaptionData data = new CaptionData();
		data.outlineSize = 5;
		savePreset(Robolectric.buildActivity(Activity.class).setup().get(), data, "Filled");
		long key = DataTransferHelper.putCaptionPreset(findPreset("Filled"));
		android.content.Intent edit = new android.content.Intent(context, CaptionPresetActivity.class)
				.putExtra("presetExchangeId", key);
		com.obletix.help.ActivityHelper.setAppDataLoaded(true);
		org.robolectric.android.controller.ActivityController<CaptionPresetActivity> controller =
				Robolectric.buildActivity(CaptionPresetActivity.class, edit).setup();
		// recreate takes the activity through a configuration change, so the preset still has to
		// be found by its key. After finish and destroy, the key no longer yields a preset.
		CaptionPresetActivity screen = controller.recreate().get();
		assertEquals(context.getString(R.string.fill), ((android.widget.Spinner) screen.findViewById(R.id.outlineSizeSpinner)).getSelectedItem());
		screen.finish();
		controller.pause().stop().destroy();
		assertNull(DataTransferHelper.getCaptionPreset(key));
	}

	@Test
	public void defaultPresetNameIsRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String reserved = context.getString(R.string.standardMeme);
		// Saving under R.string.standardMeme brings up a second dialog with reservedPresetMsg.
		savePreset(activity, new CaptionData(), reserved);

		AlertDialog refusal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(context.getString(R.string.reservedPresetMsg), Shadows.shadowOf(refusal).getMessage());
		// No preset file was written to the V2 presets directory.
		assertEquals(0, WorkPaths.getCaptionPresetsDirV2(context).listFiles().length);
	}
}
