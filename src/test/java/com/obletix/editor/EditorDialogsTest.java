/*
 * Robolectric tests for the meme editor. setUp starts GeneratorActivity on a template and adds a
 * caption with the text TEXT. The tests then drive the editor's dialogs, menu items and sticker
 * controls, checking the caption, stored presets, MemeData border values or the exported bitmap.
 * Graphics run in native mode so exported bitmaps have real pixels, and RealTabHostWidget and
 * DeferredSpinnerSelection replace the default shadows. Much of the editor's work happens after a
 * click returns, so results are polled with waitFor. lastStarted gives the controller used to
 * recreate or pause and resume the editor.
 */
package com.obletix.editor;

import static com.obletix.editor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.captionpresets.ui.CaptionPresetActivity;
import com.obletix.data.CaptionData;
import com.obletix.data.MemeData;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextColorDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** The editor's dialogs (text settings, colour, presets, border, lock) and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHostWidget.class, DeferredSpinnerSelection.class})
public class EditorDialogsTest {
    private GeneratorActivity a;
    // The caption object held by the panel, so edits made by the dialogs can be read straight from
    // it.
    private CaptionData caption;

    @Before
    public void setUp() throws Exception {
        loadAppData();
        a = start(templateIntent(templateIndex()));
        click(a, R.id.buttonAddCaption);
        EditText edit = (EditText) a.findViewById(R.id.editTextCaption);
        edit.setText("TEXT");
        // Typed text reaches the panel later, so setUp waits until the selected caption carries
        // "TEXT" before keeping a reference to it.
        waitFor(a, "caption text", () -> {
            int i = panel(a).getSelectedCaptionIndex();
            return i >= 0 && "TEXT".equals(panel(a).getCaptionData(i).text);
        });
        caption = panel(a).getCaptionData(panel(a).getSelectedCaptionIndex());
    }

    // Asserts that the view exists, so a missing id fails with an assertion instead of a
    // NullPointerException later.
    private static View in(Dialog d, int id) {
        View v = d.findViewById(id);
        assertNotNull(v);
        return v;
    }

    @Test
    public void textSettingsChangeSizeOutlineAndCase() {
        // Toggles the current upper-case flag, so the test sees a change whatever the default is.
        boolean upper = !caption.userUperCase;
        click(a, R.id.imageButtonSettings);
        Dialog d = dialogWith(R.id.textSizeSpinner);
        ((Spinner) in(d, R.id.textSizeSpinner)).setSelection(7);
        ((Spinner) in(d, R.id.outlineSizeSpinner)).setSelection(3);
        ((CheckBox) in(d, R.id.chkUperCase)).setChecked(upper);
        in(d, R.id.textOk).performClick();
        waitFor(a, "settings applied", () -> caption.fontSize == 7);
        assertEquals(3, caption.outlineSize);
        assertEquals(upper, caption.userUperCase);
        assertFalse(d.isShowing());
        // undo takes the caption back to its style before the dialog
        int index = panel(a).getCaptionArray().indexOf(caption);
        click(a, R.id.buttonUndoL);
        waitFor(a, "undone", () -> panel(a).getCaptionData(index).fontSize != 7);
        assertEquals(!upper, panel(a).getCaptionData(index).userUperCase);
    }

    @Test
    public void colourDialogSetsTheColourAndKeepsItAmongRecents() {
        click(a, R.id.imageButtonColor);
        Dialog d = dialogWith(R.id.color_picker_view);
        ((ColorPickerView) in(d, R.id.color_picker_view)).setColor(0xFF12AB34, true);
        in(d, R.id.textOk).performClick();
        waitFor(a, "colour applied", () -> caption.colorIn == 0xFF12AB34);
        // The applied colour shows up in slot 3 of the recent colours, the slot that the fourth
        // recent panel displays.
        assertEquals(0xFF12AB34, TextColorDialog.getRecentColors()[3]);
        // the next colour dialog offers it as the newest (last) recent colour, and a tap picks it
        panel(a).setSelectedCaptionIndex(panel(a).getCaptionArray().indexOf(caption));
        // Setting the caption back to white makes the later pick from the recent colours a visible
        // change.
        caption.colorIn = Color.WHITE;
        click(a, R.id.imageButtonColor);
        Dialog d2 = dialogWith(R.id.color_panel_recent_04);
        ColorPanelView recent = (ColorPanelView) in(d2, R.id.color_panel_recent_04);
        assertEquals(0xFF12AB34, recent.getColor());
        recent.performClick();
        in(d2, R.id.textOk).performClick();
        waitFor(a, "recent colour applied", () -> caption.colorIn == 0xFF12AB34);

        // the recent colours are stored and come back with the app data on the next start
        File stored = new File(com.obletix.storage.WorkPaths.getRecentColorsPath(a), TextColorDialog.recentColorsDataFile);
        // The test waits for the recent-colours file to have content, then fills the in-memory
        // array with white. If the colour is found after reloading, it came from the file.
        waitFor(a, "recent colours stored", () -> stored.length() > 0);
        java.util.Arrays.fill(TextColorDialog.recentColors, Color.WHITE);
        com.obletix.storage.LoadHelper.loadEssentialData(a);
        boolean back = false;
        for (int c : TextColorDialog.getRecentColors()) back |= c == 0xFF12AB34;
        assertTrue(back);
    }

