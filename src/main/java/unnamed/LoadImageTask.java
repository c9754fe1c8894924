/*
 * Decodes an image URI off the main thread for a CropImageView and hands the result back on
 * completion. The constructor fixes a target size from the screen and keeps only a weak reference
 * to the view. doInBackground decodes a sampled bitmap, reads EXIF orientation, and packs the
 * bitmap, sample value and rotation, or the exception, into a CropResult. onPostExecute delivers
 * it to the view and, when the view holds a CropImageActivity, applies stored crop settings; a
 * cancelled task or a lost view gets its bitmap recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class LoadImageTask extends AsyncTask {
    public final Context appContext;
    public final int reqHeight;
    public final int reqWidth;
    /**
     * Weak so that a running task does not keep a discarded view alive; onPostExecute checks it
     * for null.
     */
    public final WeakReference viewRef;
    public final Uri sourceUri;

    public LoadImageTask(CropImageView view, Uri uri) {
        this.sourceUri = uri;
        this.viewRef = new WeakReference(view);
        this.appContext = view.getContext();
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float f = dm.density;
        // Screen size is divided by density when density exceeds 1: a 1080x1920 screen at density
        // 3 asks for 360x640, while density 1 or less keeps the full pixel size.
        double densityAdj = f > 1.0f ? 1.0f / f : 1.0d;
        this.reqWidth = (int) (((double) dm.widthPixels) * densityAdj);
        this.reqHeight = (int) (((double) dm.heightPixels) * densityAdj);
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        Context context = this.appContext;
        Uri uri = this.sourceUri;
        try {
            // Cancellation is checked before and right after the decode, the costly step, so a
            // cancelled task returns null without building a result.
            if (!isCancelled()) {
                BitmapResult sampled = BitmapDecodeUtils.decodeSampledBitmap(context, uri, this.reqWidth, this.reqHeight);
                if (isCancelled()) {
                    return null;
                }
                Bitmap bitmap = sampled.bitmap;
                ExifReader exifReader = null;
                try {
                    // EXIF read failures are swallowed and leave the rotation at 0; the stream
                    // serves only the reader and is closed at once.
                    InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                    if (openInputStream != null) {
                        exifReader = new ExifReader(openInputStream);
                    }
                    try {
                        openInputStream.close();
                    } catch (Exception unused) {
                    }
                } catch (Exception unused2) {
                }
                // EXIF orientation values mapped to rotation degrees
                int degrees = 0;
                if (exifReader != null) {
                    int orientation = exifReader.getOrientation();
                    if (orientation == 3) {
                        degrees = 180;
                    } else if (orientation == 6) {
                        degrees = 90;
                    } else if (orientation == 8) {
                        degrees = 270;
                    }
                }
                BitmapResult bitmapResult = exifReader != null ? new BitmapResult(bitmap, degrees) : new BitmapResult(bitmap, 0);
                return new CropResult(uri, bitmapResult.bitmap, sampled.value, bitmapResult.value);
            }
            return null;
        } catch (Exception e) {
            return new CropResult(uri, e);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        CropResult cropResult = (CropResult) obj;
        if (cropResult != null) {
            Exception exc = cropResult.error;
            boolean isCancelled = isCancelled();
            Bitmap bitmap = cropResult.bitmap;
            // Delivery happens only when not cancelled and the view still exists, and every such
            // path returns, so reaching the recycle below means the bitmap has no receiver.
            if (!isCancelled) {
                CropImageView cropImageView = (CropImageView) this.viewRef.get();
                if (cropImageView != null) {
                    cropImageView.H = null;
                    cropImageView.i();
                    // An error result skips loading the bitmap but still reaches the activity
                    // branch.
                    if (exc == null) {
                        int i = cropResult.degreesRotated;
                        cropImageView.j = i;
                        cropImageView.g(bitmap, 0, cropResult.uri, cropResult.loadSampleSize, i);
                    }
                    GlStateTracker glStateTracker = cropImageView.w;
                    if (glStateTracker != null) {
                        CropImageActivity activity = (CropImageActivity) glStateTracker;
                        if (exc == null) {
                            // On success a stored Rect, if not null, goes to setCropRect, and a
                            // rotation above -1 goes to setRotatedDegrees; -1 or less leaves
                            // rotation untouched.
                            Rect rect = activity.B.L;
                            if (rect != null) {
                                activity.z.setCropRect(rect);
                            }
                            int rotation = activity.B.M;
                            if (rotation > -1) {
                                activity.z.setRotatedDegrees(rotation);
                                return;
                            }
                            return;
                        }
                        activity.E(null, exc, 1);
                        return;
                    }
                    return;
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
