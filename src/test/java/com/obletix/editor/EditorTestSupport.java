package com.obletix.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.obletix.data.Meme;
import com.obletix.help.ActivityHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;
import com.obletix.storage.LoadHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Start-up, waiting and image helpers shared by the editor tests. */
final class EditorTestSupport {
    static final int BLUE = Color.rgb(30, 60, 210);
    /** The controller of the editor start() made last (to pause and resume it). */
    static ActivityController<GeneratorActivity> lastStarted;

    private EditorTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What MainActivity does before it opens the editor: loads the app data, storage granted. */
    static void loadAppData() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LoadHelper.loadEssentialData(app);
        LoadHelper.loadMemeData(app);
        ActivityHelper.setAppDataLoaded(true);
    }

    /** The first catalogue meme whose image ships in the assets. */
    static int templateIndex() {
        List<Meme> memes = Meme.getMemeSeznam(app());
        for (int i = 0; i < memes.size(); i++) {
            if (memes.get(i).isImageInAssets(app())) {
                return i;
            }
        }
        throw new AssertionError("no catalogue meme with its image in the assets");
    }

    static Intent templateIntent(int index) {
        return new Intent(app(), GeneratorActivity.class).putExtra(GeneratorActivity.EXTRA_MEME_INDEX, index);
    }

    /** A 400x300 blue PNG the run makes, opened as a custom meme (classic layout). */
    static Intent customIntent() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        File f = new File(app().getFilesDir(), "custom_test.png");
        FileOutputStream os = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return new Intent(app(), GeneratorActivity.class)
                .putExtra(GeneratorActivity.EXTRA_CUSTOM, true)
                .putExtra(GeneratorActivity.EXTRA_PATH, f.getAbsolutePath())
                .putExtra(GeneratorActivity.EXTRA_SCALE, 1);
    }

    /** Starts the editor and waits until its image is in the panel and drawn with its captions. */
    static GeneratorActivity start(Intent intent) {
        ActivityController<GeneratorActivity> c = Robolectric.buildActivity(GeneratorActivity.class, intent).setup();
        lastStarted = c;
        final GeneratorActivity a = c.get();
        waitFor(a, "image loaded", () -> panel(a).getBitmapDimensions() != null && panel(a).getCaptionArray().size() > 0);
        return a;
    }

    /** The next intent the activity started with this action or class (others, e.g. ads, are skipped). */
    static Intent started(Activity a, String actionOrClass) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (actionOrClass.equals(i.getAction())
                    || (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()))) return i;
        }
        return null;
    }

    static CaptionPanel panel(Activity a) {
        return (CaptionPanel) a.findViewById(R.id.captionPanel);
    }

    /** Runs the main looper (and draws the screen, as a device would) until the condition holds. */
    static void waitFor(Activity a, String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (a != null) {
                draw(a.getWindow().getDecorView());
            }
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

    /** Decodes a file through a plain stream (the framework's decodeFile needs java.io opened to Robolectric). */
    static Bitmap decode(String path) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static Bitmap draw(View root) {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest shown dialog holding the view id. */
    static Dialog dialogWith(int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + viewId);
    }

    /** Counts pixels of the bitmap that are far from the given colour (e.g. caption text over blue). */
    static int pixelsUnlike(Bitmap b, int color, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) > 120) {
                    n++;
                }
            }
        }
        return n;
    }

    static Context context() {
        return app();
    }
}
