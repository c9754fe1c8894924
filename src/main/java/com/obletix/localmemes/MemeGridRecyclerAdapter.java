/*
 * Binds a list of Meme items to grid cells, where originalIndex picks the cell type: -4 is an ad
 * cell, -3 an empty cell, -2 a search cell, and any other value a regular meme with name and
 * thumbnail. Tapping a cell with originalIndex -1, -2 or -3 does nothing. Tapping the ad cell
 * opens the paid store or pro screen. Any other tap opens GeneratorActivity with the index, for a
 * result when the host was started as a picker. Star taps go through FavoriteListener, and
 * MemeTabFragment is then notified. Thumbnails come from the shared BitmapMemoryCache or a
 * background thread, and holder.lastThreadId lets only the newest loader for a recycled holder set
 * its image.
 */
package com.obletix.localmemes;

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
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;

import java.util.List;

public class MemeGridRecyclerAdapter extends RecyclerView.Adapter<MemeGridRecyclerViewHolder> {

    private static final String LOG_TAG = "MemeGridAdapter";
    private Activity activity;
    private List<Meme> memeList;
    /**
     * Star icons: off for non-favorites, on for favorites, and the x icon for favorites shown in
     * the FAVORITE tab.
     */
    int star_off_id = R.drawable.icon_star_off;
    int star_on_id = R.drawable.icon_star_on;
    int star_delete_id = R.drawable.icon_x_on;
    private final String tabType;
    private final Typeface fontCode;
    private final boolean isPicker;
    private final FavoriteListener favoriteListener;
    private final BitmapMemoryCache bitmapMemoryCache;

    public MemeGridRecyclerAdapter(List<Meme> memeList, Activity activity, String tabType, FavoriteListener favoriteListener) {
        this.memeList = memeList;
        this.activity = activity;
        this.tabType = tabType;
        this.fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
        // Read once at construction from the hosting activity's intent, so every click in this
        // adapter uses the same picker mode.
        isPicker = activity.getIntent().getBooleanExtra("isPicker", false);
        this.favoriteListener = favoriteListener;
        bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }

    public interface FavoriteListener {
        boolean favoriteValueChanged(Meme meme);

        boolean favoriteValueChanged(int position);
    }

    @Override
    public MemeGridRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null root means the item's XML root layout params are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.meme_grid_item_04, null);
        return new MemeGridRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MemeGridRecyclerViewHolder holder, final int positionCopy) {
        // The listeners below capture this position and this item, so they act on what was bound
        // here, not on later list changes.
        final Meme memeItem = memeList.get(positionCopy);

        if (memeItem != null) {
            holder.squareMemeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(LOG_TAG, "MemeGridAdapter.onClick");
                    // negative indexes mark placeholder cells, -4 is the ad cell
                    if (memeItem.originalIndex != -1 &&
                            memeItem.originalIndex != -2 &&
                            memeItem.originalIndex != -3) {


                        if (memeItem.originalIndex == -4) {
                            InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
                        } else {
                            Intent intent = new Intent(activity, GeneratorActivity.class);
                            // The meme's originalIndex is passed under the "zaporedni" key.
                            intent.putExtra("zaporedni", memeItem.originalIndex);
                            if (isPicker) {
                                intent.putExtra("isPicker", true);
                                activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                            } else {
                                MainActHelper.launchIntentOrStoreForAd(activity, intent);
                            }
                        }
                    }
                }
            });

            // Only the FAVORITE tab shows the delete icon for a favorite; other tabs show the
            // filled star.
            if (memeItem.isFavourite()) {
                if (tabType.equals("FAVORITE")) {
                    holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_delete_id));
                } else {
                    holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_on_id));
                }
            } else {
                holder.favButtonGrid.setImageDrawable(activity.getResources().getDrawable(star_off_id));
            }
            holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i(LOG_TAG, "favButtonGrid.onClick");
                    switchFavorite(v);
                }

                // The listener decides the new state from the position, and the icon follows its
                // return value; it switches only between the on and off stars, never to the delete
                // icon.
                public void switchFavorite(final View v) {
                    ImageView myFavButton = ((ImageView) v);
                    Meme meme = memeList.get(positionCopy);

                    boolean isFavorite = favoriteListener.favoriteValueChanged(positionCopy);

                    if (isFavorite) {
                        myFavButton.setImageDrawable(activity.getResources().getDrawable(star_on_id));
                    } else {
                        myFavButton.setImageDrawable(activity.getResources().getDrawable(star_off_id));
                    }

                    // Runs after the icon update so other tabs can refresh their favorite state.
                    MemeTabFragment.favoriteMemeChanged();

                }
            });

            // Hidden first so a recycled cell does not show its previous bitmap until the new
            // source sets one; the -4 and -3 branches leave it hidden or gone.
            holder.imageview.setVisibility(View.INVISIBLE);

            if (memeItem.originalIndex == -4) {
                holder.relativeMeme.setVisibility(View.GONE);
                holder.memeAdView.setVisibility(View.VISIBLE);
            } else if (memeItem.originalIndex == -3) {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);

                holder.imageview.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.GONE);
                // Thread ids are positive, so 0 never matches a loader and drops any load still
                // pending for this holder.
                holder.lastThreadId = 0;
            } else if (memeItem.originalIndex == -2) {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.GONE);

                holder.imageview.setImageResource(R.drawable.ic_search_big);
                holder.imageview.setVisibility(View.VISIBLE);
                holder.lastThreadId = 0;
            } else {
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.VISIBLE);

                holder.textMemeName.setTypeface(fontCode);

                String memeName = TextHelper.capitalizeFirstLetters(memeItem.getImeZaPrikaz());
                holder.textMemeName.setText(memeName);

                // The cache key is the meme's image name; a hit is shown at once and cancels
                // pending loaders by zeroing lastThreadId.
                Bitmap bitmapFromMemCache = bitmapMemoryCache.getBitmapFromMemCache(memeItem.getImeSlike());
                if (bitmapFromMemCache != null) {
                    holder.imageview.setImageBitmap(bitmapFromMemCache);
                    holder.imageview.setVisibility(View.VISIBLE);
                    holder.lastThreadId = 0;

                } else {
                    // only the latest loader thread of a recycled holder may set its image
                    final Thread memeThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final long myId = Thread.currentThread().getId();
                            final Bitmap previewSlikice = memeItem.getThumbail(activity);

                            // Holder bound to A starts thread 41, is rebound to B and starts
                            // thread 42, so lastThreadId becomes 42; thread 41 then sees the
                            // mismatch and drops A's bitmap.
                            if (holder.lastThreadId == myId) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because the holder can be
                                        // rebound between posting and running; a dropped bitmap is
                                        // also never added to the cache.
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
                    // The id is stored before start so the new thread's first check already sees
                    // its own id.
                    holder.lastThreadId = memeThread.getId();
                    memeThread.start();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return memeList.size();
    }

}
