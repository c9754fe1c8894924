/*
 * Shows a list of CustomFont entries as rows with a name and a delete button, using
 * FontEditorViewHolderV2 for the row views. Each bind sets every row view's visibility again,
 * because RecyclerView reuses holders and a row hidden for one item would otherwise stay hidden
 * for the next. Placeholder items (emptyItem) and null entries keep their slot in the list but
 * show nothing. Tapping delete on a real font hands that font to the FontEditorCallBack, which
 * owns the actual removal. The list is kept by reference, so the count and the rows follow
 * whatever the caller puts in it.
 */
package com.obletix.fonts.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.fonts.data.CustomFont;
import com.obletix.fonts.ui.FontEditorRecyclerAdapter.FontEditorCallBack;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class FontEditorRecyclerAdapterV2 extends RecyclerView.Adapter<FontEditorViewHolderV2> {

    private static final String LOG_TAG = "FontRecAdapter";
    private Activity activity;
    /**
     * Shared with the caller, not copied, so changes made by the caller show up on the next bind
     * or count.
     */
    private ArrayList<CustomFont> customFontList;
    private FontEditorCallBack fontEditorCallBack;

    public FontEditorRecyclerAdapterV2(Activity activity, ArrayList<CustomFont> customFontList, FontEditorCallBack fontEditorCallBack) {
        this.activity = activity;
        this.customFontList = customFontList;
        this.fontEditorCallBack = fontEditorCallBack;
    }

    @Override
    public FontEditorViewHolderV2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_font_item_v2, null);

        return new FontEditorViewHolderV2(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final FontEditorViewHolderV2 holder, final int position) {
        // The position must be inside the list; an index past its end throws here rather than
        // showing a blank row.
        final CustomFont fontItem = customFontList.get(position);

        if (fontItem != null) {
            // A placeholder keeps its row height but hides its views, leaving a gap without
            // shifting the other rows.
            if (fontItem.emptyItem) {
                holder.textFont.setVisibility(View.INVISIBLE);
                holder.buttonDeleteFont.setVisibility(View.INVISIBLE);
                holder.itemDivider.setVisibility(View.INVISIBLE);

            } else {
                holder.textFont.setVisibility(View.VISIBLE);
                holder.buttonDeleteFont.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.VISIBLE);

                // Name and typeface are only set for real fonts; hidden rows keep whatever text a
                // recycled holder last had, which is fine because it is invisible.
                holder.textFont.setText(fontItem.getName());
                holder.textFont.setTypeface(fontItem.getTypeface());
            }

            // A new listener is attached on every bind so a reused holder always deletes the item
            // it currently shows.
            holder.buttonDeleteFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // emptyItem is read when the tap happens, not when the row was bound, so a
                    // placeholder never reaches the callback.
                    if (!fontItem.emptyItem) {
                        fontEditorCallBack.removeFontClick(fontItem);
                    }
                }
            });
        } else {
            holder.textFont.setVisibility(View.INVISIBLE);
            holder.buttonDeleteFont.setVisibility(View.INVISIBLE);
            holder.itemDivider.setVisibility(View.INVISIBLE);
            // Clearing the listener stops a reused holder from still firing for the font it showed
            // before.
            holder.buttonDeleteFont.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Read on every call, so the count follows the shared list without a copy.
        return this.customFontList.size();
    }
}
