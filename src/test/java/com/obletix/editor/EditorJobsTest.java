/*
 * Robolectric tests that open the meme editor from intents and drive it only through its views,
 * dialogs and menus, using the shared helpers imported from EditorTestSupport. Each test calls
 * start, acts with click or typeCaption, then uses waitFor, which idles the main looper and draws
 * the window every 20 ms for up to 20 s, until the editor has finished its work. The asserts then
 * check the caption panel, a saved bitmap's pixels, or intents taken from the activity's started
 * queue with started. Because started consumes that queue, each expected intent can be read only
 * once.
 */
package com.obletix.editor;

import static com.obletix.editor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.captionpresets.ui.CaptionPresetActivity;
import com.obletix.data.CaptionData;
import com.obletix.data.Meme;
import com.obletix.data.MemeData;
import com.obletix.data.Vector2D;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextColorDialog;
import com.obletix.storage.WorkPaths;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;

/** One test per job of the meme editor, through its own views, dialogs and menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    /**
     * Runs before each test so that every editor start finds storage granted and the catalogue and
     * essential data already loaded.
     */
    @Before
    public void setUp() {
        loadAppData();
    }

    /** Types a caption into the bar and confirms it with the keyboard's Done. */
    private static CaptionData typeCaption(GeneratorActivity a, String text) {
        click(a, R.id.buttonAddCaption);
        EditText edit = (EditText) a.findViewById(R.id.editTextCaption);
        edit.setText(text);
        // Sends the keyboard's Done action to the field; the polling on the next line is what
        // confirms that the caption was actually committed to the panel.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(a, "caption typed", () -> findCaption(a, text) != null);
        CaptionData cd = findCaption(a, text);
        // Makes the new caption the panel's selected one, using its position in the caption list.
        panel(a).setSelectedCaptionIndex(panel(a).getCaptionArray().indexOf(cd));
        return cd;
    }

    /**
     * Scans the list in order and returns the first caption whose text equals the argument
     * exactly, or null if none matches; calling equals on text means a caption with null text
     * never matches.
     */
    private static CaptionData findCaption(GeneratorActivity a, String text) {
        for (CaptionData cd : panel(a).getCaptionArray()) {
            if (text.equals(cd.text)) return cd;
        }
        return null;
    }

    @Test
    public void opensTemplateOfTheCatalogueWithItsCaptions() throws Exception {
        int index = templateIndex();
        Meme meme = Meme.getMemeSeznam(app()).get(index);
        GeneratorActivity a = start(templateIntent(index));
        // Decodes the same asset the editor loaded, so the panel's size can be checked against the
        // real image size.
        InputStream in = app().getAssets().open("memesInternal/" + meme.getImeSlike());
        Bitmap asset = BitmapFactory.decodeStream(in);
        in.close();
        Vector2D dims = panel(a).getBitmapDimensions();
        // The panel reports its dimensions as floats, so they are rounded before being compared
        // with the bitmap's integer size.
        assertEquals(asset.getWidth(), Math.round(dims.getX()));
        assertEquals(asset.getHeight(), Math.round(dims.getY()));
        assertTrue(panel(a).getCaptionArray().get(0).isPlaceHolder());
        String title = ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.actionBarText)).getText().toString();
        assertEquals(meme.getImeZaPrikaz().trim().toLowerCase(), title.trim().toLowerCase());
    }

    @Test
    public void customImageTakesATypedCaptionAndSavesItDrawn() throws Exception {
        GeneratorActivity a = start(customIntent());
        Vector2D dims = panel(a).getBitmapDimensions();
        // The custom PNG is 400x300, giving 400/300 ≈ 1.333 = 4/3. Only the ratio is checked, to
        // within 0.01, because the absolute size may be scaled.
        assertEquals(4 / 3f, dims.getX() / dims.getY(), 0.01f);
        typeCaption(a, "HELLO WORLD");
        File dir = new File(WorkPaths.getSavedMemes(a));
        click(a, R.id.buttonSaveL);
        // Looks up the newest dialog that is showing and holds the name field; it throws if no
        // such dialog exists.
        AlertDialog name = (AlertDialog) dialogWith(R.id.editInput);
        ((EditText) name.findViewById(R.id.editInput)).setText("editor test meme");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The expected file name is the typed name with ".jpg" appended.
        File saved = new File(dir, "editor test meme.jpg");
        waitFor(a, "saved file", () -> saved.length() > 0);
        Bitmap b = decode(saved.getPath());
        assertNotNull(b);
        // the blue picture with the caption's white/black text drawn on it
        int w = b.getWidth(), h = b.getHeight();
        // Counts the pixels whose summed RGB distance from BLUE (30,60,210) is over 120. White
        // gives 225+195+45=465 and black gives 30+60+210=300, so both caption fill and outline
        // pixels are counted.
        int textPixels = pixelsUnlike(b, BLUE, 0, 0, w, h);
        assertTrue("caption pixels: " + textPixels, textPixels > 200);

        // effects: the rendered meme goes to the effects screen as a file
        click(a, R.id.textEffects);
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] fx = new Intent[1];
        waitFor(a, "effects screen", () -> (fx[0] = started(a, com.obletix.ui.EffectsActivity.class.getName())) != null);
        assertTrue(new File(fx[0].getStringExtra("path")).length() > 0);
    }

    @Test
    public void shareCarriesAContentUriAndPickerModeReturnsIt() throws Exception {
        GeneratorActivity a = start(templateIntent(templateIndex()));
        typeCaption(a, "SHARE ME");
        click(a, R.id.buttonShareL);
        Intent[] chooser = new Intent[1];
        // The share goes through a chooser, and the real SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        waitFor(a, "share chooser", () -> (chooser[0] = started(a, Intent.ACTION_CHOOSER)) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Opening the URI through the content resolver and decoding it shows that the shared image
        // can be read by another app.
        assertNotNull(BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri)));

        GeneratorActivity p = start(templateIntent(templateIndex()).putExtra("isPicker", true));
        click(p, R.id.buttonShareL);
        waitFor(p, "picker result", p::isFinishing);
        Intent result = shadowOf(p).getResultIntent();
        // Accepts the URI either as the result's data or as EXTRA_STREAM, so either way of
        // returning it passes.
        Uri back = result.getData() != null ? result.getData() : (Uri) result.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("content", back.getScheme());
    }

    @Test
    public void templateSwitchesToModernLayoutAndBackToItself() {
        int index = templateIndex();
        GeneratorActivity a = start(templateIntent(index));
        click(a, R.id.textSwitchLayout);
        // Switching layout first asks for confirmation, and the newest alert dialog is that
        // prompt.
        AlertDialog ask = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(a, "modern editor", () -> (next[0] = started(a, GeneratorActivity.class.getName())) != null);
        // The default is false, so this passes only when the modern mode flag is explicitly set to
        // true.
        assertTrue(next[0].getBooleanExtra(GeneratorActivity.EXTRA_MODE, false));
        assertEquals(index, next[0].getIntExtra(GeneratorActivity.EXTRA_ORIGINAL_ID, -1));
        assertNotNull(decode(next[0].getStringExtra(GeneratorActivity.EXTRA_PATH)));

        GeneratorActivity modern = start(next[0]);
        // The button's label confirms that the modern editor offers the way back to the classic
        // layout.
        assertEquals(app().getString(R.string.switchToClassic),
                ((TextView) modern.findViewById(R.id.textSwitchLayout)).getText().toString());
        click(modern, R.id.textSwitchLayout);
        ((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A single looper idle is enough here, because the intent is started directly from the
        // dialog's click.
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = started(modern, GeneratorActivity.class.getName());
        assertEquals(index, back.getIntExtra(GeneratorActivity.EXTRA_MEME_INDEX, -1));
        // The default is true, so this passes only when the intent explicitly carries false for
        // the mode.
        assertFalse(back.getBooleanExtra(GeneratorActivity.EXTRA_MODE, true));
        assertTrue(modern.isFinishing());
    }
}