    @Test
    public void colourDialogClosesWhenTheScreenIsRecreated() {
        click(a, R.id.imageButtonColor);
        dialogWith(R.id.color_picker_view);
        // Recreating with the colour dialog open must leave no fragment tagged "dialog" in the
        // rebuilt activity.
        lastStarted.recreate();
        GeneratorActivity b = lastStarted.get();
        waitFor(b, "dialog closed", () -> b.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void textSettingsDialogClosesWhenTheScreenIsRecreated() {
        click(a, R.id.imageButtonSettings);
        dialogWith(R.id.textSizeSpinner);
        lastStarted.recreate();
        GeneratorActivity b = lastStarted.get();
        waitFor(b, "dialog closed", () -> b.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void presetsSaveApplyEditAndDelete() {
        click(a, R.id.imageButtonSettings);
        Dialog d = dialogWith(R.id.buttonSavePreset);
        ((Spinner) in(d, R.id.textSizeSpinner)).setSelection(8);
        in(d, R.id.buttonSavePreset).performClick();
        AlertDialog name = (AlertDialog) dialogWith(R.id.editInput);
        ((EditText) name.findViewById(R.id.editInput)).setText("Big test preset");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving a preset with font size 8 under a name must create its file in the presets
        // directory and store that size.
        waitFor(a, "preset stored", () -> presetNamed("Big test preset") != null);
        CaptionPreset preset = presetNamed("Big test preset");
        assertTrue(new File(com.obletix.storage.WorkPaths.getCaptionPresetsDirV2(a), preset.fileName).exists());
        assertEquals(8, preset.getCaptionData().fontSize);

        // presets tab: apply the stored preset to the caption
        android.widget.TabHost tabs = (android.widget.TabHost) in(d, R.id.tabs);
        tabs.setCurrentTab(1);
        waitFor(a, "presets list", () -> d.findViewById(android.R.id.list) != null);
        ListView list = (ListView) d.findViewById(android.R.id.list);
        // The stored preset must appear after the first row of the presets list.
        int pos = ((java.util.List<?>) listItems(list)).indexOf(preset);
        assertTrue(pos > 0);
        // Picking the row and pressing OK applies the preset's size 8 to the caption.
        list.performItemClick(null, pos, pos);
        in(d, R.id.textOk).performClick();
        waitFor(a, "preset applied", () -> caption.fontSize == 8);

        // edit it in its own screen
        click(a, R.id.imageButtonSettings);
        Dialog d2 = dialogWith(R.id.tabs);
        ((android.widget.TabHost) in(d2, R.id.tabs)).setCurrentTab(1);
        waitFor(a, "presets list", () -> d2.findViewById(android.R.id.list) != null);
        ListView list2 = (ListView) d2.findViewById(android.R.id.list);
        // Waits until enough rows are laid out that getChildAt at the preset's index returns its
        // row, so its edit button can be clicked.
        waitFor(a, "rows", () -> list2.getChildCount() > ((java.util.List<?>) listItems(list2)).indexOf(preset));
        int pos2 = ((java.util.List<?>) listItems(list2)).indexOf(preset);
        list2.getChildAt(pos2).findViewById(R.id.buttonEditPreset).performClick();
        Intent edit = started(a, CaptionPresetActivity.class.getName());
        assertNotNull(edit);
        // The preset editor is built from the captured intent. It changes the size to 2 and the
        // inner colour to blue, and the next button saves the changes and finishes the screen.
        CaptionPresetActivity pa = Robolectric.buildActivity(CaptionPresetActivity.class, edit).setup().get();
        ((Spinner) pa.findViewById(R.id.textSizeSpinner)).setSelection(2);
        pa.findViewById(R.id.viewColorIn).performClick();
        AlertDialog colour = (AlertDialog) dialogWith(R.id.color_picker_view);
        ((ColorPickerView) colour.findViewById(R.id.color_picker_view)).setColor(0xFF0000FF, true);
        colour.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pa.findViewById(R.id.buttonNextL).performClick();
        assertTrue(pa.isFinishing());
        assertEquals(2, presetNamed("Big test preset").getCaptionData().fontSize);
        assertEquals(0xFF0000FF, presetNamed("Big test preset").getCaptionData().colorIn);

        // and delete it
        list2.getChildAt(pos2).findViewById(R.id.buttonDeletePreset).performClick();
        assertEquals(null, presetNamed("Big test preset"));
        assertFalse(new File(com.obletix.storage.WorkPaths.getCaptionPresetsDirV2(a), preset.fileName).exists());
    }

    // Returns Object, so callers cast the result to List before calling indexOf.
    private static Object listItems(ListView list) {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items;
    }

    private CaptionPreset presetNamed(String name) {
        for (CaptionPreset p : CaptionPresetStorage.getLoadedPresets(a)) {
            if (name.equals(p.name)) return p;
        }
        return null;
    }

    @Test
    public void borderDialogAddsATopBorderToTheExport() {
        // The export is taken before any border, so the bordered export can be compared with it.
        Bitmap plain = panel(a).getBitmapForExport();
        shadowOf(a).clickMenuItem(R.id.menu_add_border);
        Dialog d = dialogWith(R.id.spinnerTop);
        ((Spinner) in(d, R.id.spinnerTop)).setSelection(3);
        in(d, R.id.textOk).performClick();
        waitFor(a, "border", () -> MemeData.getMemeData(false).borderTop == 3);
        waitFor(a, "redrawn", () -> panel(a).getBitmapForExport().getHeight() > plain.getHeight());
        Bitmap out = panel(a).getBitmapForExport();
        assertEquals(plain.getWidth(), out.getWidth());
        // A top border of 3 makes the export taller at the same width. The pixel in row 1 at
        // mid-width must have the border colour. ORing both values with 0xFF000000 forces full
        // alpha, so only the colour channels are compared.
        assertEquals(MemeData.getMemeData(false).borderColor | 0xFF000000, out.getPixel(out.getWidth() / 2, 1) | 0xFF000000);
    }

    @Test
    public void borderDialogStillWorksAfterTheScreenIsRecreated() {
        shadowOf(a).clickMenuItem(R.id.menu_add_border);
        ((TabHost) in(dialogWith(R.id.spinnerTop), R.id.tabs)).setCurrentTab(1);
        dialogWith(R.id.color_picker_view);
        lastStarted.recreate();
        GeneratorActivity b = lastStarted.get();
        Dialog d = dialogWith(R.id.tabs);
        ((TabHost) in(d, R.id.tabs)).setCurrentTab(0);
        ((Spinner) in(dialogWith(R.id.spinnerTop), R.id.spinnerTop)).setSelection(3);
        in(d, R.id.textOk).performClick();
        waitFor(b, "border", () -> MemeData.getMemeData(false).borderTop == 3);
    }

    @Test
    public void menuRotatesAndResetsText() {
        float x = caption.startX, y = caption.startY;
        caption.startX += 50;
        caption.startY += 40;
        // The caption is moved by 50 and 40 px; resetting the text must put it back within half a
        // pixel of where it started.
        shadowOf(a).clickMenuItem(R.id.menu_reset_text);
        assertEquals(x, caption.startX, 0.5f);
        assertEquals(y, caption.startY, 0.5f);
        Bitmap before = panel(a).getBitmapForExport();
        shadowOf(a).clickMenuItem(R.id.menu_rotate_image);
        // Rotating by a quarter turn swaps the export's width and height.
        waitFor(a, "rotated", () -> panel(a).getBitmapForExport().getWidth() == before.getHeight());
        assertEquals(before.getWidth(), panel(a).getBitmapForExport().getHeight());
    }

    @Test
    public void menuCropsThroughTheCropperAndReopensOnTheCrop() throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_crop_image);
        // A one-slot array, because the lambda passed to waitFor cannot assign a local variable.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        waitFor(a, "cropper", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r;
            // Drains the activities started for result until one carries the cropper's request
            // code, skipping any others.
            while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (r.requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) return (found[0] = r) != null;
            }
            return false;
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult req = found[0];
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, req.intent).setup().get();
        Rect full = crop.getCropImageView().getCropRect();
        // The crop rectangle is set to the top-left quarter, and button1 confirms it. The result
        // is then handed back to the editor, which reopens itself on a custom image of half the
        // width and half the height.
        crop.getCropImageView().setCropRect(new Rect(0, 0, full.width() / 2, full.height() / 2));
        crop.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent reopened = started(a, GeneratorActivity.class.getName());
        assertTrue(reopened.getBooleanExtra(GeneratorActivity.EXTRA_CUSTOM, false));
        Bitmap cropped = decode(reopened.getStringExtra(GeneratorActivity.EXTRA_PATH));
        assertEquals(full.width() / 2, cropped.getWidth());
        assertEquals(full.height() / 2, cropped.getHeight());
    }

