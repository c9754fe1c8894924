/*
 * Caches the child views of one grid cell, looked up once by id when the holder is created. It
 * also keeps lastThreadId, which CategoryAdapter uses to match background thumbnail loads to the
 * holder's current item.
 */
package com.obletix.categories.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.view.SquareFrameLayout;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    SquareFrameLayout squareMemeItem;
    ImageView imageview, favButtonGrid;
    RelativeLayout relativeMeme;
    TextView textMemeName;
    View memeAdView;
    /**
     * Id of the thread whose thumbnail this holder is waiting for; 0 means none, so no pending
     * load may apply its bitmap.
     */
    long lastThreadId;

    public CategoryViewHolder(View view) {
        super(view);
        imageview = ( ImageView ) view.findViewById(R.id.icon_meme);
        favButtonGrid = (ImageView)view.findViewById(R.id.favButtonGrid);
        textMemeName = (TextView) view.findViewById(R.id.textMemeName);
        memeAdView = view.findViewById(R.id.memeAdView);
        relativeMeme = (RelativeLayout)view.findViewById(R.id.relativeMeme);
        squareMemeItem = (SquareFrameLayout)view.findViewById(R.id.squareMemeItem);
    }

}
