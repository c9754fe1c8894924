package com.obletix.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Waiting and test-image helpers shared by this part's tests. */
final class StickerTestSupport {
    private StickerTestSupport() {
    }

    /** Runs the main looper until the condition holds (background threads post back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The newest shown dialog holding the view id (ads may show dialogs after it). */
    static android.app.Dialog dialogWith(int viewId) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + viewId);
    }

    /** Left half red, right half blue, a green square in the middle. */
    static Bitmap testImage(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = x < w / 2 ? Color.rgb(200, 40, 30) : Color.rgb(30, 60, 210);
                if (Math.abs(x - w / 2) < w / 8 && Math.abs(y - h / 2) < h / 8) {
                    c = Color.rgb(40, 180, 60);
                }
                b.setPixel(x, y, c);
            }
        }
        return b;
    }

    static File writePng(File dir, String name, Bitmap bitmap) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream os = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return f;
    }

    static boolean near(int expected, int actual, int tolerance) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
