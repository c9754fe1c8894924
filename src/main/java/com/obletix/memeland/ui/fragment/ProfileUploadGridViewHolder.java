/*
 * Holds one grid cell's image view, found once by id, plus the id of the only loader thread
 * allowed to fill it.
 */
package com.obletix.memeland.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class ProfileUploadGridViewHolder extends RecyclerView.ViewHolder {
    ImageView imageview;

    long lastThreadId;

    public ProfileUploadGridViewHolder(View itemView) {
        super(itemView);
        imageview = (ImageView) itemView.findViewById(R.id.icon_meme);
    }
}
