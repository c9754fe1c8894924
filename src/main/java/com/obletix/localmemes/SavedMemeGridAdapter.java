/*
 * Fills a RecyclerView grid from a list of SavedMeme records, and each record's id decides what
 * its cell shows. An id of -4 shows the ad view, -3 an empty filler cell, and other ids a meme
 * cell with its name, check button and thumbnail. Thumbnails come from the shared
 * BitmapMemoryCache, or else a background thread decodes and EXIF-rotates them and caches them
 * once shown. A tap opens the meme viewer or the generator depending on isSaved, and ignores ids
 * -2 and -3. Checking a cell changes the isChecked flag on the item in the shared list and reports
 * the change to the ItemLongPressListener.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.SavedMeme;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.IntentHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.MemeViewActivity;
import com.obletix.memegen6source.R;

import java.io.File;
import java.util.List;

public class SavedMemeGridAdapter extends RecyclerView.Adapter<SavedMemeGridViewHolder> {
	private final static String LOG_TAG = "SavedMemeGridAdapter";
	private List<SavedMeme> memeList;
	/**
	 * Chooses both the tap target (viewer versus generator) and the cache key prefix, so saved and
	 * custom thumbnails of the same file never share a cache entry.
	 */
	private boolean isSaved = false;
	private Activity activity;
	/**
	 * When true, meme cells hide their check button on their next bind; nothing here re-binds by
	 * itself.
	 */
	private boolean isLongPressShown = false;

	int check_on_v2 = R.drawable.ic_select_gallery;
	int check_off_v2 = R.drawable.ic_unselect_gallery;

	private final ItemLongPressListener itemLongPressListener;
	private final Typeface fontCode;
	private final BitmapMemoryCache bitmapMemoryCache;
	/**
	 * Read once from the host activity's intent; when set, the viewer is started for a result
	 * instead of through the ad helper.
	 */
	private final boolean isPicker;


	public interface ItemLongPressListener {
		void itemLongPressed(int position);
		void itemSelected(int position, boolean isChecked);
	}

	public SavedMemeGridAdapter(List<SavedMeme> memeList, boolean isSaved, Activity activity, ItemLongPressListener itemLongPressListener) {
		this.memeList = memeList;
		this.activity = activity;
		this.isSaved = isSaved;
		this.itemLongPressListener = itemLongPressListener;
		fontCode = FontHelper.getCodeBoldFontTypeFace(activity);

		Intent intent = activity.getIntent();
		// A missing extra defaults to false, which means normal browsing.
		isPicker = intent.getBooleanExtra("isPicker", false);

		bitmapMemoryCache = BitmapMemoryCache.getInstance();
		isLongPressShown = false;
	}

	@Override
	public SavedMemeGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the item root's layout_ attributes are not applied.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_meme_saved, null);

		return new SavedMemeGridViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final SavedMemeGridViewHolder holder, final int position) {
		final SavedMeme memeItem = memeList.get(position);
		if (memeItem != null) {
			holder.squareMemeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(LOG_TAG, "MemeGridAdapter.onClick");
					// -2 and -3 are placeholder items, -4 is the ad item
					if (memeItem.id != -2 && memeItem.id != -3) {
						if (memeItem.id == -4) {
							InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
						}
						else {
							if (isSaved) {
								goToMemeView(memeItem);
							} else {
								goToGenerator(memeItem);
							}
						}
					}
				}
			});

			// Every long press notifies the listener, but only an id of -1 toggles the check and
			// consumes the event; other ids return false and leave the event unconsumed.
			holder.squareMemeItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (itemLongPressListener != null) {
						itemLongPressListener.itemLongPressed(position);
						if (memeItem.id == -1) {
							switchChecked(holder, position);
							return true;
						}
					}
					return false;
				}
			});

			holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switchChecked(holder, position);
				}
			});

			if (memeItem.isChecked) {
				holder.favButtonGrid.setImageResource(check_on_v2);
			}
			else {
				holder.favButtonGrid.setImageResource(check_off_v2);
			}

			// Hidden first so a recycled holder does not show the previous item's bitmap while the
			// new thumbnail loads.
			holder.imageview.setVisibility(View.INVISIBLE);
			if (memeItem.id == -4) {
				//is ad
				holder.relativeMeme.setVisibility(View.GONE);
				holder.memeAdView.setVisibility(View.VISIBLE);
			}
			else if (memeItem.id == -3) {
				//is empty. This is added to make an empty right slot on last row
				holder.relativeMeme.setVisibility(View.VISIBLE);
				holder.memeAdView.setVisibility(View.GONE);
				holder.imageview.setVisibility(View.GONE);
				holder.favButtonGrid.setVisibility(View.GONE);
				holder.textMemeName.setVisibility(View.GONE);
				// Clearing the id makes any load still running for this holder's earlier item drop
				// its result.
				holder.lastThreadId = 0;

			}
			else {
				//is meme
				holder.relativeMeme.setVisibility(View.VISIBLE);
				holder.memeAdView.setVisibility(View.GONE);

				if (isLongPressShown) {
					holder.favButtonGrid.setVisibility(View.GONE);
				}
				else {
					holder.favButtonGrid.setVisibility(View.VISIBLE);
				}
				holder.textMemeName.setVisibility(View.VISIBLE);
				holder.textMemeName.setTypeface(fontCode);
				holder.textMemeName.setText(memeItem.name);

				Bitmap thumb = getThumbailFromMemoryCache(memeItem);
				if (thumb != null) {
					holder.imageview.setImageBitmap(thumb);
					holder.imageview.setVisibility(View.VISIBLE);
					// The cached bitmap wins, so any older pending load for this holder must not
					// overwrite it.
					holder.lastThreadId = 0;

				}
				else {

					Thread thread = new Thread(new Runnable() {
						public void run() {
							long myId = Thread.currentThread().getId();

							try {
								int reqWidth = 256;
								final Bitmap thumbnailBmp = IntentHelper.getBitmapPreviewFromPath(memeItem.path,reqWidth);
								int rotateExif = ImageHelper.readExifRoatation(activity, memeItem.path);
								Bitmap thumbnailRotatedBmp = null;
								// A null decode or zero rotation is used as is; otherwise the
								// rotated copy replaces the original, which is recycled to free
								// its memory.
								if (rotateExif == 0 || thumbnailBmp == null) {
									thumbnailRotatedBmp = thumbnailBmp;
								} else {
									thumbnailRotatedBmp = ImageHelper.rotateBitmap(thumbnailBmp, rotateExif);
									thumbnailBmp.recycle();
								}

								final Bitmap finalThumbnail = thumbnailRotatedBmp;

								// only the latest thread started for this holder may set its image
								if (holder.lastThreadId == myId) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// Checked again on the UI thread because the holder
											// may have been rebound between posting and running.
											if (holder.lastThreadId == myId) {
												holder.imageview.setImageBitmap(finalThumbnail);
												holder.imageview.setVisibility(View.VISIBLE);
												// Cached only after it is shown, so results from
												// superseded loads never enter the cache.
												addThumbailFromMemoryCache(memeItem, finalThumbnail);
											}
										}
									});
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// Set before start so the worker always compares its own id against this value
					// and not an older one.
					holder.lastThreadId = thread.getId();
					thread.start();
				}
			}
		}
	}

	/**
	 * Unchecks any checked item, but checks only ids of -1 or above, so a -3 filler or -4 ad cell
	 * stays unchecked and the listener hears nothing.
	 */
	private void switchChecked(SavedMemeGridViewHolder holder, int position) {
		SavedMeme m = memeList.get(position);

		if (m.isChecked) {
			holder.favButtonGrid.setImageResource(check_off_v2);
			m.isChecked = false;
			if (itemLongPressListener != null) {
				itemLongPressListener.itemSelected(position, m.isChecked);
			}
		}
		else if (m.id >= -1){
			holder.favButtonGrid.setVisibility(View.VISIBLE);
			holder.favButtonGrid.setImageResource(check_on_v2);
			m.isChecked = true;
			if (itemLongPressListener != null) {
				itemLongPressListener.itemSelected(position, m.isChecked);
			}
		}
	}

	private void goToGenerator(SavedMeme meme) {
		String filePath = meme.path;
		try {
    		File f = new File(filePath);
    		Uri iUri = Uri.fromFile(f);
    		// A failure here, including a host that is not MainActivity, is printed and the tap
    		// does nothing.
    		int[] sizeArray = IntentHelper.getQualityOptions3(iUri, activity);
			((MainActivity)activity).processCustomMemeFromFragment(filePath, sizeArray);
    	}
    	catch (Exception e) {
    	    e.printStackTrace();
		}
	}


	private void goToMemeView(SavedMeme meme) {
		Intent callFullView = new Intent(activity, MemeViewActivity.class);
		callFullView.putExtra("filePath", meme.path);

		if (isPicker) {
			callFullView.putExtra("isPicker", true);
			activity.startActivityForResult(callFullView, FileSharer.CODE_PICKER);
		}
		else {
			MainActHelper.launchIntentOrStoreForAd(activity, callFullView);
		}
	}

	@Override
	public int getItemCount() {
		return memeList.size();
	}

	private void addThumbailFromMemoryCache(SavedMeme m, Bitmap bmp) {
		// The key joins prefix, file name and modification time, so "save_" plus a file's name
		// plus a newer dateModified gives a new key and the stale thumbnail is not reused.
		String key = getMemCachePrefix() + m.getFileName()+m.dateModified;
		bitmapMemoryCache.addBitmapToMemoryCache(key, bmp);
	}

	private Bitmap getThumbailFromMemoryCache(SavedMeme m) {
		String key = getMemCachePrefix() + m.getFileName()+m.dateModified;
		return bitmapMemoryCache.getBitmapFromMemCache(key);
	}

	private String getMemCachePrefix() {
		if (isSaved) {
			return "save_";
		}
		else {
			return "custom_";
		}
	}

	/**
	 * Takes effect only when cells are bound again, for example after the caller refreshes the
	 * adapter.
	 */
	public void setLongPressShown(boolean isLongPressShown) {
		this.isLongPressShown = isLongPressShown;
	}


}
