package com.obletix.saved;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Waiting, storage permission, gallery and test-image helpers shared by this part's tests. */
public final class SavedTestSupport {
    private SavedTestSupport() {
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    /** Lets posted and delayed work run for about the given time. */
    static void settle(long millis) {
        com.obletix.LooperWait.settle(millis);
    }

    /**
     * FileProvider keeps its parsed roots in a static map; each test has its own data dir, so the
     * roots of an earlier test must not be reused.
     */
    public static void resetFileProviderCache() {
        try {
            java.lang.reflect.Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void grantStorage() {
        resetFileProviderCache();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Installs a gallery that answers the image picker's ACTION_GET_CONTENT. */
    public static void addGallery(Context context) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.gallery", "Gallery"));
    }

    public static File writePng(File dir, String name, int w, int h, int color) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream os = new FileOutputStream(f);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return f;
    }
}
