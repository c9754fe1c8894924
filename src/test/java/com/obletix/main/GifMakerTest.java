/*
 * Drives the GIF maker end to end under Robolectric with native graphics. writeGif encodes a
 * six-frame clip of solid COLOURS, and trimmedFromGallery takes it through the main screen's
 * gallery pick into the trim screen. From there each test follows one leg: trimming, caption
 * timing, rendering, save and share, or picker-mode results handed back screen by screen. Frames
 * are judged by colour: stored puts an expected colour into the byte order this environment
 * stores, close compares channels within 40, and captionPixels counts pixels unlike the frame's
 * last one. waitFor runs the main looper until background work has posted its result, and next
 * only peeks, so a queued intent can still be taken afterwards.
 */
package com.obletix.main;

import static com.obletix.main.MainTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.obletix.data.MemeData;
import com.obletix.dialogs.BottomSheetMain;
import com.obletix.gif.data.GifData;
import com.obletix.gif.data.GifHelper;
import com.obletix.gif.data.GifShareLock;
import com.obletix.gif.encoder.GifCaptionFramesMaker;
import com.obletix.gif.encoder.GifFileDecoder;
import com.obletix.gif.encoder.GifRender;
import com.obletix.gif.encoder.GifTrimFramesMaker;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.gif.ui.GifTrimActivity;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF maker from the add-content sheet: a six-frame GIF (100 ms each, one solid colour per
 * frame) picked in the gallery is trimmed to frames 2-5, captioned for 100-200 ms of that clip,
 * rendered, saved and shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerTest {
    /** Red and blue differ in each, so a swap of the two shows. */
    private static final int[] COLOURS = {0xFFFF0000, 0xFF20C080, 0xFF0000FF, 0xFFFFC000, 0xFF00A0FF, 0xFFA000FF};

    @Test
    public void galleryGifOpensTrimmerWhichTrimsTheChosenRange() throws Exception {
        // Trimming 100-400 ms of a clip with 100 ms per frame keeps the frames at 100, 200, 300
        // and 400 ms, which are COLOURS indexes 1 to 4, so numberOfFrames must be 4.
        Activity trim = trimmedFromGallery(startMain().get(), 100, 400, 120, 80);
        assertEquals(4, GifData.getGifData(false).numberOfFrames);
        GifCaptionFramesMaker frames = new GifCaptionFramesMaker(trim, GifData.getGifData(false).trimPrefix, 0, 0);
        // getFrame counts from 1, and frame 1 is the first kept frame, whose colour is COLOURS[1]
        // because the trim dropped the frame at 0 ms.
        for (int i = 1; i <= 4; i++) {
            // Pixel (5,5) lies well inside a solid frame, and stored() applies this environment's
            // red and blue order before the tolerant compare.
            assertTrue("frame " + i, close(stored(COLOURS[i]), frames.getFrame(i, false).getPixel(5, 5)));
        }
    }

    @Test
    public void captionIsRenderedOnlyOnTheFramesOfItsTimeRange() throws Exception {
        // wider than the 1024 px preview, so the editor shows it at half size (previewScale 2)
        Activity trim = trimmedFromGallery(startMain().get(), 100, 400, 1040, 160);
        // The generator is built from the trim screen's queued intent, which the waitFor inside
        // trimmedFromGallery only peeked at and left in the queue.
        GifGeneratorActivity gen = Robolectric.buildActivity(GifGeneratorActivity.class,
                shadowOf(trim).getNextStartedActivity()).setup().get();
        // A first draw gives the caption panel its layout before the caption is added.
        draw(gen);
        gen.findViewById(R.id.buttonGifAddText).performClick();
        ((EditText) gen.findViewById(R.id.editTextGifCaption)).setText("HI");
        // left-aligned (as the text settings set it): in the preview at the frame's left edge
        ((CaptionPanel) gen.findViewById(R.id.captionPanelGif)).getCaptionData(0).alignment = 0;
        // A second draw lets the panel lay out the caption that now holds the text.
        draw(gen);
        // Times are set in hundredths of a second, so 10 and 20 give a window from 100 ms to 200
        // ms of the trimmed clip.
        setTime(gen, R.id.buttonGifShowFrom, 10);
        setTime(gen, R.id.buttonGifShowUntil, 20);
        gen.findViewById(R.id.buttonGifMake).performClick();
        // Making runs off the main thread, so the test waits for the preview start to be queued
        // before it reads the output file.
        waitFor("preview", () -> next(gen, GifPreviewActivity.class) != null);

        // getNextStartedActivity now takes the preview intent that next() left queued, and its
        // EXTRA_FILEPATH names the rendered GIF.
        List<int[]> out = decode(new File(shadowOf(gen).getNextStartedActivity().getStringExtra("EXTRA_FILEPATH")));
        assertEquals(4, out.size());
        // A frame counts as captioned when more than 20 of its pixels are far from its corner
        // colour, so a few stray pixels do not count as a caption.
        for (int i = 0; i < 4; i++) {
            // the caption shows at 100 ms and 200 ms: the clip's 2nd and 3rd frames
            assertEquals("frame " + (i + 1), i == 1 || i == 2, captionPixels(out.get(i)) > 20);
        }
    }

    @Test
    public void renderKeepsItsFrameFilesInTheRenderFolder() throws Exception {
        android.app.Application app = freshApp();
        // The GifData fields are filled in by hand, so the render needs none of the earlier
        // screens. Two frames at 10 fps give the 200 ms gifLength.
        GifData gifData = GifData.getGifData(true);
        gifData.trimPrefix = "t";
        gifData.numberOfFrames = 2;
        gifData.fps = 10;
        gifData.gifLength = 200;
        gifData.captionArray = new ArrayList<>();
        gifData.stickerArray = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(COLOURS[i]);
            // Each frame file is named with the prefix t, then the multi-digit frame number
            // counted from 1, then .png. The files go in the trimmed-frames folder, which matches
            // the trimPrefix and the "t" passed to GifRender.
            try (FileOutputStream out = new FileOutputStream(new File(WorkPaths.getGifTrimedFramesFolder(app), "t" + TextHelper.getMultiDigitNumber(i) + ".png"))) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A one-slot array lets the anonymous listener pass its result out. The assertion right
        // after startRender expects renderFinished to have been called before startRender returns.
        GifRender.RenderError[] result = new GifRender.RenderError[1];
        new GifRender(app, gifData, MemeData.getMemeData(true), "t", new GifRender.GifRenderListener() {
            public void renderFinished(GifRender.RenderError errorCode) { result[0] = errorCode; }
            public void progressUpdate(int progressPercent) { }
        }).startRender();
        assertEquals(GifRender.RenderError.NONE, result[0]);
        // the run's frames lie in the render folder, which the start-up clean-up empties
        assertEquals(2, WorkPaths.getGifFrameRenderFolder(app).list().length);
    }

    @Test
    public void previewSavesTheGifAndSharesItsContentUri() throws Exception {
        com.obletix.saved.SavedTestSupport.resetFileProviderCache();
        // The GIF is written straight into the memes folder, so the preview can open it without
        // any rendering.
        File gif = new File(WorkPaths.getGifMemesFolder(freshApp()), "made.gif");
        writeGif(gif, 120, 80);
        // the share delay is lifted (as a watched ad does); the lock itself is the GIF viewer's
        GifShareLock.storeShareUnlockTime(RuntimeEnvironment.getApplication());
        GifPreviewActivity preview = Robolectric.buildActivity(GifPreviewActivity.class,
                new Intent().putExtra("EXTRA_FILEPATH", gif.getPath())).setup().get();
        preview.findViewById(R.id.buttonGifSave).performClick();
        // Equal lengths show that save copied the whole file, under the same name, into the save
        // folder.
        assertEquals(gif.length(), new File(WorkPaths.getSaveGifFolder(preview), "made.gif").length());

        preview.findViewById(R.id.buttonGifShare).performClick();
        // The started activity wraps the SEND intent in EXTRA_INTENT, and that inner intent is the
        // one checked.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The Uri's last segment names a file in the file-provider folder. An equal length shows
        // the GIF was copied there before it was shared.
        assertEquals(gif.length(), new File(WorkPaths.getFileProviderPath(preview), uri.getLastPathSegment()).length());
    }

    @Test
    public void inPickerModeTheMadeGifGoesBackThroughEachScreenToTheCallingApp() throws Exception {
        com.obletix.saved.SavedTestSupport.resetFileProviderCache();
        // isPicker starts the main screen in picker mode, where the finished GIF goes back as an
        // activity result and not out through a share.
        MainActivity main = startMain(new Intent().putExtra("isPicker", true)).get();
        Activity trim = trimmedFromGallery(main, 100, 400, 120, 80);
        GifGeneratorActivity gen = Robolectric.buildActivity(GifGeneratorActivity.class,
                shadowOf(trim).getNextStartedActivity()).setup().get();
        // Making with no caption still renders the trimmed clip and queues the preview.
        gen.findViewById(R.id.buttonGifMake).performClick();
        waitFor("preview", () -> next(gen, GifPreviewActivity.class) != null);
        GifPreviewActivity preview = Robolectric.buildActivity(GifPreviewActivity.class,
                shadowOf(gen).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.buttonGifShare).performClick();
        // each screen started the next for a result (811) and hands the GIF back to the one before
        Activity[] chain = {main, trim, gen, preview};
        // Results are passed back by hand with receiveResult, from the preview back to main. Each
        // screen must be finishing before its result code and intent are handed to the screen
        // before it, and that hand-off is what makes the previous screen finish on the next pass.
        for (int i = 3; i > 0; i--) {
            assertTrue(chain[i].isFinishing());
            shadowOf(chain[i - 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(), shadowOf(chain[i]).getResultIntent());
        }
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        // Main's result Uri, read through the content resolver, must give exactly the bytes of the
        // preview's file, so the calling app gets the GIF unchanged.
        try (java.io.InputStream in = main.getContentResolver().openInputStream(shadowOf(main).getResultIntent().getData())) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(preview.getIntent().getStringExtra("EXTRA_FILEPATH")).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void tooShortClipIsNotTrimmedAndAStoppedImportEnds() throws Exception {
        File gif = new File(freshApp().getCacheDir(), "clip.gif");
        writeGif(gif, 120, 80);
        GifTrimActivity trim = Robolectric.buildActivity(GifTrimActivity.class,
                new Intent().putExtra("EXTRA_FILEPATH", gif.getPath())).setup().get();
        SeekBar end = trim.findViewById(R.id.seekGifTrimEnd);
        // A maximum of 600 on the end bar means all six 100 ms frames were read. The test polls
        // for it because reading runs on a background thread.
        waitFor("frames read", () -> end.getMax() == 600);
        // The end is set just below gifMinLimit, with the start left as it is, so the clip is
        // shorter than the minimum and Next must refuse with the toast.
        end.setProgress(GifHelper.gifMinLimit - 10);
        trim.findViewById(R.id.buttonGifTrimNext).performClick();
        assertEquals(trim.getString(R.string.gifClipTooShort), ShadowToast.getTextOfLatestToast());
        // settle gives a wrongly started generator time to be queued before the test asserts that
        // none was.
        settle(300);
        assertNull(next(trim, GifGeneratorActivity.class));

        // stopped after its first frame, the import ends there and reports no result
        final int[] calls = new int[2];
        // The maker is held in an array so the listener, which is built before the maker exists,
        // can call stopWork on it.
        final GifTrimFramesMaker[] maker = new GifTrimFramesMaker[1];
        maker[0] = new GifTrimFramesMaker(gif.getPath(), trim, new GifTrimFramesMaker.GifMakerListener() {
            public void importFinished(GifTrimFramesMaker.ImportErrors errorCode) { calls[1]++; }
            public void trimFinished(GifTrimFramesMaker.TrimErrors errorCode) { }
            // calls[0] counts imported frames and calls[1] counts importFinished calls. Calling
            // stopWork inside the first callback must leave them at 1 and 0.
            public void frameImported(int frameNumber) { calls[0]++; maker[0].stopWork(); }
            public void frameCopied(int frameNumber) { }
        });
        // makeFrames runs on its own daemon thread, so a hung import cannot keep the JVM alive.
        // The 20 s join turns a hang into a failed assertion.
        Thread importing = new Thread(maker[0]::makeFrames);
        importing.setDaemon(true);
        importing.start();
        importing.join(20000);
        assertFalse("import still running", importing.isAlive());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }

    /** Picks the test GIF through main's sheet's Gallery button, then trims it on the trim screen. */
    private static Activity trimmedFromGallery(MainActivity main, int startMs, int endMs, int width, int height) throws Exception {
        // Both storage permissions are granted at the start, so no permission request stands in
        // the way of the gallery pick.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.addContent();
        // The sheet fragment has a view only once it is shown, so the wait checks getView as well
        // as that the fragment is there.
        waitFor("sheet", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottomSheetMain && f.getView() != null));
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BottomSheetMain)
                .findFirst().get().getView().findViewById(R.id.buttonSheetGallery).performClick();
        File picked = new File(main.getCacheDir(), "clip.gif");
        writeGif(picked, width, height);
        // The queued picker request is answered with RESULT_OK and the file's Uri. Main copies
        // that file, and the length check below confirms the copy that the trim intent points to.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        waitFor("trim screen", () -> next(main, GifTrimActivity.class) != null);
        Intent trimIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(picked.length(), new File(trimIntent.getStringExtra("EXTRA_FILEPATH")).length());

        GifTrimActivity trim = Robolectric.buildActivity(GifTrimActivity.class, trimIntent).setup().get();
        SeekBar end = trim.findViewById(R.id.seekGifTrimEnd);
        // Both bars count milliseconds, so startMs and endMs map straight onto the 600 ms clip.
        waitFor("frames read", () -> end.getMax() == 600);
        ((SeekBar) trim.findViewById(R.id.seekGifTrimStart)).setProgress(startMs);
        end.setProgress(endMs);
        trim.findViewById(R.id.buttonGifTrimNext).performClick();
        waitFor("generator", () -> next(trim, GifGeneratorActivity.class) != null);
        return trim;
    }

    /** Peeks at the next started activity: the intent if it is of cls (left in the queue), else null. */
    private static Intent next(Activity activity, Class<?> cls) {
        // peek leaves the intent in the queue, so a later getNextStartedActivity still returns it.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && cls.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    /**
     * Every frame gets a 100 ms delay and a repeat count of 0, which gives a 600 ms clip of the
     * six COLOURS in order.
     */
    private static void writeGif(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        encoder.setDelay(100);
        encoder.setRepeat(0);
        for (int colour : COLOURS) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            encoder.addFrame(frame);
        }
        encoder.finish();
        out.close();
    }

    /**
     * A colour as the import stores it: the decoder's 0xAABBGGRR ints go to copyPixelsFromBuffer,
     * whose bytes are R,G,B,A on a device but B,G,R,A under Robolectric (robolectric#8372), so
     * there red and blue come out swapped.
     */
    private static int stored(int colour) {
        // A pure red probe is copied out as bytes. A first byte of 0xFF, read as -1, means red
        // comes first and the colour is kept; otherwise red and blue are swapped, so 0xFFFF0000
        // becomes 0xFF0000FF.
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.eraseColor(0xFFFF0000);
        ByteBuffer bytes = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(bytes);
        return bytes.get(0) == -1 ? colour : (colour & 0xFF00FF00) | (colour >> 16 & 0xFF) | (colour & 0xFF) << 16;
    }

    /** Draws the screen once, as showing it would (the panel lays captions out while drawing). */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already be laid
        // out, because a zero size makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void setTime(Activity activity, int button, int hundredths) {
        // The button opens a time dialog. Only its hundredths picker is set, the positive button
        // applies the value, and idling the looper then delivers whatever that posted.
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.pickerHundredth)).setValue(hundredths);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The frames of a GIF as the app's decoder composes them (pixels 0xAABBGGRR). */
    private static List<int[]> decode(File gif) throws Exception {
        GifFileDecoder decoder = new GifFileDecoder(gif);
        decoder.open();
        List<int[]> frames = new ArrayList<>();
        int[] frame;
        // The loop ends when hasMoreFrames is false or a frame comes back null. Each frame is
        // cloned so every entry keeps its own pixels even if the decoder returns the same array
        // each time.
        while (decoder.hasMoreFrames() && (frame = decoder.nextFrame()) != null) {
            frames.add(frame.clone());
        }
        decoder.close();
        return frames;
    }

    /** Pixels far from the frame's colour (taken at the bottom corner, away from the top caption). */
    private static int captionPixels(int[] frame) {
        int count = 0;
        for (int p : frame) {
            count += close(p, frame[frame.length - 1]) ? 0 : 1;
        }
        return count;
    }

    private static boolean close(int a, int b) {
        // Only the three low bytes are compared, so alpha is ignored, and each may differ by at
        // most 40. For example, 0x3366CC and 0x3366F0 are close, since they differ by 36 in the
        // low byte, but 0x3366CC and 0x336600 are not.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }
}
