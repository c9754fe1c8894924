/*
 * Holds one grid cell's image view and the ID of the thread most recently started to load its
 * thumbnail. The adapter reads and writes both fields directly through package access.
 */
package com.obletix.backtemplates;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class TemplateGridRecyclerViewHolder extends RecyclerView.ViewHolder {
    ImageView iconTemplate;
    /**
     * 0 means no load is pending. Any other value is the only loader whose result may be shown.
     */
    long lastThreadId ;

    public TemplateGridRecyclerViewHolder(View itemView) {
        super(itemView);

        iconTemplate = (ImageView) itemView.findViewById(R.id.iconTemplate);
    }
}
