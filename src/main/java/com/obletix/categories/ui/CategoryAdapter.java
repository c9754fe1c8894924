/*
 * Shows a list of Meme items as grid cells in a RecyclerView. The originalIndex values -1 to -4
 * mark special cells, and any other value is a real meme. Each bind sets a tap action on the cell
 * and sets the favourite star, whose toggling is handed to the FavoriteListener. It then picks
 * which child views are visible. For ordinary memes the thumbnail comes from the shared
 * BitmapMemoryCache, or else it is loaded on a background thread and posted back to the UI thread.
 * The holder's lastThreadId marks the newest load, so older loads for a reused holder are dropped.
 */
package com.obletix.categories.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.Meme;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.TextHelper;
import com.obletix.localmemes.MemeTabFragment;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private static final String LOG_TAG = "MemeGridAdapter";
    /**
     * Loaded once in the constructor and reused for every name label.
     */
    final Typeface fontCode;
    /**
     * Drawable resource ids for the two star states, set in the constructor.
     */
    int star_on_id, star_off_id;
    /**
     * Read once from the "isPicker" extra of the hosting activity's intent. When true, meme taps
     * open GeneratorActivity for a result instead of a normal launch.
     */
    private final boolean isPicker;

    private Activity activity;
    private List<Meme> memeList;
    private final FavoriteListener favoriteListener;
    private final BitmapMemoryCache bitmapMemoryCache;


    /**
     * Callbacks that flip a meme's favourite state and return the new value; the adapter itself
     * only calls the position overload.
     */
    public interface FavoriteListener {
        boolean favoriteValueChanged(int position);
        boolean favoriteValueChanged(Meme meme);
    }

    public CategoryAdapter(List<Meme> memeList, Activity activity, FavoriteListener favoriteListener) {
        star_on_id = R.drawable.icon_star_on;
        star_off_id = R.drawable.icon_star_off;
        // The list is kept by reference, so getItemCount always reports its current size.
        this.memeList = memeList;
        this.activity = activity;
        fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
        Intent intent = activity.getIntent();
        isPicker = intent.getBooleanExtra("isPicker", false);
        this.favoriteListener = favoriteListener;
        bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each new holder inflates the grid cell layout; the view lookups happen once, in
        // CategoryViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.meme_grid_item_04, null);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int positionCopy) {
        final Meme memeItem = memeList.get(positionCopy);
        // A null entry is skipped entirely, so its holder keeps whatever content and listeners it
        // had before.
        if (memeItem != null) {

            holder.squareMemeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(LOG_TAG, "MemeGridAdapter.onClick");
                    // Taps on -1, -2 and -3 do nothing here, and -4 opens the paid store or pro
                    // screen. Any other value is passed to GeneratorActivity as the "zaporedni"
                    // extra.
                    if (memeItem.originalIndex==-1) {
                    } else if (memeItem.originalIndex==-2) {
                    } else if (memeItem.originalIndex==-3) {
                    } else if (memeItem.originalIndex==-4) {
                        InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
                    } else {
                        Intent intent = new Intent(activity, GeneratorActivity.class);

                        intent.putExtra("zaporedni", memeItem.originalIndex);

                        // In picker mode the result comes back to the activity with request code
                        // FileSharer.CODE_PICKER.
                        if (isPicker) {
                            intent.putExtra("isPicker", true);
                            activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                        } else {
                            MainActHelper.launchIntentOrStoreForAd(activity, intent);
                        }
                    }

                }

            });

            // The star shows the item's favourite state as it is at bind time.
            if (memeItem.isFavourite()) {
                holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_on_id));
            } else {
                holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_off_id));
            }

            holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {

                // Trusts the state returned by the listener rather than the item's own field, then
                // calls MemeTabFragment.favoriteMemeChanged after updating the star.
                public void switchFavorite(View v) {
                    ImageView imageView = (ImageView)v;
                    Meme meme = memeList.get(positionCopy);

                    boolean isFavorite = favoriteListener.favoriteValueChanged(positionCopy);
                    if (isFavorite) {
                        imageView.setImageDrawable(activity.getResources().getDrawable(star_on_id));
                    } else {
                        imageView.setImageDrawable(activity.getResources().getDrawable(star_off_id));
                    }
                    MemeTabFragment.favoriteMemeChanged();
                }

                @Override
                public void onClick(View v) {
                    Log.i(LOG_TAG, "favButtonGrid.onClick");
                    switchFavorite(v);
                }
            });


            // Hidden until a bitmap is known, so a reused holder does not show the previous item's
            // picture while the new one loads.
            holder.imageview.setVisibility(View.INVISIBLE);

            if (memeItem.originalIndex==-4) {
                // The -4 cell swaps all meme content for the ad view.
                holder.relativeMeme.setVisibility(View.GONE);
                holder.memeAdView.setVisibility(View.VISIBLE);
            } else if (memeItem.originalIndex==-3) {
                //empty placeholder item
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.imageview.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.GONE);
                // Resetting to 0 makes any load still running for this holder's earlier item fail
                // its id check, since Java thread ids are positive.
                holder.lastThreadId = 0;
            } else if (memeItem.originalIndex==-2) {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.GONE);
                // The -2 cell shows a fixed search icon with no name label.
                holder.imageview.setImageResource(R.drawable.ic_search_big);
                holder.imageview.setVisibility(View.VISIBLE);
                holder.lastThreadId = 0;
            } else {

                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.VISIBLE);
                holder.textMemeName.setTypeface(fontCode);
                String imeZaPrikaz = TextHelper.capitalizeFirstLetters(memeItem.getImeZaPrikaz());
                holder.textMemeName.setText(imeZaPrikaz);

               // Thumbnails are cached by getImeSlike, so a cache hit needs no thread.
               final Bitmap previewSlikice = bitmapMemoryCache.getBitmapFromMemCache(memeItem.getImeSlike());
                if (previewSlikice != null) {
                    holder.imageview.setImageBitmap(previewSlikice);
                    holder.imageview.setVisibility(View.VISIBLE);
                    holder.lastThreadId = 0;
                } else {

                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            long myId = Thread.currentThread().getId();
                            final Bitmap previewSlikice = memeItem.getThumbail(activity);
                            // The id is checked here and again on the UI thread, because the
                            // holder can be rebound in between. Example: item A starts thread 41,
                            // then the holder is rebound to item B, which starts thread 42. When
                            // thread 41 finishes, 41 != 42, so its bitmap is discarded.
                            if (holder.lastThreadId == myId) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (holder.lastThreadId == myId) {
                                            holder.imageview.setImageBitmap(previewSlikice);
                                            holder.imageview.setVisibility(View.VISIBLE);
                                            // Only bitmaps that were actually shown are added to
                                            // the cache, and always on the UI thread.
                                            bitmapMemoryCache.addBitmapToMemoryCache(memeItem.getImeSlike(), previewSlikice);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Assigned before start, so the new thread cannot reach its check while the
                    // holder still carries an older id.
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
