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

    /** Runs the main looper, its clock moving on, until the condition holds (background threads post back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        com.obletix.LooperWait.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The sticker grid of a page of the sticker screen (0: custom stickers, then the categories). */
    static androidx.recyclerview.widget.RecyclerView pageGrid(com.obletix.sticker.StickerActivity activity, int page) {
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + com.obletix.memegen6source.R.id.container + ":" + page);
        return f == null || f.getView() == null ? null : f.getView().findViewById(com.obletix.memegen6source.R.id.stickerGrid);
    }

    /** Waits for the grid's cell at the position to be shown, and returns it. */
    static android.view.View cell(com.obletix.sticker.StickerActivity activity, int page, int position) {
        android.view.View[] found = new android.view.View[1];
        waitForDrawn(activity, "sticker cell " + position, () -> {
            androidx.recyclerview.widget.RecyclerView grid = pageGrid(activity, page);
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = grid == null ? null : grid.findViewHolderForAdapterPosition(position);
            found[0] = h == null ? null : h.itemView.findViewById(com.obletix.memegen6source.R.id.relativeSticker);
            return found[0] != null && found[0].getVisibility() == android.view.View.VISIBLE;
        });
        return found[0];
    }

    /**
     * Opens the editor on a 400x300 grey picture the run makes (as a custom meme), waits for it to
     * be drawn, and taps "+ sticker"; returns the editor's controller.
     */
    static org.robolectric.android.controller.ActivityController<com.obletix.memegen6source.GeneratorActivity> editorOpeningStickers() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.obletix.storage.LoadHelper.loadEssentialData(app);
        com.obletix.storage.LoadHelper.loadMemeData(app);
        com.obletix.help.ActivityHelper.setAppDataLoaded(true);
        Bitmap grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        File picture = writePng(app.getFilesDir(), "sticker_meme.png", grey);
        android.content.Intent intent = new android.content.Intent(app, com.obletix.memegen6source.GeneratorActivity.class)
                .putExtra(com.obletix.memegen6source.GeneratorActivity.EXTRA_CUSTOM, true)
                .putExtra(com.obletix.memegen6source.GeneratorActivity.EXTRA_PATH, picture.getAbsolutePath());
        org.robolectric.android.controller.ActivityController<com.obletix.memegen6source.GeneratorActivity> editor =
                org.robolectric.Robolectric.buildActivity(com.obletix.memegen6source.GeneratorActivity.class, intent).setup();
        waitForDrawn(editor.get(), "meme", () -> panel(editor.get()).getBitmapDimensions() != null);
        editor.get().findViewById(com.obletix.memegen6source.R.id.relativeAddSticker).performClick();
        editor.pause();
        return editor;
    }

    static com.obletix.memegen6source.CaptionPanel panel(android.app.Activity a) {
        return a.findViewById(com.obletix.memegen6source.R.id.captionPanel);
    }

    /** waitFor that also draws the screen each round, as a device would. */
    static void waitForDrawn(android.app.Activity a, String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            android.view.View root = a.getWindow().getDecorView();
            Bitmap frame = Bitmap.createBitmap(Math.max(root.getWidth(), 480), Math.max(root.getHeight(), 800), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(frame));
            return condition.getAsBoolean();
        });
    }

    /** Back in the editor: the sticker handed over is added to the meme and selected. */
    static com.obletix.data.StickerData stickerAddedOnResume(org.robolectric.android.controller.ActivityController<com.obletix.memegen6source.GeneratorActivity> editor) {
        editor.resume();
        com.obletix.memegen6source.GeneratorActivity a = editor.get();
        waitForDrawn(a, "sticker in the meme", () -> panel(a).getSelectedStickerId() >= 0);
        return panel(a).getStickerById(panel(a).getSelectedStickerId());
    }

    /** Waits for the activity to start the given screen, passing over others it started (consent...). */
    static android.content.Intent nextStarted(android.app.Activity activity, Class<?> screen) {
        android.content.Intent[] found = new android.content.Intent[1];
        waitFor(screen.getSimpleName() + " start", () -> {
            android.content.Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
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
