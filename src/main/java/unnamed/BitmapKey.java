/*
 * Lookup key for pooled bitmaps that compares by size and config; each instance goes back to the
 * pool it was created with.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapKey implements LruKey {
    public final KeyPool pool;
    public Bitmap.Config config;
    public int size;

    public BitmapKey(KeyPool pool) {
        this.pool = pool;
    }

    @Override
    public final void offer() {
        // Hands this key back to its own pool for reuse.
        this.pool.offer(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BitmapKey) {
            BitmapKey bitmapKey = (BitmapKey) obj;
            if (this.size == bitmapKey.size && EqualityUtils.areEqual(this.config, bitmapKey.config)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        // Example: size 100 with a null config hashes to 3100, because a null config contributes
        // 0.
        int i = this.size * 31;
        Bitmap.Config config = this.config;
        if (config != null) {
            hashCode = config.hashCode();
        } else {
            hashCode = 0;
        }
        return i + hashCode;
    }

    @Override
    public final String toString() {
        return BitmapDescriber.describe(this.size, this.config);
    }
}
