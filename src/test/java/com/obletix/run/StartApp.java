/*
 * Runs a chain of at most six screens. Each activity is built and set up, and the main looper is
 * advanced 15 seconds in 500 ms steps while 3 seconds of real sleep pass. Its window, and any
 * dialog still showing, are then written as PNGs with their visible texts printed. The loop
 * follows getNextStartedActivity only while the next intent targets this package, and it stops at
 * the first screen that starts nothing or leaves the app.
 */
package com.obletix.run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the manifest's launcher activity (or -Dactivity=class name), follows
 * the activities it starts, writes a PNG of each screen into target/screens and prints its texts.
 * Run with: mvn test -Dtest=StartApp [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty value means the manifest's launcher intent is used.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                System.out.println("The manifest names no launcher activity.");
                return;
            }
        } else {
            // The property must be a fully qualified class name; Class.forName otherwise throws
            // and the test fails.
            intent = new Intent(context, Class.forName(name));
        }
        // A relative path, resolved against the JVM's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; step <= 6 && intent != null; step++) {
            // The class comes from the intent's component; asSubclass throws ClassCastException
            // when it is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // The app loads on real threads with real pauses: let real time pass as well.
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            Activity activity = controller.get();
            System.out.println("== Screen " + step + ": " + cls.getName());
            write(activity.getWindow().getDecorView(), new File(dir, step + "-" + cls.getSimpleName() + ".png"));
            // The latest dialog may come from an earlier screen, so it is only written while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog");
                write(dialog.getWindow().getDecorView(), new File(dir, step + "-" + cls.getSimpleName() + "-dialog.png"));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                if (next != null) System.out.println("-> started outside the app: " + next);
                break;
            }
            System.out.println("-> starts " + next.getComponent().getClassName());
            intent = next;
        }
    }

    private static void write(View root, File file) throws Exception {
        print(root);
        // A view that was never laid out reports width or height 0. The 480x800 fallback keeps
        // createBitmap from getting a zero size.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + file.getPath());
    }

    private static void print(View view) {
        // Hidden and gone subtrees are skipped whole, so none of their texts print.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("   text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
