/*
 * Binds a grid of upload thumbnails. Each cell first looks up its bitmap in a shared memory cache.
 * On a miss, it loads the bitmap on a new background thread. The holder's lastThreadId marks which
 * loader is current, so a recycled cell only accepts the bitmap from the thread started by its
 * most recent bind. A result that reaches the UI thread while still current is shown and then
 * cached.
 */
package com.obletix.memeland.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.help.BitmapMemoryCache;
import com.obletix.memegen6source.R;
import com.obletix.memeland.data.DummyPost;

import java.util.List;

public class ProfileUploadGridRecyclerAdapter extends RecyclerView.Adapter<ProfileUploadGridViewHolder> {

    private static final String LOG_TAG = "ProfileGridAdapter";
    private final List<DummyPost> uploadList;
    private final Activity activity;
    private final BitmapMemoryCache bitmapMemoryCache;

    public ProfileUploadGridRecyclerAdapter(List<DummyPost> uploadList, Activity activity) {
        this.uploadList = uploadList;
        this.activity = activity;
        this.bitmapMemoryCache = BitmapMemoryCache.getInstance();
    }

    @Override
    public ProfileUploadGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_upload, null);
        ProfileUploadGridViewHolder thumbnailViewHolder = new ProfileUploadGridViewHolder(view);
        return thumbnailViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProfileUploadGridViewHolder holder, int position)  {
        Log.i(LOG_TAG, "onBindViewHolder");

        DummyPost postItem = uploadList.get(position);
        // The key depends only on the placeholder's originalIndex, so posts sharing that index
        // share one cached bitmap; for example, index 3 gives "dummyUpload3".
        final String cahceKey = "dummyUpload" + postItem.memePlaceHolder.originalIndex;
        Bitmap bitmapFromMemCache = bitmapMemoryCache.getBitmapFromMemCache(cahceKey);
        if (bitmapFromMemCache != null) {
            holder.imageview.setImageBitmap(bitmapFromMemCache);
            holder.imageview.setVisibility(View.VISIBLE);
            // Zero never equals a real thread id, because those are positive, so any loader still
            // running from an earlier bind of this holder will drop its result.
            holder.lastThreadId = 0;
        } else {
            final DummyPost postItemThread = postItem;

            Thread getPreviewThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final long myId = Thread.currentThread().getId();
                    // getBitmap does the slow load here, off the UI thread; nothing touches the
                    // views until the result is posted back.
                    final Bitmap previewSlikice = postItemThread.getBitmap(activity);
                    // only the latest thread started for this holder may update it
                    if (holder.lastThreadId == myId) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Checked again on the UI thread because another bind between
                                // posting and running can change lastThreadId; the bitmap is
                                // cached only when it is actually shown.
                                if (holder.lastThreadId == myId) {
                                    holder.imageview.setImageBitmap(previewSlikice);
                                    holder.imageview.setVisibility(View.VISIBLE);
                                    bitmapMemoryCache.addBitmapToMemoryCache(cahceKey, previewSlikice);
                                }
                            }
                        });
                    }
                }
            });

            // The id is recorded before start(), so the new thread can never compare its own id
            // against a stale value.
            holder.lastThreadId = getPreviewThread.getId();
            getPreviewThread.start();


        }
    }

    @Override
    public int getItemCount() {
        return uploadList.size();
    }
}
