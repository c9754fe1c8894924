/*
 * Static helpers shared by the tests in this package: the Robolectric application, a grant of both
 * storage permissions, a wait that keeps draining the main looper, and writing solid-colour PNG
 * files. waitFor calls settle again and again until its condition is true or 20 seconds of
 * wall-clock time pass. This gives work on real background threads time to finish and post its
 * results back.
 */
package com.obletix.other;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Waiting and file helpers for the collage, export, saved-folder and sort tests. */
final class OtherTestSupport {
    private OtherTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is in real time, not looper time, because worker threads run on the real
        // clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each check of the condition is preceded by at least one settle pass, so posted
            // results get delivered between checks.
            settle(40);
        }
    }

    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the paused main looper's clock on by 50 ms, running messages that
            // fall due, then sleeps 20 ms so background threads progress. The do-while runs at
            // least one pass even when millis is 0.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    static File writePng(File dir, String name, int w, int h, int color) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect; the file holds a w by h
            // image in one colour.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }
}
