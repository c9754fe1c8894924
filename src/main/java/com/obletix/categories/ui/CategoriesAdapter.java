/*
 * Fills a horizontal row of meme cells for one category preview. Each cell shows either a real
 * meme with its name and thumbnail, or a placeholder chosen by a negative originalIndex. Tapping a
 * real meme opens GeneratorActivity with that index, started for a result when the host activity
 * runs in picker mode. Thumbnails come from the shared BitmapMemoryCache or from a new background
 * thread per bind, and a thread's result is applied only while the holder's lastThreadId still
 * names that thread.
 */
package com.obletix.categories.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.Meme;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesViewHolder> {

	private static final String LOG_TAG = "CategoriesAdapter";

	private Activity activity;
	private List<Meme> memeList;
	private final BitmapMemoryCache bitmapMemoryCache;
	private boolean isPicker = false;
	private final Typeface fontCode;
	int star_off_id = R.drawable.icon_star_off;
	int star_on_id = R.drawable.icon_star_on;
	private final int debugIndex;

	/**
	 * The list is kept by reference, so getItemCount follows its current size. Picker mode is read
	 * from the host activity's intent so it carries on into the generator. The index is used only
	 * in log output.
	 */
	public CategoriesAdapter(Activity activity, ArrayList<Meme> memeSeznam, int index) {
		super();
		this.activity = activity;
		memeList = memeSeznam;
		fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
		bitmapMemoryCache = BitmapMemoryCache.getInstance();
		Intent intent = activity.getIntent();
		isPicker = intent.getBooleanExtra("isPicker", false);
		debugIndex = index;
		Log.i(LOG_TAG, "memeList.size() " + memeSeznam.size());
	}

	@Override
	public CategoriesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater layoutInflater = LayoutInflater.from( viewGroup.getContext() );
		int layout_id = R.layout.meme_cat_item;
		View view = layoutInflater.inflate(layout_id, null);
		return new CategoriesViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CategoriesViewHolder viewHolder, int i) {
		Log.i(LOG_TAG, "onBindViewHolder debugIndex: " + debugIndex + " position " + i);
		Meme memeItem = memeList.get(i);
		if (memeItem != null) {
			CategoriesViewHolder holder = viewHolder;
			prepareMemeClickDesign(memeItem, holder);
		}
	}

	@Override
	public int getItemCount() {
		return memeList.size();
	}

	/**
	 * Runs on every bind, so the click listener set here replaces the one from the holder's
	 * previous item.
	 */
	private void prepareMemeClickDesign(final Meme memeItem, final CategoriesViewHolder holder) {
		holder.squareMemeItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(LOG_TAG, "MemeGridAdapter.onClick");
				// negative indexes mark placeholder items rather than real memes
				if (memeItem.originalIndex != -1 && memeItem.originalIndex != -2 && memeItem.originalIndex != -3) {
					// Index -4 leads to the paid store or pro screen instead of the generator;
					// taps on -1, -2 and -3 do nothing.
					if (memeItem.originalIndex == -4) {
						InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
					} else {
						Intent intent = new Intent(activity, GeneratorActivity.class);
						intent.putExtra("zaporedni", memeItem.originalIndex);
						if (isPicker) {
							intent.putExtra("isPicker", true);
							activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
						} else {
							MainActHelper.launchIntentOrStoreForAd(activity, intent);
						}
					}
				}
			}
		});

		// Hiding both first keeps a recycled holder from showing the previous item's icon while
		// the branch below decides what to show.
		holder.favButtonGrid.setVisibility(View.INVISIBLE);
		holder.imageview.setVisibility(View.INVISIBLE);
		if (memeItem.originalIndex == -3) {
			holder.relativeMeme.setVisibility(View.VISIBLE);
			holder.imageview.setVisibility(View.GONE);
			holder.favButtonGrid.setVisibility(View.GONE);
			holder.textMemeName.setVisibility(View.GONE);
			// Resetting to 0 makes any thumbnail thread still running for the previous item drop
			// its result, since thread ids are positive.
			holder.lastThreadId = 0;
		} else if (memeItem.originalIndex == -2) {
			holder.relativeMeme.setVisibility(View.VISIBLE);
			holder.favButtonGrid.setVisibility(View.VISIBLE);
			holder.textMemeName.setVisibility(View.GONE);
			// Search cell: a fixed icon and no name.
			holder.imageview.setImageResource(R.drawable.ic_search_big);
			holder.imageview.setVisibility(View.VISIBLE);
			holder.lastThreadId = 0;
		} else {
			holder.relativeMeme.setVisibility(View.VISIBLE);
			holder.textMemeName.setVisibility(View.VISIBLE);
			holder.textMemeName.setTypeface(fontCode);
			String memeName = TextHelper.capitalizeFirstLetters(memeItem.getImeZaPrikaz());
			holder.textMemeName.setText(memeName);

			final Bitmap previewSlikice = bitmapMemoryCache.getBitmapFromMemCache(memeItem.getImeSlike());
			if (previewSlikice != null) {
				holder.imageview.setImageBitmap(previewSlikice);
				holder.imageview.setVisibility(View.VISIBLE);
				// A cached thumbnail is shown at once, and the 0 makes any pending load for this
				// holder discard its bitmap.
				holder.lastThreadId = 0;
			} else {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						long myId = Thread.currentThread().getId();
						Bitmap previewSlikice = memeItem.getThumbail(activity);
						// skip the result if the holder was rebound to another item meanwhile
						if (holder.lastThreadId == myId) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Checked again on the UI thread because the holder can be
									// rebound between posting and running this block. The bitmap
									// is cached only when it is actually shown.
									if (holder.lastThreadId == myId) {
										holder.imageview.setImageBitmap(previewSlikice);
										holder.imageview.setVisibility(View.VISIBLE);
										bitmapMemoryCache.addBitmapToMemoryCache(memeItem.getImeSlike(), previewSlikice);
									}
								}
							});
						}
					}
				});
				// Stored before start so the thread finds its own id when it checks; a later bind
				// overwrites it, and the old result is then discarded.
				holder.lastThreadId = thread.getId();
				thread.start();
			}
		}
	}


}
