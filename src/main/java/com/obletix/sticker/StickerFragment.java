/*
 * Shows one sticker category as a grid and lets the user pick a sticker, which is stored in
 * Sticker.stickerToAdd before the host activity finishes. onCreateView looks up the category by
 * index and wires the grid, adapter and labels. onStart then fills the adapter's list once per
 * created view, on the UI thread after a short background delay, and shows or hides the empty
 * text. Each grid cell loads its thumbnail on its own thread, and the holder's lastThreadId lets
 * only the newest load for a recycled cell set its image.
 */
package com.obletix.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletix.help.FontHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class StickerFragment extends Fragment {
	
	private static final String LOG_TAG = "StickerFragment";
	/**
	 * Key under which newInstance stores the index, so onCreateView can read it back when the
	 * system recreates the fragment through the empty constructor.
	 */
	private static final String ARG_CATEGORY_INDEX = "stickerCategoryIndex";
	
	private int stickerCategoryIndex;
	
	private StickerCategory stickercategory;
	/**
	 * Backing list of the adapter; it starts empty and is filled from the category in onStart, so
	 * clicks and getView index into it rather than into the category.
	 */
	private ArrayList<Sticker> stickerArrayList;
	
	private TextView emptyText;
	private TextView categoryNameText;
	
	private StickerGridAdapter stickerGridAdapter;
	
	private Activity activity;
	
	public static StickerFragment newInstance (int stickerCategoryIndex) {
		StickerFragment newFragment = new StickerFragment();
		
		// The bundle value read in onCreateView wins; this field is only the fallback default if
		// the key is missing.
		newFragment.stickerCategoryIndex = stickerCategoryIndex;
		Bundle args = new Bundle();
		args.putInt(ARG_CATEGORY_INDEX, stickerCategoryIndex);
		newFragment.setArguments(args);
		
		return newFragment;
	}
	
	public StickerFragment() {}

	/**
	 * Set at the end of onCreateView and cleared in onStart, so the grid is filled once per
	 * created view, not on every start.
	 */
	boolean isFirstStart = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			stickerCategoryIndex = getArguments().getInt(ARG_CATEGORY_INDEX, stickerCategoryIndex);
		}
		Log.i(LOG_TAG, "onCreateView stickerCategoryIndex " + stickerCategoryIndex);

		activity = getActivity();
		View root = inflater.inflate(R.layout.fragment_stickers, container, false);
		
		
		// The cast requires the entry at this index to be a StickerCategory; an index out of range
		// throws here.
		stickercategory = (StickerCategory) Sticker.getStickers(activity, false).get(stickerCategoryIndex);
		stickerArrayList = new ArrayList<Sticker>();

		GridView stickerGrid = (GridView) root.findViewById(R.id.stickerGrid);
		stickerGridAdapter = new StickerGridAdapter();
		stickerGrid.setAdapter(stickerGridAdapter);
		
		emptyText = (TextView) root.findViewById(R.id.emptyText);
		emptyText.setText(getString(R.string.emptyRecentStickers));
		
		categoryNameText = (TextView) root.findViewById(R.id.categoryNameText);
		categoryNameText.setText(stickercategory.displayName);
		
		Typeface codeFont = FontHelper.getCodeBoldFontTypeFace(activity);
	    if (!TextHelper.doKeepNativeFont(activity)) {
	    	emptyText.setTypeface(codeFont);
			categoryNameText.setTypeface(codeFont);
	    }
	    
	    stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
				// Positions match stickerArrayList because getCount reports its size.
				Sticker stickerTemp = stickerArrayList.get(position);
				// The choice reaches the caller through this static field; finishing the activity
				// then returns control.
				Sticker.stickerToAdd = stickerTemp;
				activity.finish();
			}
		});
	    isFirstStart = true;
	    return root;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		if (isFirstStart) {
			isFirstStart = false;
			
			new Thread (new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupt only prints a trace, and the list is still filled
						// afterwards.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Clearing first keeps entries from being added twice if the list
							// already holds items.
							stickerArrayList.clear();
							stickerArrayList.addAll(stickercategory.stickerArrayList);
							stickerGridAdapter.notifyDataSetChanged();
							checkShowEmptyText();
						}
					});
				}
			}) .start();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

    }

	public class StickerGridAdapter extends BaseAdapter {
		
		private final LayoutInflater mInflater;
		public StickerGridAdapter() {
			mInflater =  (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return stickerArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Sticker.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StickerViewHolder holder;
			if (convertView == null) {
				holder = new StickerViewHolder();
				convertView = mInflater.inflate(R.layout.sticker_item, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.icon_sticker);
				convertView.setTag(holder);
			} else {
				holder = (StickerViewHolder) convertView.getTag();
			}

			final Sticker stickerTemp01 = stickerArrayList.get(position);
			// Hidden until the new thumbnail arrives, so a recycled cell never shows the previous
			// sticker's image.
			holder.imageview.setVisibility(View.INVISIBLE);

			final StickerViewHolder holder1 = holder;

			Thread loadImageThread = new Thread (new Runnable() {
	            public void run() {
	            	// getView sets the holder's lastThreadId to this thread's id; a later rebind
	            	// replaces it, and the result is dropped. The check repeats on the UI thread
	            	// because a rebind can happen in between.
	            	final long myId = Thread.currentThread().getId();
	            	final Bitmap cachedThumbnail = stickerTemp01.getCachedThumbnail(activity);
                    if (cachedThumbnail != null) {

                    	if (holder1.lastThreadId == myId) {
		                    activity.runOnUiThread(new Runnable() {
		                        public void run() {
		                        	if (holder1.lastThreadId == myId) {
			                            holder1.imageview.setImageBitmap(cachedThumbnail);
			        					holder1.imageview.setVisibility(View.VISIBLE);
			        					stickerTemp01.addToPreviewCacheInBackGround(activity, cachedThumbnail);
		                            }
		                        }
		                    });
                    	}
                    }
	            }
	        });

			// Recorded before start, so the id is in place before the thread compares against it.
			holder.lastThreadId = loadImageThread.getId();
			loadImageThread.start();
			
			return convertView;
		}

	}

	class StickerViewHolder {
		ImageView imageview;
		int id;
		long lastThreadId = 0;
	}
	
	private void checkShowEmptyText() {
		// Guards against calls before onCreateView has set these fields.
		if (stickercategory != null && emptyText != null && stickerArrayList != null) {
			
			if (stickerArrayList.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}
		}
	}
	
}
