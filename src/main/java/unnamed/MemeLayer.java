/*
 * A mutable layer of a meme canvas: a bitmap with position, crop, scale, flip, alpha, z-order and
 * shadow settings. The constructor sets the defaults. copy clones a layer but shares its bitmap.
 * getDisplayBitmap builds and caches a flipped bitmap on demand. assignTopZIndex places a layer
 * above every other layer in a list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class MemeLayer {
    public static final HandlerPool POOL = new HandlerPool(13);
    public Bitmap bitmap;
    /**
     * A percentage from 0 to 100 that getAlphaByte converts to 0 to 255.
     */
    public int alpha;
    public long creationTime;
    public float cropBottom;
    public float cropLeft;
    public float cropRight;
    public float cropSpacing;
    public float cropTop;
    public boolean enabled;
    public boolean flippedHorizontally;
    public boolean flippedVertically;
    public boolean locked;
    public boolean editable;
    public boolean selected;
    public boolean shadowed;
    public final CanvasOffset shadow;
    public boolean visible;
    public Bitmap scaledBitmap;
    public float posX;
    public float posY;
    public float scaleX;
    public float scaleY;
    public PointF2 position;
    public int zIndex;

    public MemeLayer() {
        this.creationTime = 0;
        this.posX = 0.0F;
        this.posY = 0.0F;
        this.bitmap = null;
        this.scaledBitmap = null;
        this.position = new PointF2();
        this.cropLeft = -1.0F;
        this.cropTop = -1.0F;
        this.cropRight = -1.0F;
        this.cropBottom = -1.0F;
        this.cropSpacing = -1.0F;
        this.zIndex = -1;
        this.scaleX = 0.0F;
        this.scaleY = 0.0F;
        this.flippedHorizontally = false;
        this.flippedVertically = false;
        this.locked = false;
        this.selected = false;
        this.visible = true;
        this.shadowed = false;
        this.alpha = 100;
        this.enabled = true;
        this.editable = true;
        this.shadow = new CanvasOffset(3);
    }

    public static MemeLayer copy(MemeLayer layer) {
        MemeLayer memeLayer = new MemeLayer();
        memeLayer.creationTime = layer.creationTime;
        memeLayer.posX = layer.posX;
        memeLayer.posY = layer.posY;
        // The bitmap reference is shared, not duplicated, while position gets a fresh PointF2.
        memeLayer.bitmap = layer.bitmap;
        PointF2 pointF = layer.position;
        memeLayer.position = new PointF2(pointF.x, pointF.y);
        memeLayer.cropLeft = layer.cropLeft;
        memeLayer.cropTop = layer.cropTop;
        memeLayer.cropRight = layer.cropRight;
        memeLayer.cropBottom = layer.cropBottom;
        memeLayer.cropSpacing = layer.cropSpacing;
        memeLayer.zIndex = layer.zIndex;
        memeLayer.scaleX = layer.scaleX;
        memeLayer.scaleY = layer.scaleY;
        memeLayer.flippedHorizontally = layer.flippedHorizontally;
        memeLayer.flippedVertically = layer.flippedVertically;
        memeLayer.flippedHorizontally = layer.flippedHorizontally;
        memeLayer.locked = layer.locked;
        memeLayer.selected = layer.selected;
        memeLayer.visible = layer.visible;
        memeLayer.shadowed = layer.shadowed;
        memeLayer.alpha = layer.alpha;
        memeLayer.enabled = layer.enabled;
        memeLayer.editable = layer.editable;
        // Only the shadow's offsets are copied into the new layer's own CanvasOffset. scaledBitmap
        // stays null, so the copy builds its flipped bitmap when first needed.
        CanvasOffset shadow = layer.shadow;
        int offsetX = shadow.offsetX;
        CanvasOffset target = memeLayer.shadow;
        target.offsetX = offsetX;
        target.offsetY = shadow.offsetY;
        return memeLayer;
    }

    public final int getAlphaByte() {
        // Rounds the percentage onto 0 to 255: 50 gives round(127.5) = 128, and 100 gives 255.
        return Math.round((this.alpha / 100.0F) * 255.0F);
    }

    public final Bitmap getDisplayBitmap() {
        // When shadowed is set, a horizontally flipped copy of bitmap is built on first use and
        // cached in scaledBitmap. Later calls reuse that cache for as long as scaledBitmap is
        // non-null.
        if (this.shadowed) {
            if (this.scaledBitmap == null) {
                this.scaledBitmap = ImageUtils.flipHorizontal(this.bitmap);
            }
            return this.scaledBitmap;
        }
        return this.bitmap;
    }

    public final void assignTopZIndex(ArrayList list) {
        // Picks one more than the highest zIndex in the list, skipping null entries. z values 0, 3
        // and 1 give 4, while an empty list or a list of -1 values gives 0. If this layer is in
        // the list, its own old zIndex counts too.
        int maxZ = 0;
        for (int j = 0; j < list.size(); j++) {
            MemeLayer layer2 = (MemeLayer) list.get(j);
            if (layer2 != null && maxZ <= layer2.zIndex) {
                maxZ = layer2.zIndex + 1;
            }
        }
        this.zIndex = maxZ;
    }
}
