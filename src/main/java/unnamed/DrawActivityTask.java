/*
 * Runs one of several background jobs for the drawing screen, chosen by the task id. Id 0 loads
 * recent colours, and id 1 decodes the source image and posts it to the UI. Ids 2 and 3 export the
 * drawing as a PNG into a crop cache directory and post the file, with id 3 first trimming
 * transparent borders. Any other id waits briefly and then recycles the view's cached bitmap. Ids
 * 1 to 3 call onTaskDone after their work and report problems through showErrorMessage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.obletix.draw.ui.DrawActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class DrawActivityTask implements Runnable {
  public final int taskId;
  public final DrawActivity activity;

  public DrawActivityTask(DrawActivity activity, int taskId) {
    this.taskId = taskId;
    this.activity = activity;
  }

  @Override
  public final void run() {
    int taskId = this.taskId;
    DrawActivity drawActivity = this.activity;

    switch (taskId) {
      case 0: {
        ConcurrencyUtils.loadRecentColors(1, drawActivity.activity);
        break;
      }

      // --- Case 1: Load the source image
      case 1: {
        {
          String imagePath = drawActivity.imagePath;
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(imagePath, options);
          // A bounds-only decode reads the image size without pixels. The sample size is computed
          // from it for a 1024 target and passed along with the bitmap.
          int initialSampleSize = IntentHelper.calculateInSampleSize(options, 1024);
          Bitmap decoded = ImageUtils.decodeScaledRotated(0, 1024, drawActivity.imagePath);
          // A null decode result shows the error message with flag true instead of posting.
          if (decoded != null) {
            drawActivity.postToUi(new GuardedRunnable(this, decoded, initialSampleSize, 2, false));
          } else {
            drawActivity.showErrorMessage(true);
          }
          drawActivity.onTaskDone();
          break;
        }
      }

      // --- Case 2: Save edited image to file
      case 2: {
        try {
          Bitmap bitmap = drawActivity.drawView.getBitmapForExport();
          int rotationAngle = drawActivity.rotationDegrees;
          // Undoes the activity rotation before saving, so rotationDegrees 90 rotates the bitmap
          // by −90. The source bitmap is recycled once the rotated copy exists.
          if (rotationAngle != 0) {
            float angle = -rotationAngle;
            if (angle != 0f) {
              Matrix matrix = new Matrix();
              matrix.postRotate(angle);
              Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
              bitmap.recycle();
              bitmap = rotated;
            }
          }

          String cacheDir = ImageUtils.cropCacheDir(drawActivity.activity);
          File dir = new File(cacheDir);
          // Creates the directory if it is missing and removes older files before the new one is
          // written.
          dir.mkdirs();
          FileHelper.deleteOldFiles(dir);

          String path = FileNames.newFileName();
          File file = new File(cacheDir, path);
          FileOutputStream out = new FileOutputStream(file);
          try {
            // The stream closes in finally even if compress throws. PNG is lossless, so the
            // quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
          } finally {
            out.close();
          }

          // The bitmap is recycled only after the file is written, and the file is then handed to
          // the UI.
          bitmap.recycle();
          drawActivity.postToUi(new TaskRunnable(24, this, file));
        } catch (Exception e) {
          // Any failure, including file I/O, shows the error with flag false, and onTaskDone still
          // runs afterwards.
          e.printStackTrace();
          drawActivity.showErrorMessage(false);
        }
        drawActivity.onTaskDone();
        break;
      }

      // --- Case 3: Save edited image with transparency trimmed
      case 3: {
        try {
          Bitmap bitmap = drawActivity.drawView.getBitmapForExport();
          int rotationAngle = drawActivity.rotationDegrees;
          if (rotationAngle != 0) {
            float angle = -rotationAngle;
            if (angle != 0f) {
              Matrix matrix = new Matrix();
              matrix.postRotate(angle);
              Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
              bitmap.recycle();
              bitmap = rotated;
            }
          }
          // The pair holds the trimmed bitmap first and the trim info second. A null bitmap writes
          // no file and posts a different UI callback.
          TextBinding textBinding = ImageUtils.trimTransparentWithInfo(bitmap);
          Bitmap trimmed = (Bitmap) textBinding.first;

          if (trimmed != null) {
            // The trim info is stored in a static field, so each successful trim overwrites the
            // previous value.
            FileStorage.lastTrimInfo = (TrimInfo) textBinding.second;
            String cacheDir = ImageUtils.cropCacheDir(drawActivity.activity);
            File dir2 = new File(cacheDir);
            dir2.mkdirs();
            FileHelper.deleteOldFiles(dir2);

            String path = FileNames.newFileName();
            File file = new File(cacheDir, path);
            FileOutputStream out = new FileOutputStream(file);
            try {
              trimmed.compress(Bitmap.CompressFormat.PNG, 90, out);
              out.flush();
            } finally {
              out.close();
            }

            bitmap.recycle();
            trimmed.recycle();
            drawActivity.postToUi(new TaskRunnable(25, this, file));
          } else {
            drawActivity.postToUi(new DispatchRunnable(this, 15));
          }
        } catch (Exception e) {
          e.printStackTrace();
          drawActivity.showErrorMessage(false);
        }
        drawActivity.onTaskDone();
        break;
      }

      // --- Other tasks: recycle the cached bitmap after a short delay
      default: {
        try {
          // An interrupt only shortens the 200 ms wait, and recycling still happens afterwards.
          Thread.sleep(200L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Bitmap croppedBitmap = drawActivity.drawView.cachedBitmap;
        if (croppedBitmap != null) {
          croppedBitmap.recycle();
        }
        break;
      }
    }
  }
}
