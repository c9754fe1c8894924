/*
 * Draws a grid bitmap from the owner's rows, columns, spacing and colours, then hands the result
 * to the owner's activity through runOnUiThread. Task type 0 writes a full-size JPEG to the crop
 * cache directory and posts its path, or posts a failure runnable. Any other type draws a
 * 256-pixel preview and posts the bitmap itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapRenderTask implements Runnable {
    // 0 renders the full-size grid to a file, anything else a small preview.
    public final int taskType;
    /**
     * Supplies the activity, line colour and background colour for drawing.
     */
    public final RenderContext owner;
    public final int rows;
    public final int columns;
    public final int spacing;
    public final boolean styleFlag;

    public BitmapRenderTask(RenderContext renderContext, int rows, int columns, int spacing, boolean styleFlag, int taskType) {
        this.taskType = taskType;
        this.owner = renderContext;
        this.rows = rows;
        this.columns = columns;
        this.spacing = spacing;
        this.styleFlag = styleFlag;
    }

    public final void run() {
        switch (this.taskType) {
            case 0:
                RenderContext renderContext = this.owner;
                try {
                    // The size is 2048 when the renderHq preference is set, else 1024. Spacing is
                    // multiplied by 4 against the preview's raw spacing, so spacing 5 draws 20
                    // here and 5 in the preview.
                    Bitmap bitmap = MemeUtils2.createGridBitmap(PreferenceManager.getDefaultSharedPreferences(renderContext.activity).getBoolean("renderHq", false) ? 2048 : 1024, this.rows, this.columns, this.spacing * 4, renderContext.lineColor, renderContext.backgroundColor, this.styleFlag);
                    String dirPath = ImageUtils.cropCacheDir(renderContext.activity);
                    File cacheDir = new File(dirPath);
                    cacheDir.mkdirs();
                    // Old files are removed before the new one is added, so the cache directory
                    // does not keep growing.
                    FileHelper.deleteOldFiles(cacheDir);
                    File outputFile = new File(dirPath, cy0.newFileName());
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        bitmap.recycle();
                        fileOutputStream.close();
                    }
                    renderContext.activity.runOnUiThread(new BackgroundTask(2, this, outputFile.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a file that cannot be created, is logged and reported
                    // on the UI thread instead of the path.
                    renderContext.activity.runOnUiThread(new DispatchRunnable4(this, 3));
                }
                break;
            default:
                Bitmap previewBitmap = MemeUtils2.createGridBitmap(256.0f, this.rows, this.columns, this.spacing, this.owner.lineColor, this.owner.backgroundColor, this.styleFlag);
                this.owner.activity.runOnUiThread(new BackgroundTask(3, this, previewBitmap));
                break;
        }
    }
}
