/*
 * Shows trending search terms as a horizontal list, where each cell lays the term's text over an
 * animated image loaded with Glide. At bind time the text is measured, and the image is sized to
 * the larger of the text width and a fixed dimension, so long terms widen their cell. Taps report
 * the displayed term and its position to the HorizontalItemClickListener.
 */
package com.obletix.tenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obletix.tenor.dto.TenorTrendingTerms;

import java.util.List;

public class HorizontalTrendingTermsAdapter extends RecyclerView.Adapter<HorizontalTrendingTermsAdapter.ViewHolder> {

    private List<TenorTrendingTerms> data;
    private Context context;

    // data is passed into the constructor
    public HorizontalTrendingTermsAdapter(List<TenorTrendingTerms> data, Context context) {
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tenor_item_horizontal_trending_term, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(HorizontalTrendingTermsAdapter.ViewHolder holder, int position) {
        TenorTrendingTerms item = data.get(position);
        if (holder != null) {
            holder.textView.setText(item.getSearchterm());
            // A measure spec of 0 means UNSPECIFIED for both sides, so the measured width is what
            // the text wants with no limit from the parent.
            holder.textView.measure(0, 0);
            int trendingTermViewWidth = holder.textView.getMeasuredWidth();
            // getDimension returns pixels as a float, and the cast drops the fraction.
            int viewWidth = (int) context.getResources().getDimension(R.dimen.tenor_item_trending_term_width);
            int viewHeight = (int) context.getResources().getDimension(R.dimen.tenor_item_trending_term_height);
            // Example: with a 100 px default width, text measuring 80 px gets a 100 px image; text
            // measuring 140 px gets a 140 px image, center-cropped to fill it.
            if (trendingTermViewWidth < viewWidth) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                // New layout params are set on each bind so that a recycled holder does not keep
                // the width from its previous term.
                holder.image.setLayoutParams(layoutParams);
                Glide.with(context).asGif().load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(trendingTermViewWidth, viewHeight);
                holder.image.setLayoutParams(layoutParams);
                Glide.with(context).asGif().load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.image);
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.lblTenorHorizontalItem);
            image = itemView.findViewById(R.id.imgTenorHorizontalImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // Sends the term text shown in the cell rather than the TenorTrendingTerms object;
                // getItem returns that object by position.
                mClickListener.onTrendingItemClick(view, textView.getText().toString(), getAdapterPosition());
            }
        }

    }

    // convenience method for getting data at click position
    TenorTrendingTerms getItem(int id) {
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(HorizontalItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface HorizontalItemClickListener {
        void onTrendingItemClick(View view, String itemStr, int position);
    }

    private HorizontalItemClickListener mClickListener;
}
