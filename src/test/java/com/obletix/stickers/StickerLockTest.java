package com.obletix.stickers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obletix.help.FileHelperV2;
import com.obletix.stickerV3.storage.StickerLockedStorage;
import com.obletix.stickerv2.data.StickerV2Factory;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The free version's sticker share lock is stored, survives a restart, and the ad reward lifts it. */
@RunWith(RobolectricTestRunner.class)
public class StickerLockTest {

    private static void forgetLoadedLocks() throws Exception {
        for (String name : new String[]{"lockedStickerData", "areAllStickersUnlocked"}) {
            Field f = StickerLockedStorage.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.startsWith("are") ? (Object) false : null);
        }
    }

    @Test
    public void shareLockIsStoredAndLiftedByTheReward() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stored = new File(WorkPaths.getLockedContentDataDir(context), "stickerLock001.data");
        stored.delete();
        forgetLoadedLocks();

        StickerLockedStorage.lockStickers(context, StickerV2Factory.getStickers(context));
        assertTrue(StickerLockedStorage.isStickerShareLocked(context));
        assertTrue(stored.exists());

        // a new process reads the stored lock back
        forgetLoadedLocks();
        StickerLockedStorage.lockStickers(context, StickerV2Factory.getStickers(context));
        assertTrue(StickerLockedStorage.isStickerShareLocked(context));

        // FullScreenAdSwitcher's sticker reward
        StickerLockedStorage.unlockAllStickers(context);
        assertFalse(StickerLockedStorage.isStickerShareLocked(context));
        forgetLoadedLocks();
        StickerLockedStorage.lockStickers(context, StickerV2Factory.getStickers(context));
        assertFalse(StickerLockedStorage.isStickerShareLocked(context));
        assertTrue(FileHelperV2.loadStringFromFile(stored).contains("\"stickerShareLocked\":false"));
    }
}
