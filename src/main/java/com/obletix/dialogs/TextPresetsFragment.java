/*
 * Shows the stored caption presets in a list and copies a tapped preset's values into the
 * CaptionData being edited. When that caption is given, a recommended preset built from it leads
 * the list. The view is inflated once and reused when the fragment is re-added. initView builds
 * the adapter on the first onStart only, and later starts and resumes just redraw it.
 * positionSelected marks the highlighted row and moves down by one when a row above it is deleted.
 * The hosting dialog reads chkApplyToAll directly, so it exists only after onCreateView has run.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.captionpresets.ui.CaptionPresetActivity;
import com.obletix.data.CaptionData;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class TextPresetsFragment  extends Fragment implements AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "TextPresetsFragment";

	private CaptionData captionData;
	private CaptionPresetAdapter captionPresetAdapter;
	/**
	 * Indexed by each preset's fontType in getView to draw the preset name in its own font.
	 */
	private Typeface fontsArray[];

	private View dialogView;

	/**
	 * The adapter is built over this same list, so inserts and removals made here show up after
	 * notifyDataSetChanged.
	 */
	ArrayList<CaptionPreset> loadedPresets = null;
	private Activity activity;
	private ListView mListView;

	public CheckBox chkApplyToAll;

	/**
	 * -1 means no row is highlighted; otherwise it is an index into loadedPresets.
	 */
	private int positionSelected = -1;
	
	/**
	 * The caption is kept in a field, not in arguments, so an instance recreated by the system has
	 * it null: no recommended row is added and taps copy nothing.
	 */
	public static TextPresetsFragment newInstance(CaptionData captionData) {
		TextPresetsFragment fragmentFirst = new TextPresetsFragment();
		fragmentFirst.captionData = captionData;
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");
		activity = this.getActivity();

		// The cached view keeps the list and checkbox state when the dialog swaps this cached
		// instance out and back in.
		if (dialogView == null) {
			dialogView = inflater.inflate(R.layout.fragment_text_presets_02, container, false);
			chkApplyToAll = (CheckBox)dialogView.findViewById(R.id.chkApplyToAll);
			mListView = (ListView) dialogView.findViewById(android.R.id.list);
		}
	    return dialogView;
    }

	@Override
	public void onStart() {
		super.onStart();

		Log.i(LOG_TAG, "onStart");
		initView();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the current preset objects each time the fragment resumes, such as
        // after the edit screen opened from a row closes.
        captionPresetAdapter.notifyDataSetChanged();
    }


    private void initView() {
		// The flag makes loading, the recommended row and adapter creation happen once per
		// instance, although onStart runs again on every return to this tab.
		if (!viewInitialized) {
			viewInitialized = true;
			fontsArray = FontHelper.getFontsArray(getContext());

			loadedPresets = CaptionPresetStorage.getLoadedPresets(activity);
			if (captionData != null) {
				addRecomendedPreset();
			}
			captionPresetAdapter = new CaptionPresetAdapter(activity, R.layout.item_caption_preset, loadedPresets);
			mListView.setAdapter(captionPresetAdapter);
			mListView.setOnItemClickListener(this);
		}
		captionPresetAdapter.notifyDataSetChanged();
	}

	private void addRecomendedPreset() {
		// A recommended row already at the head is dropped first, so the list holds at most one,
		// always at index 0.
		if (loadedPresets.get(0).isRecomended) {
			loadedPresets.remove(0);
		}

		CaptionPreset recomendedPreset = new CaptionPreset();
		// isDefault hides the delete button for this row in getView.
		recomendedPreset.isDefault = true;
		recomendedPreset.isRecomended = true;
		recomendedPreset.setCaptionData(captionData.getRecommendedDataForPreset());
		recomendedPreset.name = activity.getString(R.string.recomendedDefault);
		loadedPresets.add(0, recomendedPreset);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The highlight is set before the values are copied, so the tapped row is marked even if
		// copying does nothing.
		positionSelected = position;
		captionPresetAdapter.notifyDataSetChanged();
		copyCaptionValuesFromPreset(position);
		AnalitycsHelper.trackEvent(activity, "CaptionData", "preset selected", null, null);
	}

	private void copyCaptionValuesFromPreset(int position) {
		// Position is a list index, so with a recommended row present, index 0 is that row and
		// stored presets start at 1.
		CaptionPreset captionPreset = loadedPresets.get(position);
		if (captionPreset != null && captionData != null) {
			captionData.copyPresetDataFrom(captionPreset.getCaptionData());
		}
	}

	private boolean viewInitialized = false;

	private class CaptionPresetAdapter extends ArrayAdapter<CaptionPreset> {

		public CaptionPresetAdapter(Context context, int textViewResourceId, ArrayList<CaptionPreset> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final CaptionPreset captionPreset = loadedPresets.get(position);
			CaptionData presetCaptionData = captionPreset.getCaptionData();
			// fontType must be a valid index into the fonts array, or this lookup throws.
			Typeface typeface = fontsArray[presetCaptionData.fontType];

			View vi = convertView;
			if (vi == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.item_caption_preset, null);
			}
			LinearLayout linearCaptionType = (LinearLayout) vi.findViewById(R.id.linearItemCaption);

			TextView textName = ((TextView) vi.findViewById(R.id.textPresetName));
			TextView textDesc = ((TextView) vi.findViewById(R.id.textPresetDesc));
			ImageView buttonDelete = (ImageView) vi.findViewById(R.id.buttonDeletePreset);
			ImageView buttonEdit = (ImageView) vi.findViewById(R.id.buttonEditPreset);


			String name = captionPreset.name;
			// Upper-casing applies only to the displayed name; the preset's stored name is
			// unchanged.
			if (presetCaptionData.userUperCase) {
				name = name.toUpperCase();
			}
			textName.setText(name);
			textName.setTypeface(typeface);
			textDesc.setText(captionPreset.getDescription(activity));

			// Default presets, the recommended one included, cannot be deleted; the listener is
			// cleared because a recycled row may still carry one from a deletable preset.
			if (captionPreset.isDefault) {
				buttonDelete.setVisibility(View.INVISIBLE);
				buttonDelete.setOnClickListener(null);
			} else {
				buttonDelete.setVisibility(View.VISIBLE);
				buttonDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The captured position stays valid because every delete redraws the list
						// and rebinds each row.
						deletePreset(position);
					}
				});
			}

			buttonEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preset is handed over through DataTransferHelper, and only the returned
					// id travels in the intent.
					long id = DataTransferHelper.putCaptionPreset(captionPreset);
					Intent intent = new Intent(activity, CaptionPresetActivity.class);
					intent.putExtra("presetExchangeId", id);
					activity.startActivity(intent);
				}
			});


			if (position == positionSelected) {
				linearCaptionType.setBackgroundResource(R.drawable.view_border_color);
			} else {
				linearCaptionType.setBackgroundResource(R.drawable.view_border_transparent);
			}

			return vi;
		}
	}


	/**
	 * Removes the preset from the list and from storage, then keeps the highlight on the same
	 * preset. With row 3 selected, deleting row 1 moves it to 2, deleting row 3 clears it to -1,
	 * and deleting row 5 leaves it at 3.
	 */
	private void deletePreset(int position) {
		CaptionPreset captionPreset = loadedPresets.get(position);
		loadedPresets.remove(position);
		CaptionPresetStorage.deletePreset(activity, captionPreset);
		if (positionSelected == position) {
			positionSelected = -1;
		} else if (positionSelected > position) {
			positionSelected = positionSelected - 1;
		}
		captionPresetAdapter.notifyDataSetChanged();
	}

}
