/*
 * Builds list rows for two hosts: the saved-meme list (viewType 1) and the custom-meme list
 * (viewType 0). Both branches of getView follow the same path: they recycle or inflate the row,
 * pick the action icon from the meme's duplicate flag, and show one of three sections chosen by
 * meme.index. For ordinary items they show the cached thumbnail, or start a background thread to
 * load it. The holder's timestamp field carries the id of that loading thread, and 0 when no load
 * is pending. Click, long-click and icon listeners are rebuilt on every bind, with branch-specific
 * codes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public final class MemeSavedAdapter extends ArrayAdapter {

	/**
	 * This is the same list handed to ArrayAdapter, so changes to it reach both the adapter's
	 * count and the rows built here.
	 */
	public final ArrayList items;

	public final Fragment host;

	public final Typeface typeface;
	public final int layoutId;
	/**
	 * Chosen by the constructor: 1 for a SavedMemeListFragment host and 0 for a
	 * CustomMemeListFragment host. getView casts host to match this value.
	 */
	public final int viewType;

	public MemeSavedAdapter(SavedMemeListFragment parent, ActivityContext2 context, ArrayList list) {
		super(context, R.layout.meme_saved_ads_02, list);
		this.viewType = 1;
		this.host = parent;
		this.typeface = FontUtils.getOpenSansTypeface(parent.activity);
		this.items = list;
		this.layoutId = R.layout.meme_saved_ads_02;
	}

	public MemeSavedAdapter(CustomMemeListFragment parent, ActivityContext2 context, ArrayList list) {
		super(context, R.layout.meme_saved_ads_02, list);
		this.viewType = 0;
		this.host = parent;
		this.typeface = FontUtils.getOpenSansTypeface(parent.activity);
		this.items = list;
		this.layoutId = R.layout.meme_saved_ads_02;
	}

	@Override
	public View getView(final int imeIndex, View view, ViewGroup parent) {
		// Every value other than 0 takes the default branch, which assumes a SavedMemeListFragment
		// host.
		switch (this.viewType) {
			default: {
				final SavedMemeListFragment fragment = (SavedMemeListFragment) host;

				MemeHolder viewHolder;

				View rowView = view;
				// A new row inflates the layout and caches its child views in a holder stored as
				// the row's tag. A recycled row gets that holder back from the tag, so the lookups
				// run once per row.
				if (rowView == null) {
					viewHolder = new MemeHolder();
					viewHolder.timestamp = 0;
					LayoutInflater layoutInflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = layoutInflater.inflate(layoutId, null);
					viewHolder.title = (TextView) rowView.findViewById(R.id.text_ime);
					viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon_meme);
					viewHolder.actionIcon = (ImageView) rowView.findViewById(R.id.favButton);
					viewHolder.divider = (View) rowView.findViewById(R.id.relativeMemeAd);
					viewHolder.topLayout = (RelativeLayout) rowView.findViewById(R.id.relativeMemeItem);
					viewHolder.bottomLayout = (LinearLayout) rowView.findViewById(R.id.memeSavedItem);
					viewHolder.footerLayout = (RelativeLayout) rowView.findViewById(R.id.relativeMemeSearch);
					rowView.setTag(viewHolder);
				} else {
					viewHolder = (MemeHolder) rowView.getTag();
				}
				Meme2 meme = (Meme2) items.get(imeIndex);

				// The duplicate flag picks between the fragment's selected and unselected icon
				// resources.
				if (meme.duplicate) {
					viewHolder.actionIcon.setImageResource(fragment.selectedIconRes);
				} else {
					viewHolder.actionIcon.setImageResource(fragment.unselectedIconRes);
				}
				viewHolder.title.setTypeface(typeface);
				viewHolder.title.setText(meme.title);

				// The thumbnail is hidden first, so a recycled row never shows the previous item's
				// bitmap before this item's bitmap is set.
				viewHolder.icon.setVisibility(View.INVISIBLE);

				// meme.index values -4, -3 and -2 each show a different single section, or none.
				// Any other value is an ordinary item with its top layout shown.
				if (meme.index == -4) {
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.VISIBLE);
					viewHolder.footerLayout.setVisibility(View.GONE);
				} else if (meme.index == -3) {
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.GONE);
					viewHolder.footerLayout.setVisibility(View.GONE);
					viewHolder.timestamp = 0L;
				} else if (meme.index == -2) {
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.GONE);
					viewHolder.footerLayout.setVisibility(View.VISIBLE);
					viewHolder.timestamp = 0L;
				} else {
					viewHolder.topLayout.setVisibility(View.VISIBLE);
					viewHolder.divider.setVisibility(View.GONE);
					viewHolder.footerLayout.setVisibility(View.GONE);

					viewHolder.actionIcon.setVisibility(View.VISIBLE);

					// Cache key is the prefix, then the file name, then the meme's timestamp; for
					// example, file name "cat" with timestamp 17 gives "save_cat17".
					String imeFileName = "save_" +  meme.getFileName() + meme.timestamp;
					Bitmap bitmap = fragment.prefs.getCachedBitmap(imeFileName);
					if (bitmap != null) {
						viewHolder.icon.setImageBitmap(bitmap);
						viewHolder.icon.setVisibility(View.VISIBLE);
						// The cache supplied the image, so no load is pending for this holder.
						viewHolder.timestamp = 0;
					} else {

						// On a cache miss a worker thread gets the meme and holder. Its id is
						// stored in the holder before the thread starts, so the id is already
						// there when the thread runs.
						Thread fileThread = new Thread(new DispatchRunnable5(2, this, meme, viewHolder));
						viewHolder.timestamp = fileThread.getId();
						fileThread.start();
					}

					viewHolder.title.setTextColor(fragment.activity.getResources().getColor(R.color.memeItemText));
				}

				// New listeners are attached on each bind, so a recycled row reports its current
				// position and holder rather than the ones it had before.
				View.OnClickListener listener = new GridItemClickListener(this, imeIndex, viewHolder, 11);
				viewHolder.bottomLayout.setOnClickListener(listener);

				viewHolder.bottomLayout.setOnLongClickListener(new ItemLongClickListener(this, meme, imeIndex, viewHolder, 2));

				viewHolder.actionIcon.setOnClickListener(new ClickDispatcher(this, imeIndex, viewHolder, 9));

				return rowView;
			}

			case 0: {
				// Same flow as the default branch, but it uses the custom fragment's icon
				// resources and settings cache, the "custom_" key prefix, a FileSaveTask loader
				// and its own listener codes.
				final CustomMemeListFragment fragment = (CustomMemeListFragment) host;
				ViewHolder viewHolder;

				View rowView = view;
				if (rowView == null) {
					viewHolder = new ViewHolder();
					viewHolder.timestamp = 0;
					LayoutInflater layoutInflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = layoutInflater.inflate(layoutId, null);
					viewHolder.title = (TextView) rowView.findViewById(R.id.text_ime);
					viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon_meme);
					viewHolder.actionIcon = (ImageView) rowView.findViewById(R.id.favButton);
					viewHolder.divider = (View) rowView.findViewById(R.id.relativeMemeAd);
					viewHolder.topLayout = (RelativeLayout) rowView.findViewById(R.id.relativeMemeItem);
					viewHolder.bottomLayout = (LinearLayout) rowView.findViewById(R.id.memeSavedItem);
					viewHolder.footerLayout = (RelativeLayout) rowView.findViewById(R.id.relativeMemeSearch);
					rowView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) rowView.getTag();
				}
				Meme2 meme = (Meme2) items.get(imeIndex);


				if (meme.duplicate) {
					viewHolder.actionIcon.setImageResource(fragment.selectIconRes);
				} else {
					viewHolder.actionIcon.setImageResource(fragment.unselectIconRes);
				}
				viewHolder.title.setTypeface(typeface);
				viewHolder.title.setText(meme.title);

				viewHolder.icon.setVisibility(View.INVISIBLE);

				if (meme.index == -4) {
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.VISIBLE);
					viewHolder.footerLayout.setVisibility(View.GONE);
				} else if (meme.index == -3) {
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.GONE);
					viewHolder.footerLayout.setVisibility(View.GONE);
					viewHolder.timestamp = 0L;
				} else if (meme.index == -2) {
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.divider.setVisibility(View.GONE);
					viewHolder.footerLayout.setVisibility(View.VISIBLE);
					viewHolder.timestamp = 0L;
				} else {
					viewHolder.topLayout.setVisibility(View.VISIBLE);
					viewHolder.divider.setVisibility(View.GONE);
					viewHolder.footerLayout.setVisibility(View.GONE);
					viewHolder.actionIcon.setVisibility(View.VISIBLE);

					// For example, file name "cat" with timestamp 17 gives the key "custom_cat17".
					String imeFileName = "custom_" + meme.getFileName() + meme.timestamp;
					Bitmap bitmap = fragment.settings.getCachedBitmap(imeFileName);
					if (bitmap != null) {
						viewHolder.icon.setImageBitmap(bitmap);
						viewHolder.icon.setVisibility(View.VISIBLE);
						viewHolder.timestamp = 0;
					} else {
						viewHolder.icon.setVisibility(View.INVISIBLE);
						Thread fileThread = new Thread(new FileSaveTask(6, this, meme, viewHolder));
						viewHolder.timestamp = fileThread.getId();
						fileThread.start();
					}

					viewHolder.title.setTextColor(fragment.activity.getResources().getColor(R.color.memeItemText));
				}

				// The listener codes here (7, 0 and 4) differ from those in the saved branch (11,
				// 2 and 9), so shared listener classes can tell the two hosts apart.
				View.OnClickListener listener = new GridItemClickListener(this, imeIndex, viewHolder, 7);
				viewHolder.bottomLayout.setOnClickListener(listener);

				viewHolder.bottomLayout.setOnLongClickListener(new ItemLongClickListener(this, meme, imeIndex, viewHolder, 0));

				viewHolder.actionIcon.setOnClickListener(new ClickDispatcher(this, imeIndex, viewHolder, 4));

				return rowView;
			}

		}
	}
}
