/*
 * Holds the views of one grid cell, looking each up by id once when the holder is created.
 * EditableMemeGridAdapter can then show, hide and fill them on every bind without repeating the
 * lookups. The fields are package-private, so the adapter in the same package reads them directly.
 */
package com.obletix.editablememes.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.view.SquareFrameLayout;

public class EditableMemeGridViewHolder extends RecyclerView.ViewHolder {

    ImageView imageview;
    ImageView favButtonGrid;
    TextView textMemeName;
    View memeAdView;
    RelativeLayout relativeMeme;
    SquareFrameLayout squareMemeItem;

    public EditableMemeGridViewHolder(View holder) {
        super(holder);
        imageview = holder.findViewById(R.id.icon_meme);
        favButtonGrid = holder.findViewById(R.id.favButtonGrid);
        textMemeName = holder.findViewById(R.id.textMemeName);
        memeAdView = holder.findViewById(R.id.memeAdView);
        relativeMeme = holder.findViewById(R.id.relativeMeme);
        squareMemeItem = holder.findViewById(R.id.squareMemeItem);
    }

}
