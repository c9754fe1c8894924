/*
 * RecyclerView adapter that serves three kinds of list, chosen once by viewType at construction: 0
 * is a paged grid of Tenor GIF items kept in a PagingHolder in source, 1 is a horizontal row of
 * trending terms kept as a plain List in source, and any other value is a Pixabay result grid read
 * from pixabayItems. getItemCount, onCreateViewHolder and onBindViewHolder each switch on that
 * same field, so source, pixabayItems and context must hold the types that mode casts them to. In
 * paged mode submitData swaps snapshots inside the holder: null clears the list, a first snapshot
 * is inserted directly, and later snapshots are diffed on the holder's executor while the old one
 * is kept as pending. In the Pixabay mode, binding a row near the end starts a background thread
 * that loads the next page.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletix.MemeGenerator.R;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.dto.TenorTrendingTerms;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class MediaSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the PagingHolder in mode 0 and the trending-term List in mode 1. The Pixabay branch of
     * binding casts it to BreakingNewsHolder. After the int constructor with 2 it stays null until
     * something else assigns it.
     */
    public Object source;
    public Context context;
    /**
     * Fixed for the adapter's lifetime; the per-position viewType passed to onCreateViewHolder is
     * ignored in favour of this field.
     */
    public int viewType;
    /**
     * Read only by the default mode as an ArrayList of PixabayItem; null counts as zero items and
     * binds nothing.
     */
    public Object pixabayItems;

    /**
     * Every value except 2 builds a PagingHolder and registers a DiffListener wrapping a
     * ListenerAdapter for this adapter, so holder changes reach the adapter. With 2, source stays
     * null.
     */
    public MediaSearchAdapter(int i) {
        this.viewType = i;
        switch (i) {
            case 2:
                break;
            default:
                ListenerAdapter listenerAdapter = new ListenerAdapter(this, 0);
                PagingHolder pagingHolder = new PagingHolder(this);
                this.source = pagingHolder;
                DiffListener diffListener = new DiffListener(listenerAdapter);
                pagingHolder.listeners.add(diffListener);
                break;
        }
    }

    public MediaSearchAdapter(ActivityContext ctx) {
        // Paged mode; onCreateViewHolder later casts context back to ActivityContext.
        this(0);
        this.context = ctx;
    }


    public MediaSearchAdapter(Context context, List items) {
        // Trending-term mode; each element is cast to TenorTrendingTerms when bound.
        this.viewType = 1;
        this.source = items;
        this.context = context;
    }

    /**
     * Valid only in mode 0 because source is cast to PagingHolder.
     */
    public Object getItem(int position) {
        PagingHolder holder = (PagingHolder) source;
        PagedSnapshot pending = holder.pendingSnapshot;
        PagedSnapshot active = holder.activeSnapshot;

        // While a diff runs the pending snapshot is what getItemCount also reports, so positions
        // and count agree; no loadAround is made on it.
        if (pending != null) {
            return pending.items.get(position);
        }
        // With neither snapshot present the count is zero, so any position is out of range.
        if (active == null) {
            throw new IndexOutOfBoundsException("Item count is zero, getItem() call is invalid");
        }
        // loadAround is called on the active snapshot before the read, with the requested
        // position.
        active.loadAround(position);
        return active.items.get(position);
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0: {
                PagingHolder holder = (PagingHolder) source;
                // Same pending-then-active preference as getItem.
                PagedSnapshot snapshot = holder.pendingSnapshot;
                if (snapshot == null) {
                    snapshot = holder.activeSnapshot;
                }
                if (snapshot != null) {
                    return snapshot.items.size();
                }
                return 0;
            }
            case 1: {
                return ((List) source).size();
            }
            default: {
                ArrayList<?> list = (ArrayList<?>) pixabayItems;
                return list == null ? 0 : list.size();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0: {
                GifViewHolder gg = (GifViewHolder) holder;
                TenorItem item = (TenorItem) getItem(position);

                ImageView imageView = gg.imageView;
                // The spinner is shown before the request starts, and the holder is handed to
                // GifLoadListener, which receives the load result.
                gg.progress.setVisibility(View.VISIBLE);
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(gg.itemView.getContext()).as(GifDrawable.class)
                        .apply(DownloadQueue.GIF_OPTIONS)
                        .load(item.getGifDownsizedURL())
                        .cacheStrategy(CacheStrategy.FIT_CENTER_CENTER_INSIDE))
                        .placeholder(R.drawable.tenor_bg_image))
                        .applyDefaults())
                        .listener(new GifLoadListener(gg))
                        .into(imageView);
                break;
            }
            case 1: {
                TrendingTermViewHolder t = (TrendingTermViewHolder) holder;
                Context ctx = context;
                TenorTrendingTerms trendingTerms = ((List<TenorTrendingTerms>) source).get(position);
                // A null holder skips binding entirely.
                if (t != null) {
                    TextView text = t.text;
                    ImageView image = t.image;
                    text.setText(trendingTerms.getSearchterm());
                    // An UNSPECIFIED MeasureSpec makes the measured width the text's natural width
                    // without wrapping.
                    text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int textWidth = text.getMeasuredWidth();
                    int newWidth = (int) ctx.getResources().getDimension(R.dimen.tenor_item_trending_term_width);
                    int height = (int) ctx.getResources().getDimension(R.dimen.tenor_item_trending_term_height);

                    // Example: a 80px term with a 120px dimension gives a 120px-wide image and a
                    // plain load; a 150px term widens the image to 150px and adds
                    // ImageTransformation.
                    if (textWidth < newWidth) {
                        image.setLayoutParams(new FrameLayout.LayoutParams(newWidth, height));
                        ((RequestBuilder) Glide.with(ctx).as(GifDrawable.class)
                                .apply(DownloadQueue.GIF_OPTIONS)
                                .load(trendingTerms.getImage())
                                .cacheStrategy(CacheStrategy.FIT_CENTER_CENTER_INSIDE))
                                .into(image);
                    } else {
                        // The image matches the text width so the whole term fits over it.
                        image.setLayoutParams(new FrameLayout.LayoutParams(textWidth, height));

                        RequestBuilder gifRequest = (RequestBuilder) Glide.with(ctx).as(GifDrawable.class)
                                .apply(DownloadQueue.GIF_OPTIONS)
                                .load(trendingTerms.getImage())
                                .cacheStrategy(CacheStrategy.FIT_CENTER_CENTER_INSIDE);
                        
                        ((RequestBuilder) gifRequest.transform(new ImageTransformation())).into(image);
                    }
                }
                break;
            }
            default: {
                final PixabayViewHolder p = (PixabayViewHolder) holder;
                PixabaySearchActivity activity = (PixabaySearchActivity) context;
                ArrayList<PixabayItem> list = (ArrayList<PixabayItem>) pixabayItems;
                // A null list binds nothing and also skips the paging check below.
                if (list != null) {
                    PixabayItem item = list.get(position);
                    // A null entry resets the view to the placeholder, drops its click handler and
                    // clears its Glide request, so a recycled view keeps no earlier image or
                    // click.
                    if (item != null) {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(activity)
                                .as(Drawable.class)
                                .load(item.previewUrl)
                                .cacheStrategy(CacheStrategy.DEFAULT_ONLY_TWO))
                                .placeholder(R.drawable.pixabay_empty))
                                .into(p.imageView);

                        // The dispatcher is given this adapter and the bound item for the click.
                        p.imageView.setOnClickListener(new ClickDispatcher2(8, this, item));
                    } else {
                        p.imageView.setImageResource(R.drawable.pixabay_empty);
                        p.imageView.setOnClickListener(null);
                        Glide.with(activity).clear(new ViewTarget(p.imageView));
                    }
                    // Paging decisions use the activity's own items list reached through source,
                    // not pixabayItems.
                    BreakingNewsHolder l = (BreakingNewsHolder) source;
                    if (l != null) {
                        int itemsCount = 0;
                        PixabaySearchActivity activity1 = (PixabaySearchActivity) l.activity;
                        ArrayList listItems = activity1.items;
                        if (listItems != null) {
                            itemsCount = listItems.size();
                        }

                        // Load the next page when binding one of the last 20 items
                        if (itemsCount > 0 && position >= itemsCount - 20) {
                            PixabaySearchTask pixabaySearchTask = activity1.searchTask;
                            int totalHits = pixabaySearchTask.totalHits;
                            // totalHits above the loaded count means more results exist; loading
                            // is set on this thread before the thread starts, so further binds in
                            // the same range start no second load.
                            if (totalHits > itemsCount && !pixabaySearchTask.loading) {
                                pixabaySearchTask.loading = true;
                                new Thread(new ActionRunnable(pixabaySearchTask, 11)).start();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.viewType) {
            case 0: {
                // Mode 0 needs context to be an ActivityContext.
                View v = LayoutInflater.from(((ActivityContext)context))
                        .inflate(R.layout.gif_grid_item_new, viewGroup, false);
                return new GifViewHolder(this, v);
            }
            case 1: {
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.tenor_item_horizontal_trending_term, viewGroup, false);
                return new TrendingTermViewHolder(this, v);
            }
            default:
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_pixabay, null);

                PixabayViewHolder p = new PixabayViewHolder(view);
                // The image view is looked up and stored after the holder is built.
                p.imageView = (ImageView) view.findViewById(R.id.imagePixabay);

                return p;
        }
    }

    public void submitData(PagedSnapshot newSnapshot) {
        PagingHolder holder = (PagingHolder) source;
        LoadStates states = holder.loadStates;
        LoadStateListener listener = holder.listener;
        SnapshotCallback callback = holder.callback;
        // The generation rises on every call, including the early return below, and the value
        // after the increment goes to DiffTask with the holder.
        holder.generation += 1;
        int genCount = holder.generation;

        PagedSnapshot activeSnapshot = holder.activeSnapshot;

        // Submitting the snapshot already active changes nothing else.
        if (newSnapshot == activeSnapshot) {
            return;
        }

        // This path handles the case with no active snapshot as well as any new snapshot that is
        // not a StaticSnapshot; a StaticSnapshot replacing an active one skips to the end.
        if (activeSnapshot == null || !(newSnapshot instanceof StaticSnapshot)) {
            PagedSnapshot pending = holder.pendingSnapshot;

            PagedSnapshot oldSnapshot = pending != null
                    ? pending
                    : activeSnapshot;

            if (newSnapshot == null) {
                // The removed count is the size of whatever was shown, pending first, else active,
                // else zero.
                int removed = (pending != null ? pending : activeSnapshot)==null
                        ? 0
                        : (pending != null ? pending : activeSnapshot).items.size();

                // The wrapped callback and listener are registered on the old active snapshot's
                // lists before it is dropped.
                if (activeSnapshot != null) {
                    KotlinIntrinsics.checkNotNullParameter(callback, "callback");
                    ListenerUtils.addListener(activeSnapshot.callbacks, new ListenerWrapper(callback, 8));
                    KotlinIntrinsics.checkNotNullParameter(listener, "listener");
                    ListenerUtils.addListener(activeSnapshot.listeners, new ListenerWrapper(listener, 7));
                    holder.activeSnapshot = null;
                } else if (holder.pendingSnapshot != null) {
                    holder.pendingSnapshot = null;
                }

                // Removal of every shown row is reported first, then onSnapshotChanged with the
                // old snapshot and null.
                ListUpdateCallback updateCallback = holder.getUpdateCallback();
                ((MultiDelegate) updateCallback).onItemRangeRemoved(0, removed);
                holder.onSnapshotChanged(oldSnapshot, null);
                return;
            }

            PagedSnapshot compareSnapshot = pending != null ? pending : activeSnapshot;
            // First snapshot: it becomes active at once with the listener and callback attached,
            // and all its rows are reported as inserted from position 0.
            if (compareSnapshot == null) {
                holder.activeSnapshot = newSnapshot;
                newSnapshot.addListener(listener);
                newSnapshot.addCallback(callback);
                ListUpdateCallback updateCallback = holder.getUpdateCallback();
                int inserted = newSnapshot.items.size();
                ((MultiDelegate) updateCallback).onItemRangeInserted(0, inserted);
                holder.onSnapshotChanged(null, newSnapshot);
                return;
            }

            if (activeSnapshot != null) {
                KotlinIntrinsics.checkNotNullParameter(callback, "callback");
                ListenerUtils.addListener(activeSnapshot.callbacks, new ListenerWrapper(callback, 8));
                KotlinIntrinsics.checkNotNullParameter(listener, "listener");
                ListenerUtils.addListener(activeSnapshot.listeners, new ListenerWrapper(listener, 7));
                // The active snapshot is frozen as an ImmutableSnapshot unless already immutable
                // and moved to pending, so reads during the diff see a list that does not change.
                holder.pendingSnapshot = !activeSnapshot.isImmutable()
                        ? new ImmutableSnapshot(activeSnapshot)
                        : activeSnapshot;
                holder.activeSnapshot = null;
            }

            PagedSnapshot oldSnapshot1 = holder.pendingSnapshot;
            // After the step above the pending snapshot must be set and the active one cleared.
            if (oldSnapshot1 == null || holder.activeSnapshot != null) {
                throw new IllegalStateException("must be in snapshot state to diff");
            }
            // The diff compares immutable views of both snapshots; newSnapshot itself is also
            // passed to DiffTask.
            PagedSnapshot newImmutableSnapshot = newSnapshot.isImmutable()
                    ? newSnapshot : new ImmutableSnapshot(newSnapshot);

            // Diff the old and new snapshots in the background
            SnapshotCallback snapshotCallback = new SnapshotCallback();
            // A fresh SnapshotCallback is attached to the new snapshot before the diff starts and
            // is passed to DiffTask.
            newSnapshot.addCallback(snapshotCallback);
            ((Executor) holder.config.executor).execute(
                    new DiffTask(
                            oldSnapshot1,
                            newImmutableSnapshot,
                            holder,
                            genCount,
                            newSnapshot,
                            snapshotCallback));
            return;
        }

        // A static snapshot replaces the active one: detach it and reset the load states
        KotlinIntrinsics.checkNotNullParameter(callback, "callback");
        ListenerUtils.addListener(activeSnapshot.callbacks, new ListenerWrapper(callback, 8));
        KotlinIntrinsics.checkNotNullParameter(listener, "listener");
        ListenerUtils.addListener(activeSnapshot.listeners, new ListenerWrapper(listener, 7));

        // REFRESH goes to the shared NOT_LOADING state, while PREPEND and APPEND each get a new
        // LoadStateNotLoading(false).
        states.set(LoadType.REFRESH, LoadStateHolder.NOT_LOADING);
        states.set(LoadType.PREPEND, new LoadStateNotLoading(false));
        states.set(LoadType.APPEND, new LoadStateNotLoading(false));
    }
}
