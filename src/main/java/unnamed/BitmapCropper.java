/*
 * Loads an image from a Uri, rotates it by its EXIF rotation and pads it onto a larger canvas of a
 * chosen aspect ratio, with the image centered. ensureLoaded decodes one size-capped sample and
 * caches it. loadCroppedBitmap pads that cache when its kind is 1, and otherwise decodes and
 * rotates the full image again. Both paths return a new BitmapResult of kind 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.obletix.ui.ShareSaveBorderActivity;

public final class BitmapCropper {

    public int aspectRatioMode = 0; // 0 = keep source ratio, 1-11 = specific ratios
    /**
     * Opaque black in ARGB; painted behind the image only while fillBackground is false.
     */
    public int backgroundColor = 0xFF000000;
    public boolean fillBackground = false; // when true, the border stays transparent
    public final Uri imageUri;
    public final Context context;
    /**
     * Null until ensureLoaded fills it; no other method in this class assigns it.
     */
    public BitmapResult cachedImage;

    public BitmapCropper(Uri imageUri, ShareSaveBorderActivity context) {
        this.imageUri = imageUri;
        this.context = context;
    }

    /**
     * Never crops: it only widens or heightens the canvas, so the whole source stays visible. A
     * null source returns null.
     */
    public final Bitmap padToAspectRatio(Bitmap source) {
        if (source == null) return null;

        float srcWidth = source.getWidth();
        float srcHeight = source.getHeight();
        float srcRatio = srcWidth / srcHeight;

        // Determine target aspect ratio
        float targetRatio;
        switch (aspectRatioMode) {
            case 1: targetRatio = 4f / 3f; break;
            case 2: targetRatio = 16f / 9f; break;
            case 3: targetRatio = 3f / 2f; break;
            case 4: targetRatio = 5f / 4f; break;
            case 5: targetRatio = 7f / 5f; break;
            case 6: targetRatio = 1.0f; break;
            case 7: targetRatio = 3f / 4f; break;
            case 8: targetRatio = 9f / 16f; break;
            case 9: targetRatio = 2f / 3f; break;
            case 10: targetRatio = 4f / 5f; break;
            case 11: targetRatio = 5f / 7f; break;
            default: targetRatio = -1; break;
        }

        // Modes outside 1 to 11 give -1 here and fall back to the source ratio, which leaves the
        // canvas at the source size with no offset.
        if (targetRatio < 0) {
            targetRatio = srcRatio;
        }

        // Enlarge the canvas to the target ratio and center the source on it
        float canvasWidth = srcWidth, canvasHeight = srcHeight;
        float offsetX = 0, offsetY = 0;

        // Example: a 1000x1000 source in mode 2 (16:9) gets canvasWidth 1777.8 and offsetX 388.9,
        // while a 1600x900 source in mode 6 gets canvasHeight 1600 and offsetY 350.
        if (targetRatio > srcRatio) {
            // Target is wider - pad left and right
            canvasWidth = targetRatio * srcHeight;
            offsetX = (canvasWidth - srcWidth) / 2f;
        } else {
            // Target is taller - pad top and bottom
            canvasHeight = srcWidth / targetRatio;
            offsetY = (canvasHeight - srcHeight) / 2f;
        }

        // The int casts drop fractions, so a width of 1777.8 becomes 1777 pixels.
        Bitmap padded = Bitmap.createBitmap((int)canvasWidth, (int)canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);

        if (!fillBackground) {
            canvas.drawColor(backgroundColor);
        }

        canvas.drawBitmap(source, offsetX, offsetY, null);
        return padded;
    }

    // Apply the border and return the new bitmap
    public final BitmapResult loadCroppedBitmap() {
        // Must run first, since cachedImage is read on the next line.
        ensureLoaded();

        // Reuse the cached bitmap when its kind is 1
        if (cachedImage.kind == 1) {
            ensureLoaded();
            Bitmap padded = padToAspectRatio(cachedImage.bitmap);
            return new BitmapResult(0, padded);
        }

        // Load fresh bitmap
        Bitmap source = ImageUtils.decodeUri(context, imageUri);
        int rotation = ImageUtils.getExifRotation(context, imageUri);
        if (rotation != 0 && source != null) {
            Bitmap rotated = ImageUtils.rotateBitmap(source, rotation);
            // After rotateBitmap returns, the unrotated original is recycled and replaced by the
            // rotated bitmap.
            source.recycle();
            source = rotated;
        }
        Bitmap padded = padToAspectRatio(source);
        return new BitmapResult(0, padded);
    }

    /**
     * Synchronized so that two threads cannot both see a null cache and decode twice.
     */
    public final synchronized void ensureLoaded() {
        if (cachedImage == null) {
            // The decode bound is 1024 when getBufferMultiplier() is at most 1, and 2048
            // otherwise.
            int maxSize = CommonUtils.getBufferMultiplier() <= 1 ? 1024 : 2048;
            BitmapResult result = ImageUtils.decodeSampledWithSize(maxSize, context, imageUri);
            int rotation = ImageUtils.getExifRotation(context, imageUri);
            if (rotation != 0 && result.bitmap != null) {
                Bitmap rotated = ImageUtils.rotateBitmap(result.bitmap, rotation);
                BitmapResult tempResult = new BitmapResult(result.kind, rotated);
                // The rotated bitmap is wrapped with the original kind before the old result is
                // recycled.
                result.recycle();
                result = tempResult;
            }
            cachedImage = result;
        }
    }
}
