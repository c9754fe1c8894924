/*
 * Drives the breaking-news screen under Robolectric with native graphics and checks the pictures
 * it saves and the intents it starts. The headline test compares a saved JPEG, pixel by pixel,
 * with the export taken before the headline was set, then runs the picture through the cropper and
 * on to the effects screen. The share test sends an ACTION_SEND intent, and the camera test
 * replays saved state and a camera result before resume. The design tests open the screen from the
 * main activity's sheet, tell designs apart by colours sampled through at, and play the rewarded
 * video through watchAd. The save and chooseDesign helpers press the screen's buttons and dialogs.
 */
package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.dialogWith;
import static com.obletix.stickers.StickerTestSupport.near;
import static com.obletix.stickers.StickerTestSupport.nextStarted;
import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.appodeal.ads.VideoActivity;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.RewardedVideoAdHelper;
import com.obletix.breakingnews.data.BrNewsHelper;
import com.obletix.dialogs.BottomSheetMain;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.BreakingNewsActivity;
import com.obletix.ui.EffectsActivity;
import com.obletix.ui.ShareToBreakingNews;
import com.obletix.view.NewsGeneratorView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * A breaking-news image is saved with its headline drawn; a shared image reaches the screen.
 * The designs (two free ones save different pictures; a locked one needs the rewarded ad to its end).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreakingNewsTest {

    @Before
    public void setUp() {
        // Every test starts with the data-loaded flag set; the camera test clears it again to run
        // the screen while data is still loading.
        ActivityHelper.setAppDataLoaded(true);
        // Storage permissions are granted up front because save writes the JPEG to the saved-memes
        // folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void newsImageIsSavedWithItsHeadlineDrawn() throws Exception {
        // A 400x300 PNG in the cache dir is the source picture; its width is what the saved file
        // must keep.
        File picture = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "news.png", testImage(400, 300));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreakingNewsActivity.class)
                .putExtra("EXTRA_URI", Uri.fromFile(picture));
        BreakingNewsActivity activity = Robolectric.buildActivity(BreakingNewsActivity.class, intent).setup().get();
        NewsGeneratorView news = activity.findViewById(R.id.newsGeneratorView);
        // The baseline export must wait for the picture to load, or plain would not contain it.
        waitFor("news picture", news::isImageLoaded);
        ((CheckBox) activity.findViewById(R.id.chkInludeTime)).setChecked(false);
        // Export taken with the time checkbox off and no headline yet, so that the later diff
        // shows only the headline.
        Bitmap plain = news.getBitmapForExport();

        EditText headline = activity.findViewById(R.id.editHeadline);
        headline.setText("Cats take over");
        headline.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Cats take over", news.getStringHeadline());

        // save returns the decoded JPEG, so every pixel comparison below allows for lossy
        // compression.
        Bitmap file = save(activity, "news test");
        assertEquals(plain.getWidth(), file.getWidth());

        // the headline's pixels differ from the same picture without it; they lie in the banner
        // near the bottom, the top half of the picture is untouched
        int changedBottom = 0, changedTop = 0;
        // Only every second row and column is sampled, a quarter of the pixels; the counts below
        // are therefore sample counts.
        for (int y = 0; y < file.getHeight(); y += 2) {
            for (int x = 0; x < file.getWidth(); x += 2) {
                int a = plain.getPixel(x, y), b = file.getPixel(x, y);
                // The difference is the sum of the absolute R, G and B differences, from 0 to 765.
                // For example, white text over mid grey (128,128,128) gives 3*127 = 381, while
                // JPEG noise of a few units per channel stays far below 170.
                int d = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
                if (d > 170) {
                    // A row counts as bottom when y is past half the height, 150 for a
                    // 300-pixel-high file; the middle row itself counts as top.
                    if (y > file.getHeight() / 2) changedBottom++; else changedTop++;
                }
            }
        }
        assertTrue("headline pixels: " + changedBottom, changedBottom > 50);
        // Stray changes in the top half must be under a tenth of the headline's: with 300 bottom
        // hits, at most 29 top hits pass.
        assertTrue("outside the banner: " + changedTop, changedTop < changedBottom / 10);

        // crop: the composition goes to the cropper and the cropped picture comes back as the new one
        shadowOf(activity).clickMenuItem(R.id.menu_crop_image);
        // The crop intent is built straight from the intent the screen started, so the cropper
        // receives the same extras.
        Intent crop = StickerTestSupport.nextStarted(activity, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // A 400x100 rectangle has a 4:1 ratio, which is what the wait on the returned picture
        // checks.
        cropper.getCropImageView().setCropRect(new Rect(0, 0, 400, 100));
        cropper.findViewById(android.R.id.button1).performClick();
        // The cropper's result code and intent are fed back to the screen as if the cropper had
        // finished for real.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The condition holds only once the new picture is 4 times as wide as it is high; the
        // uncropped 400x300 picture never meets it.
        waitFor("cropped picture", () -> { Bitmap b = news.getBitmapNews(); return b != null && b.getWidth() == 4 * b.getHeight(); });

        // the same composition goes on to the effects screen
        // (taps are ignored for a second after the crop, so a double tap cannot start two exports)
        Intent[] started = new Intent[1];
        // The click is repeated inside the wait until an effects intent shows up, because a single
        // early tap may be ignored.
        waitFor("effects export", () -> {
            activity.findViewById(R.id.franeEffects).performClick();
            Intent i;
            // All started intents are drained each round, and the last one aimed at
            // EffectsActivity is kept.
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (EffectsActivity.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        Intent effects = started[0];
        assertTrue(effects.getBooleanExtra(EffectsActivity.EXTRA_NEWS_MEME, false));
        // The effects screen receives a file path, so the decoded file must have the width of the
        // current, cropped picture.
        Bitmap handed = BitmapFactory.decodeFile(effects.getStringExtra(EffectsActivity.EXTRA_PATH));
        assertEquals(news.getBitmapNews().getWidth(), handed.getWidth());
    }

    @Test
    public void imageSharedFromAnotherAppIsHandedToBreakingNews() throws Exception {
        // A small 40x30 picture, so that the width of the handed copy identifies it.
        File picture = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png", testImage(40, 30));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        // The activity is set explicitly so that Robolectric builds ShareToBreakingNews with the
        // send intent.
        send.setClass(RuntimeEnvironment.getApplication(), ShareToBreakingNews.class);
        ShareToBreakingNews share = Robolectric.buildActivity(ShareToBreakingNews.class, send).setup().get();
        Intent next = StickerTestSupport.nextStarted(share, BreakingNewsActivity.class);
        Uri handed = next.getParcelableExtra("EXTRA_URI");
        assertNotNull(handed);
        // The handed URI is read as a file path and decoded; a width of 40 shows the same image
        // arrived.
        Bitmap copy = BitmapFactory.decodeFile(handed.getPath());
        assertEquals(40, copy.getWidth());
        // After handing the picture on, the share activity must be finishing.
        assertTrue(share.isFinishing());
    }

    @Test
    public void cameraPhotoArrivingWhileDataLoadsIsShown() throws Exception {
        // With the flag cleared, the screen goes through its load path while the camera result
        // comes in.
        ActivityHelper.setAppDataLoaded(false);
        android.os.Bundle saved = new android.os.Bundle();
        // The saved state points at a real 60x40 PNG, so a picture exists for the camera result to
        // show.
        saved.putString(BreakingNewsActivity.STATE_CAMERA_FILE, writePng(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png", testImage(60, 40)).getAbsolutePath());
        // recreated while the camera was open: the data loads again, and the camera (request 2) answers with no intent
        ActivityController<BreakingNewsActivity> controller = Robolectric.buildActivity(BreakingNewsActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // The result is delivered after postCreate and before resume, so it arrives while the
        // screen is not yet resumed.
        shadowOf(controller.get()).callOnActivityResult(2, android.app.Activity.RESULT_OK, null);
        controller.resume().visible();

        NewsGeneratorView news = controller.get().findViewById(R.id.newsGeneratorView);
        // Passing means the camera picture was loaded even though the data was still loading when
        // it arrived.
        waitFor("camera picture", news::isImageLoaded);
    }

    // design 01 and 02 differ in their top and left banner bitmaps (red, blue); 03 (green) is locked
    private static final int RED = Color.rgb(198, 40, 40), BLUE = Color.rgb(21, 101, 192), GREEN = Color.rgb(46, 125, 50);
    // points (fractions of the picture): left banner part left of the headline, top logo; picture, right banner part
    private static final float[][] DESIGN_PARTS = {{0.037f, 0.7f}, {0.1f, 0.033f}}, SHARED = {{0.25f, 0.25f}, {0.92f, 0.7f}};

    /**
     * Fractions are mapped to pixel coordinates and truncated. For a 400x300 bitmap, {0.037, 0.7}
     * gives x = (int) 14.8 = 14 and y = (int) 210.0 = 210.
     */
    private static int at(Bitmap b, float[] p) {
        return b.getPixel((int) (p[0] * b.getWidth()), (int) (p[1] * b.getHeight()));
    }

    @Test
    public void twoFreeDesignsSavePicturesThatDifferInTheirBitmaps() throws Exception {
        BreakingNewsActivity activity = Robolectric.buildActivity(BreakingNewsActivity.class, fromMainSheet()).setup().get();
        NewsGeneratorView news = activity.findViewById(R.id.newsGeneratorView);
        // A tolerance of 8 is used on the live export; the checks on saved JPEGs below allow 40.
        waitFor("first design", () -> news.isImageLoaded() && near(RED, at(news.getBitmapForExport(), DESIGN_PARTS[0]), 8));
        EditText headline = activity.findViewById(R.id.editHeadline);
        headline.setText("Cats take over");
        headline.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Bitmap first = save(activity, "design 1");

        // chooseDesign opens the design dialog again for each pick.
        chooseDesign(activity, R.id.brDesign02);
        waitFor("second design", () -> near(BLUE, at(news.getBitmapForExport(), DESIGN_PARTS[0]), 8));
        Bitmap second = save(activity, "design 2");
        for (float[] p : DESIGN_PARTS) {
            // Each design point must be red in the first file and blue in the second, within 40,
            // since both files are JPEGs.
            assertTrue(near(RED, at(first, p), 40) && near(BLUE, at(second, p), 40));
        }
        for (float[] p : SHARED) {
            // Points outside the design's bitmaps must match across the two files within 12, so
            // the designs differ only where expected.
            assertTrue(near(at(first, p), at(second, p), 12));
        }
    }

    @Test
    @Config(shadows = com.obletix.firebase.ShadowPlayServicesPresent.class) // Appodeal needs Play services
    public void lockedDesignIsUsableOnlyAfterTheRewardedAdRanToItsEnd() throws Exception {
        // The settings below are written before Firebase is initialised and before the screen is
        // built, so the screen starts from them.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // as left by a recent Remote Config fetch that turned Appodeal on: the ad is a rewarded video
        SettingsHelper.setAppodealEnabled(app, true);
        SettingsHelper.setFireRemoteConfigTime(app, System.currentTimeMillis());
        // An unlock time of 0 leaves the designs locked at the start.
        SettingsHelper.setBrNewsUnlockTime(app, 0);
        // Firebase instances are cleared first, since initializeApp on an existing default app
        // would not start from this state.
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        com.google.firebase.FirebaseApp.initializeApp(app);
        Intent intent = fromMainSheet();
        // getDeclaredField together with setAccessible lets the test null the static adHelper
        // field whatever its access modifier.
        java.lang.reflect.Field single = RewardedVideoAdHelper.class.getDeclaredField("adHelper"); // a fresh process
        single.setAccessible(true);
        single.set(null, null);
        // The ad switcher is destroyed as well, so neither ad helper carries state over from an
        // earlier test.
        FullScreenAdSwitcher.destroy();
        ActivityController<BreakingNewsActivity> c = Robolectric.buildActivity(BreakingNewsActivity.class, intent).setup();
        NewsGeneratorView news = c.get().findViewById(R.id.newsGeneratorView);
        waitFor("picture", news::isImageLoaded);

        c.get().findViewById(R.id.frameBrNewsDesign).performClick();
        android.app.Dialog designs = dialogWith(R.id.brDesign03);
        // Only design 03 shows its pro label; design 02's label is present but invisible.
        assertEquals(View.VISIBLE, designs.findViewById(R.id.proLabel03).getVisibility());
        assertEquals(View.INVISIBLE, designs.findViewById(R.id.proLabel02).getVisibility());
        designs.findViewById(R.id.brDesign03).performClick();
        // The ad is closed before its end, at 2 seconds.
        watchAd(c, false);
        // After the early close, the designs must still be locked and the export must still show
        // design 01's red.
        assertTrue("closed early", BrNewsHelper.areDesignsLocked(c.get()) && near(RED, at(news.getBitmapForExport(), DESIGN_PARTS[0]), 8));
        chooseDesign(c.get(), R.id.brDesign03);
        // A second pick of the locked design brings up its lock dialog, where the upgrade button
        // starts the store intent.
        dialogWith(R.id.linearUpgradeToPro).findViewById(R.id.linearUpgradeToPro).performClick();
        Intent store = shadowOf(c.get()).getNextStartedActivity(); // Remote Config's default: the store page
        assertEquals("market://details?id=com.obletix.MemeGeneratorFullGplay", store.getDataString());

        chooseDesign(c.get(), R.id.brDesign03);
        // This time the video runs past its end, at 6 seconds, which must unlock the designs and
        // show the congratulation dialog.
        watchAd(c, true);
        assertFalse(BrNewsHelper.areDesignsLocked(c.get()));
        assertTrue(dialogWith(R.id.textCongrats).isShowing());
        chooseDesign(c.get(), R.id.brDesign03);
        // The green of design 03 only appears once it is picked after the unlock.
        waitFor("third design", () -> near(GREEN, at(news.getBitmapForExport(), DESIGN_PARTS[0]), 8));
    }

    /** The lock dialog's "watch ad"; the placeholder video is closed before or after its 5 s. */
    private static void watchAd(ActivityController<BreakingNewsActivity> c, boolean toTheEnd) {
        // The watch button is pressed only once the helper reports a loaded ad.
        waitFor("ad loaded", () -> FullScreenAdSwitcher.getAdHelper(c.get()).isAdLoaded());
        dialogWith(R.id.linearWatchAd).findViewById(R.id.linearWatchAd).performClick();
        Intent video = nextStarted(c.get(), VideoActivity.class);
        // The editor is paused while the video activity is in front, as Android does, and resumed
        // after it closes.
        c.pause();
        ActivityController<VideoActivity> ad = Robolectric.buildActivity(VideoActivity.class, video).setup();
        // Idling the main looper for 6 seconds goes past the 5-second video; idling for 2 seconds
        // closes it early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(toTheEnd ? 6 : 2));
        ad.get().finish();
        ad.pause().stop().destroy();
        c.resume();
    }

    /** MainActivity's add-content sheet opens the screen; a grey picture the run makes is handed with it. */
    private static Intent fromMainSheet() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Essential and meme data are loaded before MainActivity is built, so its sheet has what
        // it needs.
        LoadHelper.loadEssentialData(app);
        LoadHelper.loadMemeData(app);
        SettingsHelper.setDataConsent(app, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.addContent();
        View[] button = new View[1];
        // The lambda cannot assign a local variable, so the button found in the sheet's view is
        // kept in a one-element array.
        waitFor("add-content sheet", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BottomSheetMain && f.getView() != null && (button[0] = f.getView().findViewById(R.id.buttonSheetBrNews)) != null));
        button[0].performClick();
        Bitmap grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        File picture = writePng(app.getCacheDir(), "design.png", grey);
        // The grey 400x300 picture is added to the intent the sheet started; at reads design
        // colours against this plain background.
        return nextStarted(main, BreakingNewsActivity.class).putExtra("EXTRA_URI", Uri.fromFile(picture));
    }

    private static void chooseDesign(BreakingNewsActivity activity, int designId) {
        activity.findViewById(R.id.frameBrNewsDesign).performClick();
        // The dialog is looked up by the design's view id, then that same view is clicked.
        dialogWith(designId).findViewById(designId).performClick();
    }

    private static Bitmap save(BreakingNewsActivity activity, String name) {
        activity.findViewById(R.id.buttonSaveL).performClick();
        AlertDialog nameDialog = (AlertDialog) dialogWith(R.id.editInput);
        ((EditText) nameDialog.findViewById(R.id.editInput)).setText(name);
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file name is the typed name plus ".jpg" in the saved-memes folder.
        File saved = new File(WorkPaths.getSavedMemes(activity), name + ".jpg");
        // Waiting for a successful decode as well as the file's existence keeps a half-written
        // file from being read.
        waitFor("saved " + name, () -> saved.exists() && BitmapFactory.decodeFile(saved.getAbsolutePath()) != null);
        return BitmapFactory.decodeFile(saved.getAbsolutePath());
    }
}
