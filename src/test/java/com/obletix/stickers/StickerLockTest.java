/*
 * Tests the free version's sticker share lock in StickerLockedStorage. The first test stores the
 * lock, reads it back after the in-memory state is reset, and checks that unlockAllStickers stays
 * lifted once written. The second test drives the editor and sticker screens: the locked Share
 * button opens a dialog whose upgrade entry opens a market link, and whose watch-ad entry starts a
 * VideoActivity. That ad lifts the lock only if the main looper ran long enough before it closed.
 * The tests share the lock file and StickerLockedStorage's static fields, so each one deletes the
 * file and calls forgetLoadedLocks before it starts.
 */
package com.obletix.stickers;

import static com.obletix.stickers.StickerTestSupport.cell;
import static com.obletix.stickers.StickerTestSupport.dialogWith;
import static com.obletix.stickers.StickerTestSupport.testImage;
import static com.obletix.stickers.StickerTestSupport.waitFor;
import static com.obletix.stickers.StickerTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.appodeal.ads.VideoActivity;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.firebase.ShadowPlayServicesPresent;
import com.obletix.help.FileHelperV2;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerV3.storage.StickerCustomStorageV3;
import com.obletix.stickerV3.storage.StickerLockedStorage;
import com.obletix.stickerv2.data.StickerV2Factory;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The free version's sticker share lock is stored, survives a restart, and the ad reward lifts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerLockTest {

    /**
     * Makes StickerLockedStorage act as in a fresh process by resetting two private static fields
     * through reflection: lockedStickerData becomes null and areAllStickersUnlocked becomes false.
     * If either field is renamed, getDeclaredField throws NoSuchFieldException and every test that
     * calls this fails.
     */
    private static void forgetLoadedLocks() throws Exception {
        for (String name : new String[]{"lockedStickerData", "areAllStickersUnlocked"}) {
            Field f = StickerLockedStorage.class.getDeclaredField(name);
            f.setAccessible(true);
            // Only the name starting with "are" is the flag, so it alone gets a Boolean false; the
            // loaded data gets null.
            f.set(null, name.startsWith("are") ? (Object) false : null);
        }
    }

    @Test
    public void shareLockIsStoredAndLiftedByTheReward() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stored = new File(WorkPaths.getLockedContentDataDir(context), "stickerLock001.data");
        // Removes any lock a previous test wrote, so the run starts with no stored lock; delete
        // simply returns false when the file is absent.
        stored.delete();
        forgetLoadedLocks();

        // With neither a file nor loaded state, this call sets the lock and writes it to disk,
        // which the next two asserts check.
        StickerLockedStorage.lockStickers(context, StickerV2Factory.getStickers(context));
        assertTrue(StickerLockedStorage.isStickerShareLocked(context));
        assertTrue(stored.exists());

        // a new process reads the stored lock back
        forgetLoadedLocks();
        // The loaded state was just cleared, so the lock seen here can only have come from the
        // stored file.
        StickerLockedStorage.lockStickers(context, StickerV2Factory.getStickers(context));
        assertTrue(StickerLockedStorage.isStickerShareLocked(context));

        // FullScreenAdSwitcher's sticker reward
        StickerLockedStorage.unlockAllStickers(context);
        assertFalse(StickerLockedStorage.isStickerShareLocked(context));
        // Clearing the loaded state and locking again checks that the unlock was written to the
        // file, and that lockStickers does not lock again once an unlock is stored.
        forgetLoadedLocks();
        StickerLockedStorage.lockStickers(context, StickerV2Factory.getStickers(context));
        assertFalse(StickerLockedStorage.isStickerShareLocked(context));
        // The stored file is checked as text: it must hold the JSON pair with stickerShareLocked
        // set to false.
        assertTrue(FileHelperV2.loadStringFromFile(stored).contains("\"stickerShareLocked\":false"));
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)   // Appodeal needs Play services
    public void shareLockAsksForTheAdAndOnlyTheAdWatchedToItsEndLiftsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new File(WorkPaths.getLockedContentDataDir(app), "stickerLock001.data").delete();
        forgetLoadedLocks();
        // The ad switcher and Firebase are reset and initialised again for this application, so
        // state left by earlier tests does not decide which ad is shown.
        FullScreenAdSwitcher.destroy();
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        com.google.firebase.FirebaseApp.initializeApp(app);
        SettingsHelper.setAppodealEnabled(app, true);   // the rewarded ad (remote config's switch)
        // Category 0 opens the sticker screen on its custom page, whose first cell is the picture
        // written just below.
        StickerV3Helper.lastStickerCategory = 0;
        ActivityController<GeneratorActivity> editor = StickerTestSupport.editorOpeningStickers();
        StickerLockedStorage.lockStickers(app, StickerV2Factory.getStickers(app));   // start-up's lock
        // A 20x20 test PNG is put in the custom sticker folder, and reload makes the storage list
        // it before the screen is built.
        writePng(new File(WorkPaths.getCustomStickersPath(app)), "s.png", testImage(20, 20));
        new StickerCustomStorageV3(app).reload();
        // The screen is built from the intent the editor started when "+ sticker" was tapped.
        ActivityController<StickerActivity> screen = Robolectric.buildActivity(StickerActivity.class,
                StickerTestSupport.nextStarted(editor.get(), StickerActivity.class)).setup();
        StickerActivity activity = screen.get();
        TextView shareText = activity.findViewById(R.id.shareText);
        assertEquals("Share (Pro)", shareText.getText().toString());
        cell(activity, 0, 0).findViewById(R.id.favButtonGrid).performClick();

        // "Get Pro" opens the paid app's store page
        activity.findViewById(R.id.buttonShareL).performClick();
        // dialogWith picks the newest shown dialog holding the view, since ads may show dialogs
        // over the lock dialog.
        dialogWith(R.id.linearUpgradeToPro).findViewById(R.id.linearUpgradeToPro).performClick();
        assertEquals("market://details?id=com.obletix.MemeGeneratorFullGplay", shadowOf(activity).getNextStartedActivity().getDataString());

        // The early-closed pass runs first: it must leave the lock in place, so the second pass
        // can still open the lock dialog and then lift the lock.
        for (boolean watchedToEnd : new boolean[]{false, true}) {
            // Each pass waits for a loaded rewarded ad, because the ad played in the first pass
            // has to be replaced before the second can start.
            waitFor("rewarded ad loaded", () -> FullScreenAdSwitcher.getAdHelper(activity).isAdLoaded());
            activity.findViewById(R.id.buttonShareL).performClick();
            dialogWith(R.id.linearWatchAd).findViewById(R.id.linearWatchAd).performClick();
            ActivityController<VideoActivity> ad = Robolectric.buildActivity(VideoActivity.class,
                    StickerTestSupport.nextStarted(activity, VideoActivity.class)).setup();
            if (watchedToEnd) {
                // Moving the main looper's clock on 5 seconds lets the video count as watched to
                // its end; without this, the finish below closes it early.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            }
            ad.get().finish();
            ad.pause().stop().destroy();
            // Pausing and resuming the sticker screen matches the return from the ad, which is
            // when the reward result is handled.
            screen.pause().resume();
            // The congratulations dialog appears exactly on the pass where the ad ran to its end.
            assertEquals(watchedToEnd, ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.textCongrats) != null));
            // The wait ends when the lock is on after the early close, or off after the full view;
            // in the first pass the condition already holds.
            waitFor("reward", () -> StickerLockedStorage.isStickerShareLocked(app) != watchedToEnd);
        }
        // The same TextView drops " (Pro)" after the reward, without the screen being rebuilt.
        assertEquals("Share", shareText.getText().toString());
    }
}
