/*
 * Lists the stored caption presets, with a generated recommended entry at the top, and copies the
 * tapped preset's values into the caption being edited. onStart calls initView, which loads the
 * fonts and presets once and binds the adapter; after that it only asks the list to redraw. The
 * adapter draws each row in its preset's font, with summary texts and a border on the selected
 * row. Tapping a row records the selection, copies the values into captionData and enables the
 * apply-to-all checkbox. Non-default rows offer delete, with confirmation, and edit, which hands
 * the preset to a separate activity. refreshList lets the host redraw the list while a view
 * exists.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.obletix.captionpresets.data.CaptionPreset;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.captionpresets.ui.CaptionPresetActivityV2;
import com.obletix.data.CaptionData;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.memegen6source.GeneratorActHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class TextPresetsFragmentV3 extends Fragment implements AdapterView.OnItemClickListener {
	private final static String LOG_TAG = "TextPresetsFragment" ;

	private CaptionData captionData;

	/**
	 * The list returned by CaptionPresetStorage, modified in place here; its index 0 may be the
	 * recommended entry, so list positions include it.
	 */
	ArrayList<CaptionPreset> loadedPresets = null;
	/**
	 * Index into loadedPresets of the highlighted row, or -1 when no row is selected.
	 */
	private int positionSelected = -1;

	private Typeface[] fontsArray;
	private Activity activity;
	private ListView mListView;
	private CaptionPresetAdapter captionPresetAdapter;
	private View dialogView;
	public AppCompatCheckBox chkApplyToAll;


	/**
	 * captionData is kept only in a field, not in arguments, so an instance the framework
	 * recreates has it null and addRecomendedPreset then adds no recommended entry.
	 */
	public static TextPresetsFragmentV3 newInstance(CaptionData captionData) {
		TextPresetsFragmentV3 f = new TextPresetsFragmentV3();
		f.captionData = captionData;
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");
		activity = getActivity();
		// Paired with onDestroyView, so refreshList acts only while a view exists.
		isViewDestroyed = false;

		if (dialogView == null) {
			dialogView = inflater.inflate(R.layout.fragment_text_presets_v3, container, false);
			chkApplyToAll = (AppCompatCheckBox) dialogView.findViewById(R.id.chkApplyToAll);

			mListView = (ListView) dialogView.findViewById(android.R.id.list);
		}

		return dialogView;
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.i(LOG_TAG, "onStart");
		// Calling initView from onStart redraws the list each time the fragment becomes visible
		// again, for example after returning from the edit activity.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i(LOG_TAG, "onResume");
	}

	private class CaptionPresetAdapter extends ArrayAdapter<CaptionPreset> {
		public CaptionPresetAdapter(Context context, int textViewResourceId, ArrayList<CaptionPreset> presetList) {
			super(context, textViewResourceId, presetList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reads loadedPresets directly, which is the same list given to the adapter; the
			// preset's fontType must be a valid index into fontsArray.
			final CaptionPreset captionPreset = loadedPresets.get(position);
			Typeface fontTypeface = fontsArray[captionPreset.getCaptionData().fontType];

			View view = convertView;

			if (view == null) {
				LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.item_caption_preset_v3, null);
			}

			RelativeLayout relativeItemCaption = (RelativeLayout) view.findViewById(R.id.relativeItemCaption);
			TextView txtName = (TextView) view.findViewById(R.id.textPresetName);
			ImageView buttonDeletePreset = (ImageView) view.findViewById(R.id.buttonDeletePreset);
			ImageView buttonEditPreset = (ImageView) view.findViewById(R.id.buttonEditPreset);

			TextView textPresetTextSize = (TextView) view.findViewById(R.id.textTextSize);
			TextView textPresetOutlineSize = (TextView) view.findViewById(R.id.textOutlineSize);

			TextView textPresetAlign = (TextView) view.findViewById(R.id.textAlign);
			TextView textPresetMaxLines = (TextView) view.findViewById(R.id.textMaxLines);
			TextView textPresetWidth = (TextView) view.findViewById(R.id.textWidth);
			TextView textPresetUppercase = (TextView) view.findViewById(R.id.textUppercase);

			textPresetTextSize.setText(captionPreset.getFontSizeString(activity));
			textPresetOutlineSize.setText(captionPreset.getOutlineSizeString(activity));

			textPresetAlign.setText(captionPreset.getAlignentString(activity));
			textPresetMaxLines.setText(captionPreset.getMaxLinesString(activity));
			textPresetWidth.setText(captionPreset.getWidthString(activity));
			textPresetUppercase.setText(captionPreset.getUppercaseString(activity));

			String name = captionPreset.name;
			// The name is shown uppercased when the preset's caption uses uppercase, previewing
			// how caption text will look.
			txtName.setText(captionPreset.getCaptionData().userUperCase ? name.toUpperCase() : name);
			txtName.setTypeface(fontTypeface);

			// Default presets, including the recommended one, get neither delete nor edit;
			// listeners are cleared because a recycled row may still carry those of an earlier
			// non-default preset.
			if (captionPreset.isDefault) {
				buttonDeletePreset.setVisibility(View.INVISIBLE);
				buttonDeletePreset.setOnClickListener(null);

				buttonEditPreset.setVisibility(View.INVISIBLE);
				buttonEditPreset.setOnClickListener(null);

			}
			else {
				buttonDeletePreset.setVisibility(View.VISIBLE);
				buttonEditPreset.setVisibility(View.VISIBLE);

				// The position is captured at bind time; deletePreset calls notifyDataSetChanged,
				// so rows are bound again with their new positions.
				buttonDeletePreset.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Perform action on click
						showDeleteDialog(position);
					}
				});

				buttonEditPreset.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Perform action on click
						long exchangeId = DataTransferHelper.putCaptionPreset(captionPreset);
						Intent captionPresetIntent = new Intent(activity, CaptionPresetActivityV2.class);
						captionPresetIntent.putExtra("presetExchangeId", exchangeId);
						activity.startActivity(captionPresetIntent);
					}
				});

			}

			// Every bound row sets its border explicitly, so a recycled view never keeps the
			// highlight of the row it showed before.
			if (position == positionSelected) {
				relativeItemCaption.setBackgroundResource(R.drawable.view_border_color);
			}
			else {
				relativeItemCaption.setBackgroundResource(R.drawable.view_border_transparent);
			}

			return view;
		}
	}


	/**
	 * Set once and never reset, so fonts and presets load only once per instance even across view
	 * recreation, since the inflated view and list are also kept.
	 */
	boolean viewInitialized = false;

	private void initView() {
		if (!viewInitialized) {
			viewInitialized = true;

			fontsArray =  FontHelper.getFontsArray(getContext());
			loadedPresets = CaptionPresetStorage.getLoadedPresets(activity);
			addRecomendedPreset();

			captionPresetAdapter = new CaptionPresetAdapter(activity, R.layout.item_caption_preset, loadedPresets);
			mListView.setAdapter(captionPresetAdapter);
			mListView.setOnItemClickListener(this);
		}

		captionPresetAdapter.notifyDataSetChanged();
	}

	private void addRecomendedPreset() {
		// Needs at least one preset, since it reads index 0; a recommended entry already at the
		// front is dropped so at most one is shown, then a fresh one is built from the current
		// caption.
		CaptionPreset firstPreset = loadedPresets.get(0);
		boolean firstPresetIsRecomended = firstPreset.isRecomended;
		if (firstPresetIsRecomended) {
			loadedPresets.remove(0);
		}

		if (captionData != null) {
			CaptionPreset recomendedPreset = new CaptionPreset();
			recomendedPreset.isDefault = true;
			recomendedPreset.isRecomended = true;
			recomendedPreset.setCaptionData(captionData.getRecommendedDataForPreset());
			recomendedPreset.name = activity.getString(R.string.recomendedDefault);
			loadedPresets.add(0, recomendedPreset);
		}
	}


	///// CLICK ITEM
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is stored before the redraw so the highlight moves to the tapped row.
		positionSelected = position;
		captionPresetAdapter.notifyDataSetChanged();

		copyCaptionValuesFromPreset(position);
		enableApplyAllCheckbox();

		AnalitycsHelper.trackEvent(activity, "CaptionData", "preset selected", null, null);
	}

	private void copyCaptionValuesFromPreset(int position) {
		CaptionPreset captionPreset = loadedPresets.get(position);
		if (captionPreset != null) {
			// Writes into the same captionData object given to newInstance, so the caller sees the
			// new values.
			captionData.copyPresetDataFrom(captionPreset.getCaptionData());
		}
	}


	private void showDeleteDialog(final int index) {
		AlertDialog.Builder deleteDialogBuilder = DialogHelper.getDarkDialogBuilder(activity);
		deleteDialogBuilder.setMessage(getString(R.string.deleteThisPreset));
		deleteDialogBuilder.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int arg1) {
				deletePreset(index);
			}
		});

		deleteDialogBuilder.setNegativeButton(R.string.no, null);
		AlertDialog deleteDialog = deleteDialogBuilder.create();
		deleteDialog.show();
	}

	/**
	 * Removes the preset from both the list and storage, then shifts the selection to match; for
	 * example, with row 5 selected, deleting row 2 makes it 4, deleting row 5 clears it to -1, and
	 * deleting row 7 leaves it at 5.
	 */
	private void deletePreset(int index) {
		CaptionPreset preset = loadedPresets.get(index);
		loadedPresets.remove(index);
		CaptionPresetStorage.deletePreset(activity, preset);

		if (positionSelected == index) {
			positionSelected = -1;
		}
		else if (positionSelected > index) {
			positionSelected--;
		}

		captionPresetAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts true so that refreshList does nothing before the first onCreateView.
	 */
	private boolean isViewDestroyed = true;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewDestroyed = true;
	}

	private void enableApplyAllCheckbox() {
		chkApplyToAll.setEnabled(true);
	}

	public void refreshList() {
		Log.i(LOG_TAG, "refreshList isViewDestroyed: " + isViewDestroyed);
		if (!isViewDestroyed) {
			// Fonts are reloaded only after the font editor has been opened, as that may have
			// changed them; the flag is read here but not reset.
			boolean fontEditorVisited = GeneratorActHelper.fontEditorOpened;
			if (fontEditorVisited) {
				fontsArray = FontHelper.getFontsArray(getContext());
			}
			captionPresetAdapter.notifyDataSetChanged();
		}
	}
}
