/*
 * Holds the views of one grid cell, the image, name, favourite button, ad view and layouts, which
 * the constructor looks up once from the inflated item view so the adapter can bind each cell
 * without searching the view tree again.
 */
package com.obletix.localmemes;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.view.SquareFrameLayout;

public class MemeGridRecyclerViewHolder extends RecyclerView.ViewHolder {
    ImageView imageview;
    TextView textMemeName;
    ImageView favButtonGrid;
    View memeAdView;
    long lastThreadId;
    RelativeLayout relativeMeme;
    SquareFrameLayout squareMemeItem;

    public MemeGridRecyclerViewHolder(View v) {
        super(v);
        imageview = (ImageView) v.findViewById(R.id.icon_meme);
        favButtonGrid = (ImageView) v.findViewById(R.id.favButtonGrid);
        textMemeName = (TextView) v.findViewById(R.id.textMemeName);
        memeAdView = v.findViewById(R.id.memeAdView);
        relativeMeme = (RelativeLayout) v.findViewById(R.id.relativeMeme);
        squareMemeItem = (SquareFrameLayout) v.findViewById(R.id.squareMemeItem);

    }
}
