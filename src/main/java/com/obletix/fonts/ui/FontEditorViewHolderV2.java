/*
 * Looks up the delete button, font label and divider once, when a row view is created, so the
 * adapter can set them on each bind without searching the layout again.
 */
package com.obletix.fonts.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class FontEditorViewHolderV2 extends RecyclerView.ViewHolder{

    ImageView buttonDeleteFont = null;
    TextView textFont = null;
    View itemDivider = null;

    public FontEditorViewHolderV2(View view) {
        super(view);

        buttonDeleteFont = (ImageView) view.findViewById(R.id.buttonDeleteFont);
        textFont = (TextView) view.findViewById(R.id.textFont);
        itemDivider = view.findViewById(R.id.itemDivider);
    }
}
