/*
 * Runnable that hands one finished result to its target; the type field chooses which branch of
 * run handles it. Most branches deliver a Bitmap to a list item holder. They compare the holder's
 * current load id (or timestamp) with requestId, so a result for a holder that has been rebound
 * since is dropped. On a match they show the bitmap, make the view visible and store the bitmap in
 * a cache under the item's key. Branch 4 swaps the preview bitmap of an EffectsActivity, and the
 * default branch records a screen on a ScreenTracker and runs a task on its measurement service.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.obletix.ui.EffectsActivity;

import java.util.Objects;

public final class BitmapDelivery implements Runnable {
    /**
     * Selects the branch in run. The ScreenTracker constructor fixes it at 14 and the
     * EffectsActivity constructor at 4; the general constructor takes any value, and any value
     * outside 0 to 13 reaches the ScreenTracker branch.
     */
    public final int type;
    /**
     * In the image branches, this is the holder's load id when the load began. Branch 4 reads it
     * as a start time in milliseconds, and the default branch passes it to recordScreen.
     */
    public final long requestId;
    /**
     * The cast target differs per branch: a holder bundle such as AddMemeArgs or
     * DispatchRunnable5, an adapter runnable, the EffectsActivity or the ScreenTracker.
     */
    public final Object target;
    public final Object payload;

    public BitmapDelivery(Object target, long requestId, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.requestId = requestId;
        this.payload = payload;
    }

    public BitmapDelivery(ScreenTracker owner, ScreenInfo payload, long requestId) {
        this.type = 14;
        this.payload = payload;
        this.requestId = requestId;
        // Only this constructor rejects a null target; the others store it unchecked.
        Objects.requireNonNull(owner);
        this.target = owner;
    }

    public BitmapDelivery(EffectsActivity host, Bitmap payload, long requestId) {
        this.type = 4;
        this.target = host;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        long now;
        switch(this.type) {
            case 0: {
                Bitmap bmp = (Bitmap) this.payload;
                AddMemeArgs holderViewHolder = (AddMemeArgs) this.target;
                ItemViewHolder holder = (ItemViewHolder) holderViewHolder.holder;
                // A holder rebound to another item since the load began has a different itemId, so
                // the stale bitmap is neither shown nor cached.
                if (holder.itemId == this.requestId) {
                    holder.iconView.setImageBitmap(bmp);
                    ((ItemViewHolder) holderViewHolder.holder).iconView.setVisibility(View.VISIBLE);
                    ((MemeCategoryAdapter) holderViewHolder.adapter).iconCache.putBitmap(((MemeItem) holderViewHolder.item).imageKey, bmp);
                }
                break;
            }
            case 1: {
                Bitmap bmp = (Bitmap) this.payload;
                AddMemeArgs holderViewHolder = (AddMemeArgs) this.target;
                GridItemHolder holder = (GridItemHolder) holderViewHolder.holder;
                // Same stale-load check using loadId; the bitmap goes into the grid adapter's
                // cache under the item's imageKey.
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((GridItemHolder) holderViewHolder.holder).imageView.setVisibility(View.VISIBLE);
                    ((MemeGridAdapter) holderViewHolder.adapter).bitmapCache.putBitmap(((MemeItem) holderViewHolder.item).imageKey, bmp);
                }
                break;
            }
            case 2: {
                Bitmap bmp = (Bitmap) this.payload;
                CategoryLayoutRunnable binderVm = (CategoryLayoutRunnable) this.target;
                CategoryHolder holder = (CategoryHolder) binderVm.holder;
                // Unlike most image branches, this one does not touch visibility, and its cache
                // key comes from the runnable's own key field.
                if (this.requestId == holder.loadId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((CategoryAdapter) binderVm.adapter).bitmapCache.putBitmap((String) binderVm.key, bmp);
                }
                break;
            }
            case 3: {
                Bitmap bmp = (Bitmap) this.payload;
                AddMemeArgs holderViewHolder = (AddMemeArgs) this.target;
                ViewHolder holder = (ViewHolder) holderViewHolder.holder;
                // Here the holder's timestamp plays the part of the load id.
                if (holder.timestamp == this.requestId) {
                    holder.icon.setImageBitmap(bmp);
                    ((ViewHolder) holderViewHolder.holder).icon.setVisibility(View.VISIBLE);
                    CustomMemeListFragment host = (CustomMemeListFragment) ((MemeSavedAdapter) holderViewHolder.adapter).host;
                    Meme2 meme = (Meme2) holderViewHolder.item;
                    // A meme whose getFileName returns a.png with timestamp 17 is cached as
                    // custom_a.png17 in the fragment's settings.
                    String cacheKey = "custom_" + meme.getFileName() + meme.timestamp;
                    AppSettings s = host.settings;
                    s.putBitmap(cacheKey, bmp);
                }
                break;
            }
            case 4: {
                // There is no stale check here. The preview is updated first and the old bitmap
                // recycled afterwards, so the view never shows a recycled bitmap; previewBitmap
                // must not be used elsewhere once replaced.
                EffectsActivity host = (EffectsActivity) this.target;
                host.previewImage.setImageBitmap((Bitmap) this.payload);
                host.previewBitmap.recycle();
                host.previewBitmap = (Bitmap) this.payload;
                // Marks the selected effect as the one now shown in the preview.
                host.appliedEffect = host.selectedEffect;
                now = System.currentTimeMillis();
                // A load started at 1000 ms and finished at 1250 ms logs time: 250.
                Log.i("EffectsActivityL", "time: " + (now - this.requestId) + "");
                break;
            }
            case 5: {
                Bitmap bmp = (Bitmap) this.payload;
                AddMemeArgs holderViewHolder = (AddMemeArgs) this.target;
                MemeHolder holder = (MemeHolder) holderViewHolder.holder;
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((MemeHolder) holderViewHolder.holder).imageView.setVisibility(View.VISIBLE);
                    ((MemeListAdapter) holderViewHolder.adapter).bitmapCache.putBitmap(((MemeItem) holderViewHolder.item).imageKey, bmp);
                }
                break;
            }
            case 6: {
                Bitmap bmp = (Bitmap) this.payload;
                AddMemeArgs holderViewHolder = (AddMemeArgs) this.target;
                FavoriteHolder holder = (FavoriteHolder) holderViewHolder.holder;
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((FavoriteHolder) holderViewHolder.holder).imageView.setVisibility(View.VISIBLE);
                    ((FavoriteMemeAdapter) holderViewHolder.adapter).owner.bitmapCache.putBitmap(((MemeItem) holderViewHolder.item).imageKey, bmp);
                }
                break;
            }
            case 7: {
                Bitmap bmp = (Bitmap) this.payload;
                AddMemeArgs holderViewHolder = (AddMemeArgs) this.target;
                MemeHolder holder = (MemeHolder) holderViewHolder.holder;
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((MemeHolder) holderViewHolder.holder).imageView.setVisibility(View.VISIBLE);
                    ((AppSettings) ((ResultsAdapter) holderViewHolder.adapter).owner).putBitmap(((MemeItem) holderViewHolder.item).imageKey, bmp);
                }
                break;
            }
            case 8: {
                Bitmap bmp = (Bitmap) this.payload;
                DispatchRunnable5 holderViewHolder = (DispatchRunnable5) this.target;
                MemeViewHolder2 holder = (MemeViewHolder2) holderViewHolder.secondArg;
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    holder.imageView.setVisibility(View.VISIBLE);
                    MemeGridAdapter2 host = (MemeGridAdapter2) holderViewHolder.owner;
                    Meme2 meme = (Meme2) holderViewHolder.firstArg;
                    boolean saved = host.showsSaved;
                    StringBuilder key = new StringBuilder();
                    // The prefix follows showsSaved: with file a.png and timestamp 5 the key is
                    // save_a.png5 when true and custom_a.png5 when false.
                    String prefix = (saved) ? "save_" : "custom_";
                    key.append(prefix);
                    key.append(meme.getFileName());
                    key.append(meme.timestamp);
                    String cacheKey = key.toString();
                    AppSettings bitmapCache = host.bitmapCache;
                    bitmapCache.putBitmap(cacheKey, bmp);
                }
                break;
            }
            case 9: {
                Bitmap bmp = (Bitmap) this.payload;
                DispatchRunnable5 holderViewHolder = (DispatchRunnable5) this.target;
                SavedMemeHolder holder = (SavedMemeHolder) holderViewHolder.secondArg;
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((SavedMemeHolder) holderViewHolder.secondArg).imageView.setVisibility(View.VISIBLE);
                    SavedMemeListFragment host = (SavedMemeListFragment) ((MemeSavedAdapter) holderViewHolder.owner).host;
                    Meme2 meme = (Meme2) holderViewHolder.firstArg;
                    // Always cached under the save_ prefix, in the fragment's prefs.
                    String cacheKey = "save_" + meme.getFileName() + meme.timestamp;
                    AppSettings prefs = host.prefs;
                    prefs.putBitmap(cacheKey, bmp);
                }
                break;
            }
            case 10: {
                DispatchRunnable5 holderViewHolder = (DispatchRunnable5) this.target;
                DrawableHolder holder = (DrawableHolder) holderViewHolder.secondArg;
                if (holder.loadId == this.requestId) {
                    // The payload here is a Drawable, not a Bitmap, and the branch neither changes
                    // visibility nor caches.
                    holder.imageView.setImageDrawable((Drawable) this.payload);
                }
                break;
            }
            case 11: {
                Bitmap bmp = (Bitmap) this.payload;
                DispatchRunnable5 holderViewHolder = (DispatchRunnable5) this.target;
                StickerAdapter holder = (StickerAdapter) holderViewHolder.owner;
                StickerItem adapter = (StickerItem) holderViewHolder.firstArg;
                StickerHolder viewHolder = (StickerHolder) holderViewHolder.secondArg;
                if (viewHolder.loadId == this.requestId) {
                    viewHolder.imageView.setImageBitmap(bmp);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    Activity context = holder.activity;
                    // Besides caching, a DispatchRunnable5 of type 9 is started on a new thread
                    // with the item, the activity and the bitmap.
                    new Thread(new DispatchRunnable5(9, adapter, context, bmp)).start();
                    holder.bitmapCache.putBitmap(adapter.key, bmp);
                }
                break;
            }
            case 12: {
                Bitmap bmp = (Bitmap) this.payload;
                MemeAdapter holderViewHolder = (MemeAdapter) this.target;
                HostB host = (HostB) holderViewHolder.host;
                Callback2 adapter = (Callback2) holderViewHolder.item;
                PreviewHolder viewHolder = (PreviewHolder) holderViewHolder.holder;
                if (viewHolder.loadId == this.requestId) {
                    viewHolder.imageView.setImageBitmap(bmp);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    Activity context = host.activity;
                    // Same pattern as branch 11, but the background DispatchRunnable5 has type 11
                    // and takes the Callback2 item.
                    new Thread(new DispatchRunnable5(11, adapter, context, bmp)).start();
                    host.bitmapCache.putBitmap(adapter.key, bmp);
                }
                break;
            }
            case 13: {
                Bitmap bmp = (Bitmap) this.payload;
                DispatchRunnable5 holderViewHolder = (DispatchRunnable5) this.target;
                ColorHolder holder = (ColorHolder) holderViewHolder.secondArg;
                if (holder.loadId == this.requestId) {
                    holder.imageView.setImageBitmap(bmp);
                    ((ColorHolder) holderViewHolder.secondArg).imageView.setVisibility(View.VISIBLE);
                    ColorCollectionAdapter colorCollectionAdapter = (ColorCollectionAdapter) holderViewHolder.owner;
                    MemeColor color = (MemeColor) holderViewHolder.firstArg;
                    // The cache key is the color's own key rather than a file-based one.
                    String colorKey = color.getColorKey();
                    colorCollectionAdapter.bitmapCache.putBitmap(colorKey, bmp);
                }
                break;
            }
            default: {
                // Target and payload must be the ScreenTracker and ScreenInfo given by the
                // three-argument constructor. The screen is recorded with false and requestId,
                // currentScreen is cleared, and a ServiceTask is handed to the measurement service
                // after its two checks.
                ScreenTracker holder = (ScreenTracker) this.target;
                holder.recordScreen((ScreenInfo) this.payload, false, this.requestId);
                holder.currentScreen = null;
                MeasurementService app = ((AppMeasurementImpl) holder.app).getService();
                app.checkOnWorkerThread();
                app.checkInitialized();
                app.runTask(new ServiceTask(app, null));
                break;
            }
        }
    }
}
