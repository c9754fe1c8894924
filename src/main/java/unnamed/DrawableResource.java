/*
 * Wraps a Drawable as a pooled resource, and an integer type picks its behavior. Type 0 treats the
 * drawable as an AnimatedGifDrawable and reaches through its frame loader and decoder; any other
 * type treats it as an ordinary drawable. getSize estimates memory use. For type 0, recycle stops
 * the animation and hands its bitmaps and buffers back to their pools. initialize calls
 * prepareToDraw on the bitmap to be shown first. get returns a fresh instance from the drawable's
 * constant state when one exists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableResource implements PooledResource, InitializableResource {
    public final int type;
    public final Drawable drawable;

    public DrawableResource(Drawable drawable, int i) {
        this.type = i;
        // Rejects a null drawable; every method below dereferences it.
        Checks.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private final void noop() {
    }

    @Override // unnamed.PooledResource
    public final void recycle() {
        // Only type 0 has anything to release; other types return without touching the drawable.
        switch (this.type) {
            case 0:
                AnimatedGifDrawable gifDrawable = (AnimatedGifDrawable) this.drawable;
                gifDrawable.stop();
                gifDrawable.recycled = true;
                FrameLoader loader = (FrameLoader) gifDrawable.state.frameLoader;
                ImageRequestManager requestManager = loader.requestManager;
                loader.callbacks.clear();
                Bitmap bitmap = loader.firstFrame;
                if (bitmap != null) {
                    // The first frame goes back to the bitmap pool, and the field is nulled so the
                    // loader no longer holds a bitmap the pool may hand out again.
                    loader.bitmapPool.put(bitmap);
                    loader.firstFrame = null;
                }
                loader.running = false;
                FrameTarget current = loader.current;
                // The current, next and pending frame targets are each cleared through the request
                // manager only if present, then dropped.
                if (current != null) {
                    requestManager.clear(current);
                    loader.current = null;
                }
                FrameTarget next = loader.next;
                if (next != null) {
                    requestManager.clear(next);
                    loader.next = null;
                }
                FrameTarget pending = loader.pending;
                if (pending != null) {
                    requestManager.clear(pending);
                    loader.pending = null;
                }
                FrameDecoder decoder = loader.decoder;
                DecoderBitmapProvider provider = decoder.bitmapProvider;
                // The header and raw data are released by nulling them. The pixel, scratch and
                // block buffers go back to the provider's buffer pool only when that pool exists.
                // The previous image goes to the bitmap cache.
                decoder.header = null;
                byte[] mainPixels = decoder.mainPixels;
                if (mainPixels != null) {
                    BufferPool pool = (BufferPool) provider.bufferPool;
                    if (pool != null) {
                        pool.put(mainPixels);
                    }
                }
                int[] mainScratch = decoder.mainScratch;
                if (mainScratch != null) {
                    BufferPool pool2 = (BufferPool) provider.bufferPool;
                    if (pool2 != null) {
                        pool2.put(mainScratch);
                    }
                }
                Bitmap previousImage = decoder.previousImage;
                if (previousImage != null) {
                    ((BitmapCache) provider.bitmapCache).put(previousImage);
                }
                decoder.previousImage = null;
                decoder.rawData = null;
                decoder.firstFrameTransparent = null;
                byte[] block = decoder.block;
                if (block != null) {
                    BufferPool pool3 = (BufferPool) provider.bufferPool;
                    if (pool3 != null) {
                        pool3.put(block);
                    }
                }
                // Set only after every buffer and bitmap has been handed back.
                loader.cleared = true;
                return;
            default:
                return;
        }
    }

    @Override // unnamed.PooledResource
    public final int getSize() {
        int i;
        switch (this.type) {
            case 0:
                FrameLoader loader = (FrameLoader) ((AnimatedGifDrawable) this.drawable).state.frameLoader;
                FrameDecoder decoder = loader.decoder;
                // Sums the raw byte count, one byte per main pixel, four bytes per scratch int,
                // and the loader's frame size. For example, 1000, 400, 400 and 1600 give 1000 +
                // 400 + 1600 + 1600 = 4600. rawData, mainPixels and mainScratch must all be
                // non-null, and recycle nulls rawData. This return skips the floor of 1 below.
                return decoder.rawData.limit() + decoder.mainPixels.length + (decoder.mainScratch.length * 4) + loader.frameSize;
            default:
                Drawable drawable = this.drawable;
                int intrinsicWidth = drawable.getIntrinsicWidth();
                // Four bytes per pixel of intrinsic size, so 100 x 50 gives 20000. A drawable with
                // no intrinsic size reports -1: -1 x -1 x 4 gives 4, while -1 x 50 x 4 gives -200,
                // which Math.max raises to 1.
                i = drawable.getIntrinsicHeight() * intrinsicWidth * 4;
                break;
        }
        return Math.max(1, i);
    }

    @Override // unnamed.PooledResource
    public final Class getResourceClass() {
        switch (this.type) {
            case 0:
                return AnimatedGifDrawable.class;
            default:
                return this.drawable.getClass();
        }
    }

    @Override // unnamed.PooledResource
    public final Object get() {
        Drawable drawable = this.drawable;
        // With constant state, each call gets a new Drawable instance built from the shared state;
        // without it, the stored drawable itself is returned.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        }
        return constantState.newDrawable();
    }

    @Override // unnamed.InitializableResource
    public void initialize() {
        switch (this.type) {
            case 0:
                ((FrameLoader) ((AnimatedGifDrawable) this.drawable).state.frameLoader).firstFrame.prepareToDraw();
                return;
            default:
                Drawable drawable = this.drawable;
                // Other types still check for a bitmap drawable or an animated GIF drawable; any
                // other drawable needs no preparation.
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
                    return;
                } else if (drawable instanceof AnimatedGifDrawable) {
                    ((FrameLoader) ((AnimatedGifDrawable) drawable).state.frameLoader).firstFrame.prepareToDraw();
                    return;
                } else {
                    return;
                }
        }
    }
}
