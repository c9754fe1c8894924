/*
 * Shows TenorItem objects from a paged list as a grid of animated GIF thumbnails, with
 * DIFF_CALLBACK deciding how list updates change the grid. Each bind makes the cell's spinner
 * visible, starts a Glide GIF load of the downsized URL into the image view, and hides the spinner
 * when that load succeeds or fails. A click on a cell passes the TenorItem at that position to the
 * DownloadFullGifItemClickListener, if one is set.
 */
package com.obletix.tenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obletix.tenor.dto.TenorItem;

public class FlexboxAdapter extends PagedListAdapter<TenorItem, FlexboxAdapter.ViewHolder> {

    /**
     * Shared by every adapter instance and handed to the superclass. Two items are the same entry
     * when their ids match, and unchanged when equals returns true.
     */
    private static DiffUtil.ItemCallback<TenorItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<TenorItem>() {
        @Override
        public boolean areItemsTheSame(TenorItem oldItem, TenorItem newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(TenorItem oldItem, TenorItem newItem) {
            return oldItem.equals(newItem);
        }
    };
    private Context context;

    public FlexboxAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.gifImageView);
            progressBar = itemView.findViewById(R.id.pb_tenor_item_loading);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the item at the holder's current adapter position at click time, so the
            // listener gets the item shown now.
            if (mClickListener != null)
                mClickListener.onGifSelectedOpenDownloadGif(view, getItem(getAdapterPosition()));
        }
    }


    @Override
    public FlexboxAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        view = inflater.inflate(R.layout.gif_grid_item_new, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FlexboxAdapter.ViewHolder viewHolder, int i) {
        TenorItem item = getItem(i);
        final ViewHolder holder = viewHolder;
        ImageView imageView = holder.imageView;

        // The spinner is shown on every bind because a recycled holder may still have it hidden
        // from an earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the fetched and the decoded data on disk. The
        // placeholder shows until the GIF arrives, and the broken-image drawable replaces it if
        // the load fails.
        Glide.with(holder.itemView.getContext())
                .asGif()
                .load(item.getGifDownsizedURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.tenor_bg_image)
                .error(R.drawable.tenor_ic_broken_image)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false leaves the failure unhandled, so Glide still puts the
                        // error drawable into the image view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the GIF on the image view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Receives the tapped cell view and its TenorItem.
     */
    public interface DownloadFullGifItemClickListener {
        void onGifSelectedOpenDownloadGif(View view, TenorItem tenorItem);
    }

    // allows clicks events to be caught
    public void setClickListener(DownloadFullGifItemClickListener downloadFullGifItemClickListener) {
        // Only one listener is held; a later call replaces the earlier one, and passing null stops
        // click reporting.
        this.mClickListener = downloadFullGifItemClickListener;
    }

    private DownloadFullGifItemClickListener mClickListener;

}
