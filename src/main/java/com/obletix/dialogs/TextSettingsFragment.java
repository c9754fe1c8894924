/*
 * Settings tab that shows one CaptionData in spinners, a width field and an upper-case box, and
 * returns the edits as a copy through getSetValues. The views are built once and kept, while
 * onStart reloads them from captionData on each start, which picks up a preset applied on the
 * other tab meanwhile. Each spinner's selected position is stored as the caption's value:
 * fontSize, outlineSize, fontType, alignment or maxLines. The order of the entries is therefore
 * the encoding. Typed width is rounded and clamped to 10 through 150, and touching any other
 * control commits it and hides the keyboard.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.data.CaptionData;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ViewHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextFontAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextSettingsFragment extends Fragment {

	private static final String LOG_TAG = "TextSettingsFragment";

	public Spinner textSizeSpinner;
	public Spinner outlineSizeSpinner;
	public Spinner fontSpinner;
	public Spinner alignmentSpinner;
	public Spinner maxLinesSpinner;
	private EditText editTextWidth;
	public CheckBox chkUperCase;
	private Button buttonSavePreset;

	private CaptionData captionData;

	private View dialogView = null;

	private Activity activity;

	/**
	 * The caption is held in a field, not in arguments, so a system-recreated instance has none,
	 * which onStart checks.
	 */
	public static TextSettingsFragment newInstance(CaptionData captionData) {
		TextSettingsFragment fragmentFirst = new TextSettingsFragment();
		fragmentFirst.captionData = captionData;
		fragmentFirst.dialogView = null;
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");
		activity = this.getActivity();

		if (dialogView == null) {
			dialogView = inflater.inflate(R.layout.fragment_text_settings_v2, null);

			textSizeSpinner = (Spinner) dialogView.findViewById(R.id.textSizeSpinner);
			// Nine sizes, tiny through huge, map to fontSize 0 through 8.
			List<String> list = new ArrayList<String>();
			list.add(this.getString(R.string.tiny));
			list.add(this.getString(R.string.tiny) + "+");
			list.add(this.getString(R.string.small));
			list.add(this.getString(R.string.small) + "+");
			list.add(this.getString(R.string.normal));
			list.add(this.getString(R.string.normal) + "+");
			list.add(this.getString(R.string.large));
			list.add(this.getString(R.string.large) + "+");
			list.add(this.getString(R.string.huge));
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner, list);
			dataAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
			textSizeSpinner.setAdapter(dataAdapter);
			textSizeSpinner.setOnTouchListener(touchListenerToHideKeyboard);

			outlineSizeSpinner = (Spinner) dialogView.findViewById(R.id.outlineSizeSpinner);
			// Index 0 is off, 1 to 4 are widths, and 5 is fill; the index is stored as
			// outlineSize.
			list = new ArrayList<String>();
			list.add(this.getString(R.string.off));
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add(this.getString(R.string.fill));
			dataAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner, list);
			dataAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
			outlineSizeSpinner.setAdapter(dataAdapter);
			outlineSizeSpinner.setOnTouchListener(touchListenerToHideKeyboard);

			fontSpinner = (Spinner) dialogView.findViewById(R.id.fontSpinner);
			// The font's position is stored as fontType, which the presets tab uses to index
			// FontHelper's fonts array.
			ArrayList<String> fontNamesList = FontHelper.getFontNamesList(activity);
			TextFontAdapter customAdapterFonts = new TextFontAdapter(activity, R.layout.text_font_spinner, R.id.text, fontNamesList);
			customAdapterFonts.setDropDownViewResource(R.layout.text_font_spinner_drop);
			fontSpinner.setAdapter(customAdapterFonts);
			fontSpinner.setOnTouchListener(touchListenerToHideKeyboard);

			alignmentSpinner = (Spinner) dialogView.findViewById(R.id.alignmentSpinner);
			// Alignment is stored as 0 left, 1 center, 2 right.
			list = new ArrayList<String>();
			list.add(this.getString(R.string.left));
			list.add(this.getString(R.string.center));
			list.add(this.getString(R.string.right));
			dataAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner, list);
			dataAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop);
			alignmentSpinner.setAdapter(dataAdapter);
			alignmentSpinner.setOnTouchListener(touchListenerToHideKeyboard);

			maxLinesSpinner = (Spinner) dialogView.findViewById(R.id.maxLinesSpinner);
			// Index 0 is auto and index n for n from 1 to 10 reads as n lines, so the stored
			// maxLines equals the shown count.
			list = new ArrayList<String>();
			list.add(activity.getString(R.string.auto));
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("10");
			dataAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner, list);
			dataAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_low);
			maxLinesSpinner.setAdapter(dataAdapter);
			maxLinesSpinner.setOnTouchListener(touchListenerToHideKeyboard);


			editTextWidth = (EditText) dialogView.findViewById(R.id.editTextWidth);
			editTextWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					Log.i(LOG_TAG, "onEditorAction");

					boolean actionDone = false;

					// Both a hardware Enter key and the keyboard's done action commit the typed
					// width.
					if ((event != null)
							&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						Log.i(LOG_TAG, "KEYCODE_ENTER");
						actionDone = true;
					}

					if (actionId == EditorInfo.IME_ACTION_DONE) {
						Log.i(LOG_TAG, "IME_ACTION_DONE");
						actionDone = true;
					}

					if (actionDone) {
						try {
							GraficniHelper.closeSoftInput(activity, v);
						} catch (Exception e) {
							e.printStackTrace();
						}
						procesTextWidthString(v.getText());
					}
					// Returning false leaves the event to the default editor handling.
					return false;
				}
			});
			editTextWidth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
					// Losing focus only hides the keyboard; the typed width is committed later by
					// a touch, a done action or getSetValues.
					if (!hasFocus) {
						closeKeyboard(v);
					}
				}
			});

			chkUperCase = (CheckBox) dialogView.findViewById(R.id.chkUperCase);
			chkUperCase.setOnTouchListener(touchListenerToHideKeyboard);
			buttonSavePreset = (Button) dialogView.findViewById(R.id.buttonSavePreset);
			buttonSavePreset.setOnTouchListener(touchListenerToHideKeyboard);
			buttonSavePreset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The local captionData shadows the field and holds the edited copy, so saving
					// a preset leaves the shared caption untouched.
					CaptionData captionData = getSetValues();
					// The preset name is built from a timestamp, with characters reserved in
					// filenames removed.
					String name = "Preset " + TextHelper.makeTimeStamp();
					name = TextHelper.removeReservedFilenameChars(name);
					CaptionPresetStorage.showStorePresetDialog(
							getActivity(), captionData, name, null);
					AnalitycsHelper.trackEvent(activity, "CaptionData", "button", "save preset", null);
				}
			});
			addColonToTextViews();
		} 
	    return dialogView;
    }
	
	private void addColonToTextViews() {

		TextView[] textViewArray = new TextView[6];

		textViewArray[0] = ((TextView) dialogView.findViewById(R.id.textView1));
		textViewArray[1] = ((TextView) dialogView.findViewById(R.id.textView2));
		textViewArray[2] = ((TextView) dialogView.findViewById(R.id.textView3));
		textViewArray[3] = ((TextView) dialogView.findViewById(R.id.textView4));
		textViewArray[4] = ((TextView) dialogView.findViewById(R.id.textView5));
		textViewArray[5] = ((TextView) dialogView.findViewById(R.id.textView6));
		
		for (int i=0; i< textViewArray.length; i++) {
			TextView v = textViewArray[i];
			ViewHelper.addColonToTextInTextView(v);
		}
	}

	/**
	 * Set false after the first setValues.
	 */
	private boolean isFirstStart = true;

	/**
	 * Returns false, so the touched spinner, checkbox or button still handles the touch after the
	 * width is committed.
	 */
	private View.OnTouchListener touchListenerToHideKeyboard = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			procesTextWidthString(editTextWidth.getText());
			closeKeyboard(editTextWidth);
			return false;
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		Log.i(LOG_TAG, "onStart");
		// captionData is null when the system recreated this fragment without newInstance.
		if (captionData != null) {
			setValues();
		}
	}

    private void setValues() {
		Log.i(LOG_TAG, "setValues");
		// Stored values are used directly as positions, so each must lie within its spinner's
		// entry count.
		textSizeSpinner.setSelection(captionData.fontSize);
		outlineSizeSpinner.setSelection(captionData.outlineSize);
		fontSpinner.setSelection(captionData.fontType);
		alignmentSpinner.setSelection(captionData.alignment);
		maxLinesSpinner.setSelection(captionData.maxLines);

		// originalTextWidth is the baseline for getTextWidth. Later starts, for example after a
		// preset was applied on the other tab, refresh it together with the shown text.
		if (isFirstStart) {
			originalTextWidth = TextHelper.getStringWithoutColon(captionData.width);
			lastWidthText = originalTextWidth;
		} else {
			lastWidthText = TextHelper.getStringWithoutColon(captionData.width);
			originalTextWidth = lastWidthText;
		}

		// The field always shows the normalised text, which is also what getTextWidth compares
		// against.
		editTextWidth.setText(lastWidthText);


		chkUperCase.setChecked(captionData.userUperCase);
		isFirstStart = false;
	}



	/**
	 * originalTextWidth is the width text shown at the last start, and lastWidthText is the last
	 * valid normalised width typed since.
	 */
	private String originalTextWidth;
	private String lastWidthText;
	

	/**
	 * Parses, rounds and clamps the typed width, then rewrites the field. "12.6" becomes 13, "5"
	 * becomes 10 and "400" becomes 150. Text that does not parse, such as "", restores
	 * lastWidthText.
	 */
	private void procesTextWidthString(CharSequence value) {
		String updated = lastWidthText;
		try {
			float wF = Float.parseFloat(value.toString());
			int w = Math.round(wF);
			if (w < 10) {
				w=10;
			}
			if (w > 150) {
				w = 150;
			}
			updated = TextHelper.getStringWithoutColon(w);
			lastWidthText = updated;
		} catch (Exception e) {
			e.printStackTrace();
		}
		editTextWidth.setText(updated);
	}

	private void closeKeyboard(View v) {
		try {
			GraficniHelper.closeSoftInput(activity, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public CaptionData getSetValues() {

		// Edits go into a copy; the shared caption changes only when the dialog copies fields back
		// from it.
		CaptionData setData = CaptionData.makeCopy(captionData);

		setData.fontSize = textSizeSpinner.getSelectedItemPosition();
		setData.outlineSize = outlineSizeSpinner.getSelectedItemPosition();
		setData.fontType = fontSpinner.getSelectedItemPosition();
		setData.alignment = alignmentSpinner.getSelectedItemPosition();
		// Reading the width also normalises the text in the field.
		setData.width = getTextWidth();
		setData.maxLines = maxLinesSpinner.getSelectedItemPosition();
		setData.userUperCase = chkUperCase.isChecked();

		return setData;
	}

	/**
	 * Also normalises the edit text as a side effect. Unless the text differs from the one shown
	 * at the last start, captionData.width is returned as it is, without a round trip through the
	 * text form.
	 */
	private float getTextWidth() {
		procesTextWidthString(editTextWidth.getText());
		// Typing "200" clamps it to 150. The text then differs from the one shown at start, so it
		// is parsed back and rounded to 150. An unchanged field returns the stored width exactly.
		if (!originalTextWidth.equals(lastWidthText)) {
			float w = captionData.width;
			try {
				w = Math.round(Float.parseFloat(lastWidthText));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return w;
		} 
		return captionData.width;
	}
}
