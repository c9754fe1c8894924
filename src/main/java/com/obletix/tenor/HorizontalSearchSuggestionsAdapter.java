/*
 * Shows search suggestion strings as a horizontal row of colored cards. Each card's text comes
 * from the list passed to the constructor, and its background cycles through a fixed five-color
 * palette by position. Tapping a card sends its displayed text and position to the registered
 * HorizontalItemClickListener.
 */
package com.obletix.tenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSearchSuggestionsAdapter extends RecyclerView.Adapter<HorizontalSearchSuggestionsAdapter.ViewHolder> {

    private List<String> data;
    private Context context;
    /**
     * Holds five resource colors in a fixed order; the constructor replaces this initial empty
     * list with the filled one.
     */
    private List<Integer> colorPalette = new ArrayList<>();

    // data is passed into the constructor
    public HorizontalSearchSuggestionsAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
        colorPalette = new ArrayList<>();
        colorPalette.add(ContextCompat.getColor(context, R.color.color_palette_deep_purple));
        colorPalette.add(ContextCompat.getColor(context, R.color.color_palette_green));
        colorPalette.add(ContextCompat.getColor(context, R.color.color_palette_light_blue));
        colorPalette.add(ContextCompat.getColor(context, R.color.color_palette_red));
        colorPalette.add(ContextCompat.getColor(context, R.color.color_palette_yellow));
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tenor_item_horizontal_search_suggestion, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(HorizontalSearchSuggestionsAdapter.ViewHolder holder, int position) {
        String item = data.get(position);
        if (holder != null) {
            holder.textView.setText(item);
            // The modulo wraps the position onto the palette. Example: positions 0 and 5 both get
            // deep purple, and position 7 gets light blue.
            int color = colorPalette.get(position % colorPalette.size());
            holder.cardView.setCardBackgroundColor(color);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardSearchSuggestion);
            textView = itemView.findViewById(R.id.lblTenorHorizontalItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // Reports the text shown on the card rather than reading the list, so it matches
                // what was last bound to this holder.
                mClickListener.onSearchSuggestionItemClick(view, textView.getText().toString(), getAdapterPosition());
            }
        }

    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside the list.
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(HorizontalItemClickListener itemClickListener) {
        // Holds one listener; each call replaces the previous one.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface HorizontalItemClickListener {
        void onSearchSuggestionItemClick(View view, String itemStr, int position);
    }

    private HorizontalItemClickListener mClickListener;
}
