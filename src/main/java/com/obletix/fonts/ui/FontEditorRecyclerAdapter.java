/*
 * Shows a list of custom fonts, each row drawing the font's name in that font's own typeface next
 * to a delete button. The adapter keeps a reference to the caller's list and reads it on every
 * bind and count. It never removes anything itself: delete clicks go to the FontEditorCallBack,
 * and that callback's owner must change the list and notify the adapter.
 */
package com.obletix.fonts.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.fonts.data.CustomFont;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class FontEditorRecyclerAdapter extends RecyclerView.Adapter<FontEditorViewHolder> {

    private static final String LOG_TAG = "FontRecAdapter";
    private Activity activity;
    private ArrayList<CustomFont> customFontList;
    private FontEditorCallBack fontEditorCallBack;

    public FontEditorRecyclerAdapter(Activity activity,  ArrayList<CustomFont> customFontList,  FontEditorCallBack fontEditorCallBack) {
        this.activity = activity;
        this.customFontList = customFontList;
        this.fontEditorCallBack = fontEditorCallBack;
    }

    @Override
    public FontEditorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout parameters on the row's root element in the XML are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_font_item, null);
        return new FontEditorViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final FontEditorViewHolder holder, final int position) {
        final CustomFont fontItem = customFontList.get(position);
        // Null entries are shown as an empty row with no delete action.
        if (fontItem != null) {
            holder.textFont.setText(fontItem.getName());
            holder.textFont.setTypeface(fontItem.getTypeface());
            // The listener is set again on every bind because holders are recycled. It captures
            // this row's font, so the callback gets the font object rather than an index.
            holder.buttonDeleteFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fontEditorCallBack.removeFontClick(fontItem);
                }
            });
        } else {
            // Clearing all three keeps a recycled row from showing the previous font or deleting
            // it.
            holder.textFont.setText(null);
            holder.textFont.setTypeface(null);
            holder.buttonDeleteFont.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return customFontList.size();
    }

    public interface FontEditorCallBack {
        void removeFontClick(CustomFont customFont);
    }
}