    @Test
    public void menuFlipReopensOnTheMirroredImage() throws Exception {
        com.obletix.data.Meme meme = com.obletix.data.Meme.getMemeSeznam(app()).get(templateIndex());
        // The template's original asset is decoded so the flipped image can be checked against it.
        java.io.InputStream in = app().getAssets().open("memesInternal/" + meme.getImeSlike());
        Bitmap original = BitmapFactory.decodeStream(in);
        in.close();
        shadowOf(a).clickMenuItem(R.id.menu_flip_horizontally);
        AlertDialog ask = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(a, "reopened", () -> (next[0] = started(a, GeneratorActivity.class.getName())) != null);
        assertTrue(next[0].getBooleanExtra(GeneratorActivity.EXTRA_CUSTOM, false));
        Bitmap flipped = decode(next[0].getStringExtra(GeneratorActivity.EXTRA_PATH));
        int w = original.getWidth(), h = original.getHeight();
        assertEquals(w, flipped.getWidth());
        int[][] points = {{w / 10, h / 4}, {w / 3, h / 2}, {w - w / 8, h - h / 5}};
        for (int[] p : points) {
            // Mirroring maps x to w-1-x; for w = 100, the point x = 10 compares with original x =
            // 89. Each channel may differ by less than 40 rather than match exactly.
            int want = original.getPixel(w - 1 - p[0], p[1]), got = flipped.getPixel(p[0], p[1]);
            assertTrue("pixel " + p[0] + "," + p[1], Math.abs(Color.red(want) - Color.red(got)) < 40
                    && Math.abs(Color.green(want) - Color.green(got)) < 40 && Math.abs(Color.blue(want) - Color.blue(got)) < 40);
        }
    }

