/*
 * Shows autocomplete suggestions in a RecyclerView and splits each row's text across three text
 * views, so the typed query can be styled apart from the text before and after it. The caller
 * supplies the list and the current query. changeSearchQuery swaps the query used by later binds.
 * Row clicks go to the registered AutoCompleteItemClickListener with the row's text and position.
 * The list is stored as given, so getItemCount and every bind read the caller's list directly.
 */
package com.obletix.tenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AutoCompleteAdapter extends RecyclerView.Adapter<AutoCompleteAdapter.ViewHolder> {

    private List<String> data;
    private Context context;
    /**
     * Substring that is highlighted in each row; it is set at construction and replaced by
     * changeSearchQuery.
     */
    private String searchQuery;

    // data is passed into the constructor
    public AutoCompleteAdapter(List<String> data, Context context, String searchQuery) {
        this.data = data;
        this.context = context;
        this.searchQuery = searchQuery;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.tenor_item_autocomplete, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(AutoCompleteAdapter.ViewHolder holder, int position) {
        final String item = data.get(position);
        if (holder == null) {
            return;
        }
        // A row whose text equals the loading or nothing-found string is a placeholder, so its
        // whole text goes in the first view and nothing is highlighted, even if it contains the
        // query.
        if (item.equals(context.getResources().getString(R.string.tenor_loading)) || item.equals(context.getResources().getString(R.string.tenor_nothing_found))) {
            holder.textViewBoldBefore.setText(item);
            holder.textViewExtraBold.setText("");
            holder.textViewBoldAfter.setText("");
        } else {
            // Example: with query "cat", the item "bobcat" gives index 3 and shows "bob", "cat",
            // ""; the item "catnip" gives index 0 and shows "", "cat", "nip". Only the first
            // occurrence is split out.
            int foundIndex = item.indexOf(searchQuery);
            // An item equal to the query also has index 0, so it lands here with an empty trailing
            // part.
            if (foundIndex == 0 || item.equals(searchQuery)) {
                holder.textViewBoldBefore.setText("");
                holder.textViewExtraBold.setText(searchQuery);
                holder.textViewBoldAfter.setText(item.substring(searchQuery.length()));
            } else if (foundIndex == -1) {
                holder.textViewBoldBefore.setText(item);
                holder.textViewExtraBold.setText("");
                holder.textViewBoldAfter.setText("");
            } else {
                holder.textViewBoldBefore.setText(item.substring(0, foundIndex));
                holder.textViewExtraBold.setText(searchQuery);
                holder.textViewBoldAfter.setText(item.substring(foundIndex + searchQuery.length()));
            }
        }
    }

    public void changeSearchQuery(String query) {
        // Only stores the new query; rows already bound keep their old split until they are bound
        // again.
        this.searchQuery = query;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewBoldBefore;
        TextView textViewExtraBold;
        TextView textViewBoldAfter;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewBoldBefore = itemView.findViewById(R.id.lblAutoCompleteItemBefore);
            textViewExtraBold = itemView.findViewById(R.id.lblAutoCompleteItemExtra);
            textViewBoldAfter = itemView.findViewById(R.id.lblAutoCompleteItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The position is read at click time, so the item reported is the one now at that
                // position in the list.
                mClickListener.onAutoCompleteItemClick(view, data.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }

    // convenience method for getting data at click position
    String getItem(int id) {
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(AutoCompleteItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface AutoCompleteItemClickListener {
        void onAutoCompleteItemClick(View view, String itemStr, int position);
    }

    private AutoCompleteItemClickListener mClickListener;
}
