/*
 * Keeps references to one saved-meme grid cell's child views, looked up once when the holder is
 * built so each later bind can reuse them without searching the layout again.
 */
package com.obletix.localmemes;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.view.SquareFrameLayout;

public class SavedMemeGridViewHolder extends RecyclerView.ViewHolder {

    ImageView favButtonGrid;
    ImageView imageview;
    RelativeLayout relativeMeme;
    View memeAdView;
    SquareFrameLayout squareMemeItem;
    TextView textMemeName;

    long lastThreadId;

    public SavedMemeGridViewHolder(View itemView) {
        super(itemView);

        // Each lookup expects the inflated item layout to contain this id; if squareMemeItem were
        // absent, the call below would throw.
        imageview = itemView.findViewById(R.id.icon_meme);
        favButtonGrid = itemView.findViewById(R.id.favButtonGrid);
        textMemeName = itemView.findViewById(R.id.textMemeName);
        memeAdView = itemView.findViewById(R.id.memeAdView);
        relativeMeme = itemView.findViewById(R.id.relativeMeme);
        squareMemeItem = itemView.findViewById(R.id.squareMemeItem);
        // Enabling long clicks on the square frame lets a long press on the cell be handled
        // separately from a tap.
        squareMemeItem.setLongClickable(true);
    }
}