    @Test
    public void lockDialogLocksAndTurnsTheCaptionIntoASticker() {
        click(a, R.id.imageButtonLockCaption);
        // Lock-all followed by OK sets both lock flags on the caption.
        Dialog d = dialogWith(R.id.imageLockAll);
        in(d, R.id.imageLockAll).performClick();
        in(d, R.id.textOk).performClick();
        assertTrue(caption.lockX && caption.lockY);

        panel(a).setSelectedCaptionIndex(panel(a).getCaptionArray().indexOf(caption));
        click(a, R.id.imageButtonLockCaption);
        Dialog d2 = dialogWith(R.id.buttonTransformToSticker);
        in(d2, R.id.buttonTransformToSticker).performClick();
        AlertDialog ask = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the sticker conversion is confirmed, the caption leaves the caption list and a
        // sticker with the same rotation becomes selected.
        waitFor(a, "turned into a sticker", () -> !panel(a).getCaptionArray().contains(caption));
        long id = panel(a).getSelectedStickerId();
        assertTrue(id >= 0);
        assertEquals(caption.rotation, panel(a).getStickerById(id).rotation, 0.01f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearStickerEdit).getVisibility());
    }

    @Test
    public void removeButtonDeletesTheSelectedCaption() {
        int n = panel(a).getCaptionArray().size();
        click(a, R.id.imageButtonRemoveCaption);
        // Removing drops exactly one caption, the selected one, and hides the text editing bar.
        assertEquals(n - 1, panel(a).getCaptionArray().size());
        assertFalse(panel(a).getCaptionArray().contains(caption));
        assertEquals(View.GONE, a.findViewById(R.id.linearTextEdit).getVisibility());
    }

    @Test
    public void stickerFromTheStickerScreenLandsOnTheMemeAndFlipsAndFades() throws Exception {
        click(a, R.id.relativeAddSticker);
        assertNotNull(started(a, com.obletix.sticker.StickerActivity.class.getName()));
        // A 120×80 sticker image must give stickerRatio 120/80 = 1.5.
        Bitmap s = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        s.eraseColor(Color.GREEN);
        File f = new File(app().getFilesDir(), "sticker_test.png");
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(f)) {
            s.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // back from the sticker screen with a custom sticker chosen
        com.obletix.sticker.StickerCustom.customStickerToAdd = f.getAbsolutePath();
        lastStarted.pause().resume();
        waitFor(a, "sticker added", () -> panel(a).getSelectedStickerId() >= 0);
        long id = panel(a).getSelectedStickerId();
        assertEquals(1.5f, panel(a).getStickerById(id).stickerRatio, 0.01f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearStickerEdit).getVisibility());

        click(a, R.id.imageButtonFlipSticker);
        assertTrue(panel(a).getStickerById(id).isFLiped);
        // a user's slide to 50 gives transparency 53 (the slider maps 0..100 onto 5..100)
        java.lang.reflect.Method slide = android.widget.ProgressBar.class
                .getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        slide.setAccessible(true);
        slide.invoke(a.findViewById(R.id.seekBarStickerTransparency), 50, true, false);
        assertEquals(53, panel(a).getStickerById(id).transparency);
    }
}
