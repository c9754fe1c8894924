/*
 * Holds the image and pro-label views for one preview row, plus the id of the render thread whose
 * result that row still accepts.
 */
package com.obletix.collage.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class CollagePreviewHolder extends RecyclerView.ViewHolder {

    /**
     * Overwritten by the adapter on each bind, and set to -1 after a cache hit.
     */
    long lastThreadId = 0;

    ImageView collageImage;
    ImageView proLabel;


    public CollagePreviewHolder(View itemView) {
        super(itemView);
        collageImage = (ImageView) itemView.findViewById(R.id.collageImage);
        proLabel = (ImageView) itemView.findViewById(R.id.proLabel);
    }



}
