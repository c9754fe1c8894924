/*
 * Holds one list row's views, looking each up by id once at creation so EditableMemeListAdapter
 * can show, hide and fill them on each bind without repeating the lookups. The row has separate
 * sections that the adapter uses for a meme entry, an ad and a search prompt. It also has a
 * divider and the outer layout that receives taps and long presses.
 */
package com.obletix.editablememes.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class EditableMemeListViewHolder extends RecyclerView.ViewHolder {

    TextView textIme;
    ImageView iconMeme;
    ImageView favButton;
    RelativeLayout relativeMemeAd;
    RelativeLayout relativeMemeItem;
    RelativeLayout relativeMemeSearch;
    LinearLayout memeSavedItem;
    View dividerListItem;

    public EditableMemeListViewHolder(View holder) {
        super(holder);
        textIme = holder.findViewById(R.id.text_ime);
        iconMeme = holder.findViewById(R.id.icon_meme);
        favButton = holder.findViewById(R.id.favButton);
        relativeMemeAd = holder.findViewById(R.id.relativeMemeAd);
        relativeMemeItem = holder.findViewById(R.id.relativeMemeItem);
        relativeMemeSearch = holder.findViewById(R.id.relativeMemeSearch);
        memeSavedItem = holder.findViewById(R.id.memeSavedItem);
        dividerListItem = holder.findViewById(R.id.dividerListItem);
    }

}
