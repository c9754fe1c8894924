/*
 * Holds the two views of a font row, the delete button and the name text, found once when the
 * holder is created so that each bind reuses them without searching the layout again.
 */
package com.obletix.fonts.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class FontEditorViewHolder extends  RecyclerView.ViewHolder {

    ImageView buttonDeleteFont = null;
    TextView textFont = null;

    public FontEditorViewHolder(View itemView) {
        super(itemView);

        buttonDeleteFont = (ImageView) itemView.findViewById(R.id.buttonDeleteFont);
        textFont = (TextView) itemView.findViewById(R.id.textFont);
    }

}
