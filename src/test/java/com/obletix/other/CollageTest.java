package com.obletix.other;

import static com.obletix.other.OtherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.collage.data.CollageHelper;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The collage maker: a picture rendered into a layout's image cells, and the free build's layout lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    // CollageStorage: 4 = two image cells side by side under a 30 % text band, 25 % border;
    // 6 = a locked 2x2 layout (left column text, right column images)
    private static final int TWO_CELLS = 4;
    private static final int LOCKED = 6;

    @Before
    public void setUp() {
        FullScreenAdSwitcher.reset();
        CollageHelper.setTempLayoutLock(true);
    }

    private static ActivityController<CollageActivity> start(Uri picture) {
        Intent intent = new Intent(app(), CollageActivity.class);
        if (picture != null) {
            intent.putExtra(CollageActivity.EXTRA_URI, picture);
        }
        ActivityController<CollageActivity> c = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        settle(200);
        return c;
    }

    private static View item(CollageActivity a, int position, int id) {
        RecyclerView strip = a.findViewById(R.id.recyclerCollageLayouts);
        strip.scrollToPosition(position);
        settle(100);
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pictureFillsTheImageCellsAndOpensTheGenerator() throws Exception {
        File picture = writePng(app().getCacheDir(), "pic.png", 120, 80, Color.RED);
        CollageActivity a = start(Uri.fromFile(picture)).get();
        item(a, TWO_CELLS, R.id.collageImage).performClick();
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.buttonCollageNext).performClick();

        Intent gen = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), gen.getComponent().getClassName());
        assertTrue(gen.getBooleanExtra(GeneratorActivity.EXTRA_CUSTOM, false));
        File out = new File(gen.getStringExtra(GeneratorActivity.EXTRA_PATH));
        assertTrue(out.getName().endsWith(".png"));
        byte[] bytes = Files.readAllBytes(out.toPath());
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(1080, b.getWidth());
        assertEquals(1080, b.getHeight());
        assertEquals("left cell", Color.RED, b.getPixel(270, 700));
        assertEquals("right cell", Color.RED, b.getPixel(810, 700));
        assertEquals("text band", Color.WHITE, b.getPixel(540, 150));
        assertEquals("border between the cells", Color.WHITE, b.getPixel(540, 700));
    }

    @Test
    public void lockedLayoutAsksAndTheAdRewardUnlocksIt() {
        SettingsHelper.setCollageUnlockTime(app(), 0);
        ActivityController<CollageActivity> c = start(null);
        CollageActivity a = c.get();
        assertEquals(View.VISIBLE, item(a, LOCKED, R.id.proLabel).getVisibility());

        item(a, LOCKED, R.id.collageImage).performClick();
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lock.isShowing());
        View watchAd = lock.findViewById(R.id.linearWatchAd);
        assertNotNull("the lock dialog", watchAd);

        watchAd.performClick();
        assertFalse(lock.isShowing());
        assertFalse(CollageHelper.areLayoutsLocked(a));
        long stored = SettingsHelper.getCollageUnlockTime(app());
        assertTrue(System.currentTimeMillis() - stored < 60000);

        // back from the ad
        c.pause().resume();
        settle(200);
        AlertDialog unlocked = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(unlocked.findViewById(R.id.textCongrats));
        assertEquals(View.INVISIBLE, item(a, LOCKED, R.id.proLabel).getVisibility());

        item(a, LOCKED, R.id.collageImage).performClick();
        assertSame("no second lock dialog", unlocked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
