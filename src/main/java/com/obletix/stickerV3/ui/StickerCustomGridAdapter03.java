/*
 * Binds the fragment's shared StickerV3 list to grid cells. Placeholder items are kept invisible,
 * while real stickers show a thumbnail and a select icon. A thumbnail comes from the shared
 * BitmapMemoryCache, keyed by sticker name; on a miss it is loaded on a new thread and applied
 * only if the cell still waits for that thread. Tapping a sticker stores its file path in
 * StickerCustom.customStickerToAdd and finishes the activity. A long press or a tap on the select
 * icon toggles isSelected and notifies the listener.
 */
package com.obletix.stickerV3.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.graphics.ImageHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerCustom;
import com.obletix.stickerV3.data.StickerV3;

import java.util.ArrayList;

public class StickerCustomGridAdapter03 extends RecyclerView.Adapter<StickerCustomGridAdapter03.StickerCustomGridViewHolder> {

    private static final String LOG_TAG = "StickerGridAdapter03";

    private Activity activity;
    private final StickerSelectListener stickerSelectListener;
    private ArrayList<StickerV3> stickerArrayList;
    private final BitmapMemoryCache bitmapMemoryCache;

    /**
     * Drawable resource ids for the selected and unselected check icon.
     */
    int check_on_v2;
    int check_off_v2;


    class StickerCustomGridViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout relativeSticker;
        ImageView iconSticker;
        ImageView favButtonGrid;
        ImageView imageNewSticker;

        /**
         * Id of the thread whose thumbnail this cell is waiting for, or 0 when a cached bitmap was
         * shown. Cells are recycled, and rebinding replaces this id, so a late result from an
         * older thread is dropped.
         */
        long uniqeId = 0;

        public StickerCustomGridViewHolder(View v){
            super(v);
            relativeSticker = (RelativeLayout) v.findViewById(R.id.relativeSticker);
            iconSticker = (ImageView) v.findViewById(R.id.iconSticker);
            favButtonGrid = (ImageView) v.findViewById(R.id.favButtonGrid);
            imageNewSticker = (ImageView) v.findViewById(R.id.imageNewSticker);

        }
    }

    public StickerCustomGridAdapter03(ArrayList<StickerV3> stickerList, Activity activity, final StickerSelectListener stickerSelectListener) {
        check_on_v2 = R.drawable.ic_select_gallery;
        check_off_v2 = R.drawable.ic_unselect_gallery;

        this.stickerArrayList = stickerList;
        this.activity = activity;
        this.stickerSelectListener = stickerSelectListener;
        bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }

    @Override
    public StickerCustomGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker_grid, null);
        StickerCustomGridViewHolder gvh = new StickerCustomGridViewHolder(itemLayoutView);
        return gvh;
    }

    @Override
    public void onBindViewHolder(final StickerCustomGridViewHolder holder, final int position) {

        StickerV3 stickerV3 = stickerArrayList.get(position);

        if (stickerV3 != null) {
            // INVISIBLE rather than GONE, so each placeholder still fills its grid slot.
            if (stickerV3.isEmpty) {
                holder.relativeSticker.setVisibility(View.INVISIBLE);
            } else {
                // custom sticker case (thumbnail)
                holder.relativeSticker.setVisibility(View.VISIBLE);
                bindCustomSticker(holder, position);
            }
        }
    }

    private void bindCustomSticker(final StickerCustomGridViewHolder holder, final int position) {

        holder.favButtonGrid.setVisibility(View.VISIBLE);
        holder.imageNewSticker.setVisibility(View.GONE);

        final StickerV3 stickerV3 = stickerArrayList.get(position);
        final StickerCustom sticker = stickerV3.stickerCustom;

        // Hidden until a bitmap is set, so a recycled cell does not briefly show the previous
        // sticker's image.
        holder.iconSticker.setVisibility(View.INVISIBLE);

        if (stickerV3.isSelected) {
            holder.favButtonGrid.setImageResource(check_on_v2);
        } else {
            holder.favButtonGrid.setImageResource(check_off_v2);
        }

        Bitmap bitmap = bitmapMemoryCache.getBitmapFromMemCache(sticker.name);

        if (ImageHelper.isBitmapOk(bitmap)) {
            holder.iconSticker.setImageBitmap(bitmap);
            holder.iconSticker.setVisibility(View.VISIBLE);
            holder.uniqeId = 0;
        } else {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // The id is compared both before posting and again on the UI thread, because
                    // the cell can be rebound in between.
                    final long myId = Thread.currentThread().getId();
                    final Bitmap b = sticker.getCachedThumbnail(activity);
                    if (holder.uniqeId == myId) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (holder.uniqeId == myId) {
                                    holder.iconSticker.setImageBitmap(b);
                                    holder.iconSticker.setVisibility(View.VISIBLE);
                                    sticker.addToPreviewCacheInBackGround(activity, b);
                                    bitmapMemoryCache.addBitmapToMemoryCache(sticker.name, b);
                                }
                            }
                        });
                    }
                }
            });
            // Assigned before start(), so the new thread always sees its own id on the holder.
            holder.uniqeId = t.getId();
            t.start();
        }


        // Listeners are replaced on every bind so they capture this position's sticker.
        holder.relativeSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!stickerV3.isEmpty) {
                    StickerCustom.customStickerToAdd = sticker.getFilePath();
                    activity.finish();
                }
            }
        });
        holder.relativeSticker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!stickerV3.isEmpty) {
                    switchChecked(holder, stickerV3);
                    return true;
                }
                return false;
            }
        });
        holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchChecked(holder, stickerV3);
            }
        });
    }

    /**
     * Updates the icon directly, without notifying the adapter, then tells the fragment so it can
     * recompute the button alpha.
     */
    private void switchChecked(StickerCustomGridViewHolder holder, StickerV3 stickerV3) {
        stickerV3.isSelected = !stickerV3.isSelected;
        if (stickerV3.isSelected) {
            holder.favButtonGrid.setImageResource(check_on_v2);
        } else {
            holder.favButtonGrid.setImageResource(check_off_v2);
        }
        if (stickerSelectListener != null) {
            stickerSelectListener.selectedChange();
        }
    }



    @Override
    public int getItemCount() {
        return stickerArrayList.size();
    }


    /**
     * Implemented by the fragment to hear each selection toggle.
     */
    interface StickerSelectListener {
        void selectedChange();
    }
}
