/*
 * Holds the views of one meme_cat_item cell so CategoriesAdapter can update them directly through
 * these package-private fields.
 */
package com.obletix.categories.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;

public class CategoriesViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Id of the background thread whose thumbnail may still be applied to this cell; 0 means none.
	 */
	long lastThreadId;
	ImageView imageview;
	ImageView favButtonGrid;
	TextView textMemeName;
	RelativeLayout relativeMeme;
	FrameLayout squareMemeItem;

	public CategoriesViewHolder(View v) {
		super(v);
		imageview = (ImageView) v.findViewById(R.id.icon_meme);
		favButtonGrid = (ImageView) v.findViewById(R.id.favButtonGrid);
		textMemeName = (TextView) v.findViewById(R.id.textMemeName);
		relativeMeme = (RelativeLayout) v.findViewById(R.id.relativeMeme);
		squareMemeItem = (FrameLayout) v.findViewById(R.id.squareMemeItem);
	}

}
