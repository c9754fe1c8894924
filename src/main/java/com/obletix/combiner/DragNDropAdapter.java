/*
 * Backs the editor's reorderable image list with a shared ArrayList of CombineImageData. Each row
 * shows a name and thumbnail plus remove, quality and rotate buttons. The row buttons change the
 * list or the item and then ask the hosting CombineEditorActivity to refresh, while onRemove and
 * onDrop only change the list. The activity passed in must be a CombineEditorActivity, because the
 * remove and rotate handlers cast it.
 */
package com.obletix.combiner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public final class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {

	private LayoutInflater mInflater;
	private ArrayList<CombineImageData> mContent;

	private Typeface fontCode;
	private boolean keepNativeFont;
	private int renderQuality;

	private Activity activity;

	public DragNDropAdapter(Activity activity, ArrayList<CombineImageData> content) {
		init(activity, content);
	}

	private void init(Activity activity, ArrayList<CombineImageData> content) {
		mInflater = LayoutInflater.from(activity);
		mContent = content;

		this.activity = activity;
		// The font choice and render level are read once here, not for each row.
		keepNativeFont = TextHelper.doKeepNativeFont(activity);
		if (!keepNativeFont) {
			fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
		}

		renderQuality =RenderHelper.getQualityLevel();

	}

	public int getCount() {
		return mContent.size();
	}

	public String getItem(int position) {
		return mContent.get(position).displayName;
	}

	public long getItemId(int position) {
		// Ids are positions, so they change when rows move.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dragitem_images_relative, null);
		}

		// A fresh holder and fresh listeners are bound on every call, so a recycled row acts on
		// the item at its current position.
		ViewHolder holder = new ViewHolder();

		holder.text = (TextView) convertView.findViewById(R.id.TextView01);
		holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnailView);

		holder.buttonRemove = (Button) convertView.findViewById(R.id.buttonRemove);
		holder.buttonSettings = (Button) convertView.findViewById(R.id.buttonSettings);

		holder.buttonRotate = (Button) convertView.findViewById(R.id.buttonRotate);

		final CombineImageData imageData = mContent.get(position);

		holder.buttonRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes by the position captured at bind time; the refresh rebinds rows so their
				// positions match the list again.
				mContent.remove(position);

				CombineEditorActivity combineEditorActivity = (CombineEditorActivity) activity;
				combineEditorActivity.refreshList02();
				AnalitycsHelper.trackEvent(activity, "CombineEditorScreen", "button", "remove", null);
			}
		});

		holder.buttonSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageData.chooseQaulity(activity);
				AnalitycsHelper.trackEvent(activity, "CombineEditorScreen", "button", "settings", null);
			}
		});

		holder.buttonRotate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The rotation applies at once; the thumbnail is rebuilt on a worker thread and
				// swapped in on the UI thread, where the old one is recycled.
				imageData.rotateImageRight(activity);

				new Thread(new Runnable() {
					public void run() {								
						final Bitmap newThumb = imageData.getThumnbnail(activity);					
						if (newThumb!=null)	{
							activity.runOnUiThread(new Runnable() {
								public void run() {
									imageData.replaceThumbnail(activity, newThumb);

									CombineEditorActivity combineEditorActivity = (CombineEditorActivity) activity;
									combineEditorActivity.refreshList02();
								}
							});
						} else {
							// If no thumbnail could be made, the rotation is undone so the stored
							// angle matches the thumbnail shown.
							imageData.revertRotation(activity);
						}						
					}
				}).start();

				AnalitycsHelper.trackEvent(activity, "CombineEditorScreen", "button", "rotateLower", null);
			}
		});
		convertView.setTag(holder);

		holder.text.setText(imageData.getShortName());
		holder.thumbnailView.setImageBitmap(imageData.thumbnail);

		if (!keepNativeFont) {
			holder.text.setTypeface(fontCode);
		}		
		// Below render level 3 the quality button is hidden, the same threshold readSizeSetQuality
		// needs before it picks high quality.
		if (renderQuality<3) {
			holder.buttonSettings.setVisibility(View.GONE);
		} 

		return convertView;
	}

	public void onRemove(int which) {
		if ((which < 0) || (which >= mContent.size()))
			return;

		mContent.remove(which);
	}

	public void onDrop(int from, int to) {
		// Example: [A, B, C] with from 0 and to 2 becomes [B, C] and then [B, C, A]; to indexes
		// the shortened list.
		CombineImageData temp = mContent.get(from);

		mContent.remove(from);
		mContent.add(to, temp);
	}

	static class ViewHolder {
		TextView text;
		ImageView thumbnailView;
		Button buttonZoom;
		Button buttonRemove;
		Button buttonSettings;
		Button buttonRotate;
	}
}
