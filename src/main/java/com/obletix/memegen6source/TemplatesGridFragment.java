/*
 * Shows the meme template images bundled in the assets as a grid and opens GeneratorActivity with
 * the chosen file name. Names are listed on a worker thread and handed to the adapter on the UI
 * thread. Each cell first looks for a cached PNG thumbnail on disk. If there is none, it starts a
 * worker thread that decodes a downsampled copy from the asset, writes it to the cache and asks
 * the grid to redraw, which then finds the cached file. thumbnailRequests keeps a template from
 * being loaded more than once per fragment instance.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import com.obletix.storage.WorkPaths;

public class TemplatesGridFragment extends Fragment {
	private static final String LOG_TAG = "TemplatesGridFragment";

	private Activity activity;

	private GridView tempateGrid;

	private TextView textCreateTemplate;
	private LinearLayout buttonCreateTemplate;

	private String subFolderName;
	private ArrayList<String> templateFileNames;
	/**
	 * Read from the host activity's intent; in picker mode the chosen template is opened for a
	 * result instead of plainly.
	 */
	private boolean isPicker;

	private TemplateGridAdapter templateGridAdapter;
	/**
	 * File names whose thumbnail load has started; only touched from getView, which runs on the UI
	 * thread.
	 */
	private final HashSet<String> thumbnailRequests = new HashSet<>();

	public TemplatesGridFragment() {
	}

	public static TemplatesGridFragment newInstance() {
		TemplatesGridFragment fragment = new TemplatesGridFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		isPicker = activity.getIntent().getBooleanExtra("isPicker", false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_templates_grid, container, false);

		tempateGrid = (GridView) view.findViewById(R.id.templateGrid);
		textCreateTemplate = (TextView) view.findViewById(R.id.textCreateTemplate);
		buttonCreateTemplate = (LinearLayout) view.findViewById(R.id.buttonCreateTemplate);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// The list starts empty so the grid can be set up at once; loadMemeTemplates fills it
		// later.
		templateFileNames = new ArrayList<>();
		templateGridAdapter = new TemplateGridAdapter();
		tempateGrid.setAdapter(templateGridAdapter);

		tempateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String templateFile = templateFileNames.get(position);
				Intent intent = new Intent(activity, GeneratorActivity.class);
				intent.putExtra("EXTRA_TEMPLATE_FILE", templateFile);
				// In picker mode the host activity, not the fragment, starts GeneratorActivity for
				// a result with FileSharer.CODE_PICKER, so the result arrives in the activity.
				if (isPicker) {
					intent.putExtra("isPicker", true);
					activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
				} else {
					activity.startActivity(intent);
				}
			}
		});

		// Listing the assets runs off the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadMemeTemplates();
			}
		});
		thread.start();

		final Typeface codeBoldFont = FontHelper.getCodeBoldFontTypeFace(activity);
		if (!TextHelper.doKeepNativeFont(activity)) {
			textCreateTemplate.setTypeface(codeBoldFont);
		}

		buttonCreateTemplate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToBackgroundGenerator();
				AnalitycsHelper.trackEvent(activity, "MainScreen", "button", "create background", null);
			}
		});

	}

	private void goToBackgroundGenerator() {
		BackgroundGeneratorDialog.makeBackgroundGeneratorDialog(activity);
	}
	
	/**
	 * Runs on the worker thread. Names are collected into a local list and only added to
	 * templateFileNames on the UI thread, so the adapter's list changes only there. It also sets
	 * subFolderName, which getThumbnail needs; thumbnails are only requested for names already
	 * added, and those are added after that assignment. If listing fails, the grid stays empty.
	 */
	private void loadMemeTemplates() {
		subFolderName = WorkPaths.getTemplateAssetsFolderName();
		final ArrayList<String> names = new ArrayList<>();
		try {
			String[] templateArray = activity.getAssets().list(subFolderName);
			if (templateArray.length > 0) {
				for (int i=0; i< templateArray.length; i++) {
					String templateFile = templateArray[i];
					names.add(templateFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				templateFileNames.addAll(names);
				templateGridAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Adapter over templateFileNames; items are identified by position only.
	 */
	public class TemplateGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public TemplateGridAdapter() {
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return templateFileNames.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			TemplateViewHolder viewHolder = null;
			// Rows are inflated once and then reused, with their view holder kept in the row's
			// tag.
			if (convertView == null) {
				viewHolder = new TemplateViewHolder();
				rowView = mInflater.inflate(R.layout.template_grid_item, null);
				viewHolder.iconTemplate = (ImageView) rowView.findViewById(R.id.iconTemplate);
				viewHolder.progressTemplate = (ProgressBar) rowView.findViewById(R.id.progressTemplate);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (TemplateViewHolder) convertView.getTag();
			}

			// Reads and decodes the cached file on each bind; a null result shows the progress bar
			// instead.
			Bitmap thumb = getCachedThumbnail(position);
			if (thumb != null) {
				viewHolder.iconTemplate.setVisibility(View.VISIBLE);
				viewHolder.progressTemplate.setVisibility(View.GONE);
				viewHolder.iconTemplate.setImageBitmap(thumb);
			} else {
				viewHolder.iconTemplate.setVisibility(View.GONE);
				viewHolder.progressTemplate.setVisibility(View.VISIBLE);
				// add returns false when the file name was already requested, so a second bind
				// while loading, or after a failed load, starts no new thread.
				if (!thumbnailRequests.add(templateFileNames.get(position))) {
					return rowView;
				}
				Thread loadImage = new Thread(new Runnable() {
					public void run() {
						getThumbnail(position);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Redrawing makes getView read the newly written cache file for
								// the cell.
								templateGridAdapter.notifyDataSetChanged();
							}
						});
					}
				});
				loadImage.start();
			}
			return rowView;
		}

	}
	
	/**
	 * Returns null when the cache file is missing, can't be decoded, or any step throws.
	 */
	private Bitmap getCachedThumbnail(final int position) {
		Bitmap bitmap = null;
		try {
			String templateFile = templateFileNames.get(position);
			File cachePath = new File(WorkPaths.getTemplateThumbnailCache(activity));
			File cacheFile = new File(cachePath, templateFile);
			if (cacheFile.exists()) {
				bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				if (bitmap != null) { 
					return bitmap; 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only reads the size to compute a
	 * sample size for a 256 target through IntentHelper, clamped to at least 1. The stream is then
	 * reopened because the first decode consumed it, and the second pass decodes the downsampled
	 * bitmap and writes it to the cache; with a sample size of 4, a 1024 by 1024 asset decodes to
	 * 256 by 256.
	 */
	private Bitmap getThumbnail(final int position) {
		Bitmap bitmap = null;
		String templateFile = templateFileNames.get(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = null;
		try {
			is = activity.getResources().getAssets().open(subFolderName + "/" + templateFile);
			Bitmap boundsBitmap = BitmapFactory.decodeStream(is, null, options);
			int scale = IntentHelper.calculateBitmapScale(options, 256);
			if (scale < 1) {
				scale = 1;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (boundsBitmap != null) {
				boundsBitmap.recycle();
			}
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = scale;
			is.close();

			is = activity.getResources().getAssets().open(subFolderName + "/" + templateFile);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			addToPreviewCache(templateFile, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private void addToPreviewCache(String templateFile, Bitmap bm) {
		File cachePath = new File(WorkPaths.getTemplateThumbnailCache(activity));
		try {
			if (!cachePath.exists()) {
				cachePath.mkdir();
			}
			File cacheFile = new File(cachePath, templateFile);
			FileOutputStream out = new FileOutputStream(cacheFile);
			boolean written = false;
			try {
				// PNG is lossless, so the quality value 90 has no effect.
				boolean compressed = bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				written = compressed;
			} finally {
				out.close();
				// A file whose compress failed or threw is deleted so getCachedThumbnail doesn't
				// find a broken entry.
				if (!written) {
					cacheFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class TemplateViewHolder {
		ImageView iconTemplate;
		ProgressBar progressTemplate;
	}

}
