/*
 * Shows one sticker category as a grid of thumbnails and, when a sticker is tapped, places it in
 * the static StickerV2Helper.stickerToAdd and finishes the host activity. The category index comes
 * from the arguments bundle; onCreateView looks the category up through StickerV2Factory and
 * attaches the adapter to an empty list, and onStart fills that list after a short delay.
 * Thumbnails come from the shared BitmapMemoryCache when present, otherwise from the host
 * StickerActivity's StickerThumbnailLoader. Each cell's holder keeps a request id so results for
 * recycled cells are dropped.
 */
package com.obletix.stickerv2.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.stickerv2.data.StickerV2Helper;
import com.obletix.stickerv2.data.StickerCategoryV2;
import com.obletix.stickerv2.data.StickerThumbnailLoader;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.stickerv2.data.StickerV2Factory;

import java.util.ArrayList;

public class StickerFragmentV2 extends Fragment {
    private static final String LOG_TAG = "StickerFragmentV2L";
    /**
     * Key for the category index; onCreate reads it back, so the index survives when the framework
     * recreates the fragment through the empty constructor, which leaves the field at zero.
     */
    private static final String ARG_INDEX = "ARG_INDEX";
    private StickerThumbnailLoader stickerThumbnailLoader;
    private Activity activity;
    private ArrayList<StickerV2> stickerArrayList;
    private StickerCategoryV2 stickercategory;
    private int stickerCategoryIndex;
    private StickerV2GridAdapter stickerGridAdapter;
    private TextView categoryNameText;
    private TextView emptyText;
    private BitmapMemoryCache bitmapMemoryCache;

    /**
     * Lets onStart fill the grid only once per created view; onCreateView sets it back to true.
     */
    boolean isFirstStart = true;

    public static StickerFragmentV2 newInstance(int stickerCategoryIndex) {
        StickerFragmentV2 fragment = new StickerFragmentV2();
        fragment.stickerCategoryIndex = stickerCategoryIndex;
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, stickerCategoryIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public StickerFragmentV2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        activity = getActivity();
        if (getArguments() != null) {
            stickerCategoryIndex = getArguments().getInt(ARG_INDEX);
        }

        bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView stickerCategoryIndex " + stickerCategoryIndex);

        activity = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_stickers, container, false);


        // The index must be a valid position in the factory's list, otherwise get throws
        // IndexOutOfBoundsException.
        stickercategory = StickerV2Factory.getStickers(activity).get(stickerCategoryIndex);
        // The grid starts empty (getCount returns 0) until onStart copies the category's stickers
        // in.
        stickerArrayList = new ArrayList<StickerV2>();

        GridView stickerGridView = (GridView) rootView.findViewById(R.id.stickerGrid);
        stickerGridAdapter = new StickerV2GridAdapter();
        stickerGridView.setAdapter(stickerGridAdapter);

        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        emptyText.setText(getString(R.string.emptyRecentStickers));

        categoryNameText = (TextView) rootView.findViewById(R.id.categoryNameText);
        categoryNameText.setText(stickercategory.displayName);

        Typeface fontTypeFace = FontHelper.getCodeBoldFontTypeFace(activity);
        // The custom bold font is applied only when doKeepNativeFont returns false.
        if (!TextHelper.doKeepNativeFont(activity)) {
            emptyText.setTypeface(fontTypeFace);
            categoryNameText.setTypeface(fontTypeFace);
        }


        stickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The grid position indexes stickerArrayList directly; the choice is passed on
                // through a static field rather than a result Intent.
                StickerV2Helper.stickerToAdd = stickerArrayList.get(index);
                activity.finish();
            }
        });

        isFirstStart = true;
        getThumbLoader();
        return rootView;
    }

    private void getThumbLoader() {

        // Throws ClassCastException if the host is not a StickerActivity; the loader belongs to
        // the activity and is shared by its fragments.
        stickerThumbnailLoader = ((StickerActivity)activity).getStickerThumbnailLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirstStart) {
            isFirstStart = false;
            // Fill the grid shortly after start, on the UI thread
            new Thread(new Runnable() {
                public void run() {

                    try {
                        // The fill waits 50 ms; if interrupted, the trace is printed and the fill
                        // still runs.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first keeps the list an exact copy of the category's
                            // stickers rather than appending a second set.
                            stickerArrayList.clear();
                            stickerArrayList.addAll(stickercategory.stickerArrayList);
                            stickerGridAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }).start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class StickerV2GridAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public StickerV2GridAdapter() {
            mInflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return stickerArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the sticker; the click handler looks the sticker up
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final StickerV2ViewHolder holder;
            if (convertView == null) {
                holder = new StickerV2ViewHolder();

                vi = mInflater.inflate(R.layout.sticker_item, null);
                holder.imageview = (ImageView) vi.findViewById(R.id.icon_sticker);
                vi.setTag(holder);
            } else {
                holder = (StickerV2ViewHolder) vi.getTag();
            }

            final StickerV2 sticker = stickerArrayList.get(position);
            // The cache is keyed by the thumbnail file name, the same key used when a loaded
            // thumbnail is stored.
            Bitmap thumbnail = bitmapMemoryCache.getBitmapFromMemCache(sticker.getThumbFileName());
            if (ImageHelper.isBitmapOk(thumbnail)) {

                holder.imageview.setImageBitmap(thumbnail);
                holder.imageview.setVisibility(View.VISIBLE);
                // Zero marks the holder as not waiting, so a late callback for an earlier request
                // no longer matches and cannot replace this cached image.
                holder.uniqeId = 0;
            } else {

                holder.imageview.setVisibility(View.INVISIBLE);

                // Each request gets a fresh id. For example, a cell reused from position 3 to
                // position 10 gets id 5 and then 6; when the result for id 5 arrives, 5 differs
                // from 6 and it is ignored.
                holder.uniqeId = StickerThumbnailLoader.getNextId();

                stickerThumbnailLoader.loadSticker(sticker, holder.uniqeId, new StickerThumbnailLoader.ThubmnailListener() {
                    @Override
                    public void stickerLoaded(final Bitmap thumnail, final long uniqueId) {

                        // Checked on the callback's thread to avoid a needless post, and again on
                        // the UI thread below, because the holder may be rebound between posting
                        // and running.
                        if (holder.uniqeId == uniqueId && ImageHelper.isBitmapOk(thumnail)) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (holder.uniqeId == uniqueId) {
                                        holder.imageview.setImageBitmap(thumnail);
                                        holder.imageview.setVisibility(View.VISIBLE);
                                        // The thumbnail is kept in two places, through the sticker
                                        // in the background and in the memory cache, so the next
                                        // getView for this sticker takes the cache branch.
                                        sticker.addThumnbailToCacheBackground(activity, thumnail);
                                        bitmapMemoryCache.addBitmapToMemoryCache(sticker.getThumbFileName(), thumnail);
                                    }
                                }
                            });

                        }
                    }
                });
            }
            return vi;
        }
    }

    /**
     * Per-cell holder, stored as the cell view's tag, so reused views skip findViewById.
     */
    class StickerV2ViewHolder {

        ImageView imageview;
        /**
         * Id of the thumbnail request this cell is waiting for, or 0 when it is showing a cached
         * image.
         */
        long uniqeId = 0l;

    }


}
