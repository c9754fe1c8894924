/*
 * Callback pair for an image load: either a bitmap with its pool, or failure.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(BitmapPool bPool, Bitmap image);
    void onError();
}
