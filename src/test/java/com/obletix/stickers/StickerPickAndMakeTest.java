/*
 * Tests that a sticker reaches the meme editor, whether picked from a catalogue category or made
 * from a picture. A category tap hands the sticker over in StickerV2Helper.stickerToAdd. A made
 * sticker goes from the gallery chooser (request 714) through CropImageActivity and
 * StickerEraserActivity, is saved to the custom sticker folder, and its path is handed over in
 * StickerCustom.customStickerToAdd. The editor reads either one on resume and clears it. Two more
 * tests cover a camera result that arrives while the app data is still loading, and a picture that
 * cannot be read. These static hand-over fields, the data-loaded flag and the last category are
 * shared, so setUp resets them before every test.
 */
package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.near;
import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;

import com.obletix.data.StickerData;
import com.obletix.help.ActivityHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.sticker.StickerCustom;
import com.obletix.sticker.StickerEraserActivity;
import com.obletix.dialogs.BottomSheetSticker;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.stickerv2.data.StickerV2Factory;
import com.obletix.stickerv2.data.StickerV2Helper;
import com.obletix.storage.WorkPaths;
import com.obletix.view.ImageEraserPanel2;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** A sticker picked from a category or made from a picture reaches the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPickAndMakeTest {

    @Before
    public void setUp() {
        // Marks the app data as loaded and clears both pending stickers, so each test starts with
        // nothing waiting to be added.
        ActivityHelper.setAppDataLoaded(true);
        StickerV2Helper.stickerToAdd = null;
        StickerCustom.customStickerToAdd = null;
        // Category 1 opens the screen on the first catalogue page; the category test checks this
        // as the pager's current item.
        StickerV3Helper.lastStickerCategory = 1;
        Application app = RuntimeEnvironment.getApplication();
        new StickerCustomStorageV3(app).reload();
        // Both storage permissions are granted, so picking and saving pictures run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static Intent stickerScreenIntent(ActivityController<GeneratorActivity> editor) {
        // The intent the editor started after its "+ sticker" tap, skipping any other screens it
        // started before it.
        return StickerTestSupport.nextStarted(editor.get(), StickerActivity.class);
    }

    /** "Make sticker" -> bottom sheet -> gallery: the photo picker asked for with request 714. */
    private static ShadowActivity.IntentForResult openGalleryFromMakeSticker(StickerActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Opens the make-sticker bottom sheet and taps its gallery entry, then checks the pick
        // request.
        activity.findViewById(R.id.buttonMakeStickerL).performClick();
        // The sheet is a fragment that gets its view later, so the code waits until the view
        // exists before looking up the gallery button in it.
        waitFor("bottom sheet", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BottomSheetSticker && f.getView() != null));
        BottomSheetSticker sheet = (BottomSheetSticker) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomSheetSticker).findFirst().get();
        sheet.getView().findViewById(R.id.buttonSheetGallery).performClick();

        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(714, pick.requestCode);
        // This start was also recorded in the plain started-activity queue, and its action must be
        // the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        return pick;
    }

    /** The panel's pixel at (5, 20) of the 60x40 picture it shows scaled to fit, centred. */
    private static int behindClearQuarter(ImageEraserPanel2 panel) {
        Bitmap shown = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new android.graphics.Canvas(shown));
        // The fit scale is the smaller of the two ratios. For a 480x800 panel that is min(8, 20) =
        // 8, so the picture is 480x320 and centred.
        float scale = Math.min(panel.getWidth() / 60f, panel.getHeight() / 40f);
        // Picture column 5 lies in the cleared columns 0 to 14. With the 480x800 example, x = (480
        // - 480) / 2 + 5 * 8 = 40, and y = 400 is the middle row.
        return shown.getPixel(Math.round((panel.getWidth() - 60 * scale) / 2 + 5 * scale), panel.getHeight() / 2);
    }

    @Test
    public void stickerTappedInCategoryReachesTheMeme() throws Exception {
        ActivityController<GeneratorActivity> editor = StickerTestSupport.editorOpeningStickers();
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, stickerScreenIntent(editor)).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        // page 0 is "my stickers", then one page per catalogue category, each tab with its icon
        assertEquals(StickerV2Factory.getStickers(activity).size(), pager.getAdapter().getCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            assertNotNull("icon of tab " + i, activity.getSupportActionBar().getTabAt(i).getIcon());
        }
        // The pager opens on the category set in setUp.
        assertEquals(1, pager.getCurrentItem());

        StickerTestSupport.cell(activity, 1, 0).performClick();

        // The first cell of page 1 maps to the first sticker at index 1 of the factory's list, the
        // same index as the page.
        StickerV2 expected = StickerV2Factory.getStickers(activity).get(1).stickerArrayList.get(0);
        // GeneratorActivity.checkStickerToAdd reads this value on resume
        assertSame(expected, StickerV2Helper.stickerToAdd);
        // The screen finishes itself once it has handed the sticker over.
        assertTrue(activity.isFinishing());
        Bitmap sticker = StickerV2Helper.stickerToAdd.getStickerBitmap(activity, 64);
        assertNotNull(sticker);
        int centre = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // Drawn at size 64, the sticker must be opaque at its centre and transparent at its
        // top-left corner.
        assertTrue(Color.alpha(centre) == 255 && Color.alpha(sticker.getPixel(0, 0)) == 0);

        // Resuming the editor makes it read the pending sticker, add it to the meme and select it.
        StickerData added = StickerTestSupport.stickerAddedOnResume(editor);
        assertNotNull(added);
        Bitmap inMeme = added.getBitmapToDraw();
        // The centre pixel in the meme must equal the centre of the sticker bitmap rendered above.
        assertEquals(centre, inMeme.getPixel(inMeme.getWidth() / 2, inMeme.getHeight() / 2));
        // Once added, the pending sticker is cleared, so a later resume of the editor adds
        // nothing.
        assertNull(StickerV2Helper.stickerToAdd);
    }

    @Test
    public void stickerMadeFromGalleryIsCroppedErasedSavedAndReachesTheMeme() throws Exception {
        ActivityController<GeneratorActivity> editor = StickerTestSupport.editorOpeningStickers();
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class, stickerScreenIntent(editor)).setup();
        StickerActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = openGalleryFromMakeSticker(activity);
        Bitmap image = testImage(60, 40);
        // Starts from a fully transparent 60x40 bitmap and draws back only columns 15 to 59 of a
        // fresh test image. Columns 0 to 14, a quarter of the width, stay clear. The green square
        // sits at about columns 24 to 36 and rows 16 to 24.
        image.eraseColor(Color.TRANSPARENT);
        new android.graphics.Canvas(image).drawBitmap(testImage(60, 40), new android.graphics.Rect(15, 0, 60, 40), new android.graphics.Rect(15, 0, 60, 40), null);
        File picture = writePng(activity.getCacheDir(), "picked.png", image);   // left quarter clear
        // The picture comes back as the result of the request captured above, as a file Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = StickerTestSupport.nextStarted(activity, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Tapping the cropper's android.R.id.button1 view accepts the crop, which makes the
        // sticker screen start the eraser.
        cropper.findViewById(android.R.id.button1).performClick();

        Intent eraserIntent = StickerTestSupport.nextStarted(activity, StickerEraserActivity.class);
        // The eraser gets the cropped picture as a file path in the IMAGE_PATH extra.
        assertNotNull(eraserIntent.getStringExtra("IMAGE_PATH"));
        StickerEraserActivity eraser = Robolectric.buildActivity(StickerEraserActivity.class, eraserIntent).setup().get();
        // the panel gets its picture from a worker thread; the seek bars are set right after
        ImageEraserPanel2 panel = eraser.findViewById(R.id.eraserPanel);
        waitFor("eraser image", () -> panel.getBitmapForExport() != null);
        // the chosen background shows behind the picture's clear quarter
        assertEquals(eraser.getColor(R.color.eraserBackLightGrid), behindClearQuarter(panel));
        eraser.findViewById(R.id.imageVioletCircle).performClick();
        assertEquals(eraser.getColor(R.color.eraserBackVioletCircle), behindClearQuarter(panel));
        eraser.findViewById(R.id.buttonAddStickerL).performClick();
        // The sticker is saved in the background, so this waits for its path to appear in the
        // hand-over field.
        waitFor("sticker saved", () -> StickerCustom.customStickerToAdd != null);

        File saved = new File(StickerCustom.customStickerToAdd);
        // Canonical paths let the folder comparison ignore relative parts and links in either
        // path.
        assertEquals(new File(WorkPaths.getCustomStickersPath(activity)).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        Bitmap made = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertNotNull(made);
        // The saved centre must stay the test image's green within 30 per channel, which allows
        // for the crop, scaling and PNG round trip.
        assertTrue(near(Color.rgb(40, 180, 60), made.getPixel(made.getWidth() / 2, made.getHeight() / 2), 30));
        assertTrue(eraser.isFinishing());
        // back on the sticker screen the pending custom sticker closes it, so the editor resumes
        controller.pause().resume();
        assertTrue(activity.isFinishing());

        StickerData added = StickerTestSupport.stickerAddedOnResume(editor);
        assertNotNull(added);
        Bitmap inMeme = added.getBitmapToDraw();
        assertTrue(near(Color.rgb(40, 180, 60), inMeme.getPixel(inMeme.getWidth() / 2, inMeme.getHeight() / 2), 30));
        // The editor clears the custom hand-over once it has added the sticker.
        assertNull(StickerCustom.customStickerToAdd);

        // the sticker screen opens on the custom page again, which lists the made sticker
        StickerActivity again = Robolectric.buildActivity(StickerActivity.class).setup().get();
        StickerTestSupport.cell(again, 0, 0).performClick();
        // Tapping a custom cell hands over the saved file's path itself, the same absolute path
        // the eraser wrote.
        assertEquals(saved.getAbsolutePath(), StickerCustom.customStickerToAdd);
    }

    @Test
    public void cameraPhotoArrivingWhileDataLoadsStillOpensTheCropper() throws Exception {
        // The data is not loaded, as in a process recreated while the camera app was open.
        ActivityHelper.setAppDataLoaded(false);
        Application app = RuntimeEnvironment.getApplication();
        android.os.Bundle saved = new android.os.Bundle();
        // The saved state points at a real 60x40 PNG, which stands for the photo the camera wrote.
        saved.putString(StickerActivity.STATE_CAMERA_FILE, writePng(app.getCacheDir(), "camera.png", testImage(60, 40)).getAbsolutePath());
        // recreated while the camera was open: the data loads again, and the camera (request 2) answers with no intent
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // The camera result, request 2 with no intent, arrives after state is restored but before
        // resume, while loading is still pending. The path must therefore come from the saved
        // state.
        shadowOf(controller.get()).callOnActivityResult(2, Activity.RESULT_OK, null);
        controller.resume().visible();

        // The screen must still start the cropper once resumed.
        assertNotNull(StickerTestSupport.nextStarted(controller.get(), CropImageActivity.class));
    }

    @Test
    public void unreadablePictureShowsTheLoadingErrorAndStartsNoCropper() {
        ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class).setup();
        StickerActivity activity = controller.get();
        ShadowActivity.IntentForResult pick = openGalleryFromMakeSticker(activity);
        // The gallery result points at a file that was never written.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        String message = activity.getString(R.string.errorLoading);
        // getMessage returns a CharSequence, so String.valueOf turns it into text for the
        // comparison; a null message becomes "null" and the wait goes on.
        waitFor("error dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The chooser start was already taken from the queue in openGalleryFromMakeSticker, so any
        // start here would be a cropper or another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(StickerCustom.customStickerToAdd);
    }
}
