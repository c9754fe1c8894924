/*
 * Runs one of four background steps for the sharing activity, chosen by action. Action 0 waits 200
 * ms, builds the image, writes it to the meme images directory and posts a completion runnable
 * with the file and name, or a failure runnable. Action 1 loads recent colours. Every other value
 * waits 200 ms and then posts a UI runnable: action 2 posts ActionRunnable 29, and anything else
 * posts DelayedUiTask.
 */
package unnamed;

import android.graphics.Bitmap;

import com.obletix.ui.ShareSaveBorderActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaveTask implements Runnable {
    // Selects which of the background steps this runnable performs.
    public final int action;
    public final ShareSaveBorderActivity activity;

    public BitmapSaveTask(ShareSaveBorderActivity shareSaveBorderActivity, int i) {
        this.action = i;
        this.activity = shareSaveBorderActivity;
    }

    public final void run() {
        switch (this.action) {
            case 0:
                ShareSaveBorderActivity activity = this.activity;
                try {
                    Thread.sleep(200);
                    Bitmap bitmap = activity.imageBuilder.build().bitmap;
                    // The extension and the compress format below use the same test, so they
                    // always agree. PNG needs both pngFormat and transparentBackground: pngFormat
                    // alone gives ".jpg" and JPEG output.
                    String extension = (!activity.pngFormat || !activity.transparentBackground) ? ".jpg" : ".png";
                    String fileName = FileCopier.createFileName(activity.context, "zombomeme", extension);
                    String dirPath = ImageUtils.memeImagesDir(activity.context);
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    // Old files are cleared from the directory before the new image is written.
                    FileHelper.deleteOldFiles(dir);
                    File outputFile = new File(dirPath, fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    try {
                        if (!activity.pngFormat || !activity.transparentBackground) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        } else {
                            // Android ignores the quality argument for PNG, which is lossless.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                        }
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                    // The bitmap is recycled only after a successful write. If an exception
                    // occurs, it is not recycled here.
                    bitmap.recycle();
                    activity.runOnUi(new TaskRunner(this, outputFile, fileName, 20));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUi(new ActionRunnable(this, 28));
                    return;
                }
            case 1:
                ConcurrencyUtils.loadRecentColors(2, this.activity.context);
                return;
            case 2:
                try {
                    Thread.sleep(200);
                    this.activity.runOnUi(new ActionRunnable(this, 29));
                    return;
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                try {
                    Thread.sleep(200);
                    this.activity.runOnUi(new DelayedUiTask(this, 0));
                    return;
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
