/*
 * Feeds a RecyclerView of collage layout previews, one row per generator. Binding marks the
 * selected row with a colored border and shows the pro label only when layouts are locked and that
 * layout is pro-locked. It then looks up the rendered preview in a memory cache keyed by theme and
 * position. On a miss, a background thread renders the preview and posts it to the UI thread,
 * where the holder's lastThreadId decides whether the result still belongs to that row. Tapping a
 * row stores it as selected, rebinds every row and notifies the listener.
 */
package com.obletix.collage.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.collage.data.CollageHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class CollagePreviewAdapter extends RecyclerView.Adapter<CollagePreviewHolder> {

    private Activity activity;

    private ArrayList<CollageGenerator> collageList;

    final int borderTransRes = R.drawable.view_border_transparent;
    final int borderColorRes = R.drawable.view_border_color;

    /**
     * -1 means no row is selected, so every row gets the transparent border.
     */
    private int selectedIndex = -1;
    /**
     * Self-reference that the click handler and setters use to refresh the list.
     */
    private CollagePreviewAdapter adapter = null;
    private CollagePreviewAdapter.LayoutSelectedListener layoutSelectedListener = null;
    private boolean isDarkMode;

    private final BitmapMemoryCache bitmapMemoryCache;


    public CollagePreviewAdapter(Activity activity, ArrayList<CollageGenerator> collageList, CollagePreviewAdapter.LayoutSelectedListener layoutSelectedListener) {
        this.activity = activity;
        this.collageList = collageList;

        selectedIndex = -1;
        adapter = this;

        this.layoutSelectedListener = layoutSelectedListener;
        bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }


    @Override
    public CollagePreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_collage_preview, null);

        CollagePreviewHolder holder = new CollagePreviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CollagePreviewHolder holder, final int position) {

        // A null entry skips all binding, leaving whatever the reused view last showed.
        final CollageGenerator collageGenerator = collageList.get(position);

        if (collageGenerator != null) {

            if (position == selectedIndex) {
                holder.collageImage.setBackgroundResource(borderColorRes);
            } else {
                holder.collageImage.setBackgroundResource(borderTransRes);
            }

            if (CollageHelper.areLayoutsLocked(activity)) {
                if (collageGenerator.isLockedPro()) {
                    holder.proLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.proLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.proLabel.setVisibility(View.INVISIBLE);
            }

            String darkDir = "light";
            if (isDarkMode) {
                darkDir = "dark";
            }

            String tempImageCacheName = "collPrev_" + darkDir;
            // The key combines theme and position, for example "collPrev_dark3" for row 3 in dark
            // mode. Each theme therefore caches its own previews, and each cache entry is tied to
            // a position rather than to a generator.
            final String finalImageCacheName = tempImageCacheName + position;

            Bitmap bm = bitmapMemoryCache.getBitmapFromMemCache(finalImageCacheName);
            if (bm != null) {
                holder.collageImage.setImageBitmap(bm);
                // Drops interest in any render started earlier for this holder; Java thread ids
                // are positive, so no thread can match -1.
                holder.lastThreadId = -1;
            } else {
                // Clears the old image so a reused row does not keep showing another layout while
                // this one renders.
                ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
                holder.collageImage.setImageDrawable(colorDrawable);

                Thread t = new Thread(new Runnable() {
                    public void run() {
                        long thread_id = Thread.currentThread().getId();
                        // Runs off the UI thread; getPreviewImage is synchronized, so two threads
                        // rendering the same generator take turns.
                        Bitmap previewBitmap = collageGenerator.getPreviewImage();

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // skip the result if the holder was rebound in the meantime
                                if (thread_id == holder.lastThreadId) {
                                    holder.collageImage.setImageBitmap(previewBitmap);
                                    // Only accepted results are cached; a discarded render is
                                    // repeated on the next cache miss for that key.
                                    bitmapMemoryCache.addBitmapToMemoryCache(finalImageCacheName, previewBitmap);
                                }
                            }
                        });
                    }
                });
                // Recorded before start, so the callback posted later by this thread compares
                // against its own id.
                holder.lastThreadId = t.getId();
                t.start();
            }

            holder.collageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound.
                    selectedIndex = position;
                    // Rebinds every row, so the old selection loses its colored border and the new
                    // one gains it.
                    adapter.notifyDataSetChanged();
                    layoutSelectedListener.indexSelected(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (collageList != null) {
            return collageList.size();
        }
        return 0;
    }


    public interface LayoutSelectedListener {

        public void indexSelected(int index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Works the same as a tap: stores the index, refreshes all rows and notifies the listener,
     * which must be non-null.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        layoutSelectedListener.indexSelected(index);
    }

    /**
     * Each generator gets the flag for its future renders; the adapter's own flag selects the
     * cache key, so rebound rows look up previews for the new theme.
     */
    public void setDarkTheme(boolean isCheckedDarkMode) {
        for (int i = 0; i < collageList.size(); i++) {
            collageList.get(i).setDarkMode(isCheckedDarkMode);
        }
        adapter.notifyDataSetChanged();
        isDarkMode = isCheckedDarkMode;
    }
}
