/*
 * Binds a list of Meme entries to grid cells and chooses each cell's look from originalIndex: an
 * ad view, an empty cell, a search icon, or a named thumbnail. Taps go to MemeSelectTabActivity.
 * Thumbnails come from the shared BitmapMemoryCache when present. Otherwise a background thread
 * loads the thumbnail and posts it back only if the holder still carries that thread's id in
 * lastThreadId. The list is held by reference, so its owner changes it and then notifies the
 * adapter.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.data.Meme;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

import java.util.List;

public class MemeSelectGridAdapter extends RecyclerView.Adapter<MemeGridRecyclerViewHolder> {

    private static final java.lang.String LOG_TAG = "MemeSelectGridAdapter";
    /**
     * Process-wide cache from getInstance. Bitmaps are keyed by getImeSlike() and are added only
     * after a loaded thumbnail has actually been shown.
     */
    private final BitmapMemoryCache bitmapMemoryCache;
    private Activity activity;
    private List<Meme> memeList;
    private final Typeface fontCode;
    int star_off_id = R.drawable.icon_star_off;
    int star_on_id = R.drawable.icon_star_on;
    int star_delete_id = R.drawable.icon_x_on;

    /**
     * The activity must be a MemeSelectTabActivity for taps to work, since the click handler casts
     * it.
     */
    public MemeSelectGridAdapter(List<Meme> memeList, Activity activity) {
        this.memeList = memeList;
        this.activity = activity;
        fontCode = FontHelper.getCodeBoldFontTypeFace(activity);

        bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }

    @Override
    public MemeGridRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.meme_grid_item_04, null);

        return new MemeGridRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MemeGridRecyclerViewHolder holder, int position) {
        final Meme memeItem = memeList.get(position);
        // A null entry binds nothing, so the holder keeps whatever its previous bind set,
        // including its click listener.
        if (memeItem != null) {

            holder.squareMemeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(LOG_TAG, "MemeGridAdapter.onClick");
                    // Entries with originalIndex -1, -2 or -3 ignore taps; every other value,
                    // including -4, calls selectAndDonwloadMeme.
                    if (memeItem.originalIndex != -1 && memeItem.originalIndex != -2 && memeItem.originalIndex != -3) {
                        ((MemeSelectTabActivity)activity).selectAndDonwloadMeme(memeItem);
                    }
                }
            });

            holder.favButtonGrid.setVisibility(View.GONE);
            // The image starts hidden on each bind so a recycled holder does not show its previous
            // picture before this entry's one is set.
            holder.imageview.setVisibility(View.INVISIBLE);

            if (memeItem.originalIndex == -4) {
                holder.relativeMeme.setVisibility(View.GONE);
                holder.memeAdView.setVisibility(View.VISIBLE);
                // Setting lastThreadId to 0 here and in the other non-loading branches makes any
                // thumbnail thread still running for this holder's previous entry drop its result.
                holder.lastThreadId = 0;
            } else if (memeItem.originalIndex == -3) {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.imageview.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.GONE);
                holder.lastThreadId = 0;
            } else if (memeItem.originalIndex == -2) {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.GONE);
                holder.imageview.setImageResource(R.drawable.ic_search_big);
                holder.imageview.setVisibility(View.VISIBLE);

                holder.lastThreadId = 0;
            } else {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.VISIBLE);
                holder.textMemeName.setTypeface(fontCode);
                String nameText = TextHelper.capitalizeFirstLetters(memeItem.getImeZaPrikaz());
                holder.textMemeName.setText(nameText);

                // Cache lookup by getImeSlike(); a hit is shown at once and no thread is started.
                final Bitmap bitmapFromMemCache = bitmapMemoryCache.getBitmapFromMemCache(memeItem.getImeSlike());
                if (bitmapFromMemCache != null) {
                    holder.imageview.setImageBitmap(bitmapFromMemCache);
                    holder.imageview.setVisibility(View.VISIBLE);
                    holder.lastThreadId = 0;
                } else {

                    // Example: binding starts thread 42 and stores 42 in lastThreadId. If the
                    // holder is rebound to a cached entry before the load ends, lastThreadId
                    // becomes 0. Thread 42 then sees the mismatch, and its bitmap is neither shown
                    // nor cached.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            final long myId = Thread.currentThread().getId();

                            // getThumbail runs here, off the UI thread.
                            final Bitmap previewSlikice = memeItem.getThumbail(activity);

                            // only apply the result if the holder was not rebound meanwhile
                            if (holder.lastThreadId == myId) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because the holder can be
                                        // rebound between posting and running.
                                        if (holder.lastThreadId == myId) {
                                            holder.imageview.setImageBitmap(previewSlikice);
                                            holder.imageview.setVisibility(View.VISIBLE);
                                            bitmapMemoryCache.addBitmapToMemoryCache(memeItem.getImeSlike(), previewSlikice);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // The id is stored before start so the thread's first comparison cannot run
                    // against an older id.
                    holder.lastThreadId = thread.getId();
                    thread.start();
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return memeList.size();
    }


}
