/*
 * Shows a color picker page for one caption color, starting from the caption's inner color on tab
 * 0 and its outer color otherwise, with four recent-color swatches and a hex text field. Picker
 * drags, swatch taps and typed hex all feed the same preview panel and picker, and picker changes
 * rewrite the hex text. The caption object is only read here; callers take the chosen value
 * through getColor.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.data.CaptionData;
import com.obletix.help.GraficniHelper;

public class TextColorFragment extends Fragment implements
		ColorPickerView.OnColorChangedListener {

	private static final String LOG_TAG = "TextColorFragment";

	private ColorPickerView.OnColorChangedListener mListener;
	private ColorPickerView mColorPicker;

	private EditText editColorText;
	
	private ColorPanelView mNewColor;
	private int color;
	int tabIndex = 0;
	private View dialogView;
	private Activity activity;
	ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4]; 
	/**
	 * Replaced by the caller's array in newInstance (the reference itself, not a copy);
	 * onCreateView reads indexes 0 to 3, so that array needs at least four entries.
	 */
	private int[] recentColors = new int[] { Color.WHITE, Color.WHITE,
			Color.BLACK, Color.BLACK };
	CaptionData captionData;

	
	
	/**
	 * Values go into plain fields rather than the arguments bundle, so they exist only on this
	 * instance; a system-recreated page has null captionData.
	 */
	public static TextColorFragment newInstance(int tabIndex, CaptionData captionData, int[] recentColors) {
		TextColorFragment fragment = new TextColorFragment();
		fragment.tabIndex = tabIndex;
		fragment.captionData = captionData;
		fragment.recentColors = recentColors;
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A page restored by the system has no caption; its closing dialog shows nothing.
		if (captionData == null) {
			return null;
		}
		activity = getActivity();
		dialogView = null;
		dialogView = inflater.inflate(R.layout.dialog_color_picker_zombo_02, container, false);
		
		editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
		mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorPanelView) dialogView.findViewById(R.id.color_panel_new);
		
		mColorPicker.setOnColorChangedListener(this);
		if (tabIndex==0){
			color = captionData.colorIn;
		} else {
			color = captionData.colorOut;
		}
		// The true flag requests the change callback, so onColorChanged fills the preview panel
		// and hex field from the starting color; nothing else here initializes them.
		mColorPicker.setColor(color, true);


		ColorPanelView ccv01 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_01);
		ColorPanelView ccv02 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_02);
		ColorPanelView ccv03 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_03);
		ColorPanelView ccv04 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_04);
		recentColorPanelsArray[0] = ccv01; 
		recentColorPanelsArray[1] = ccv02; 
		recentColorPanelsArray[2] = ccv03; 
		recentColorPanelsArray[3] = ccv04; 
		
	 	for (int i=0; i<4; i++) {
			recentColorPanelsArray[i].setColor(recentColors[i]);

			// Copied into a final local so the anonymous listener can capture the loop index.
			final int panelIndex = i;
			
			recentColorPanelsArray[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dropping focus first makes the text watcher ignore the setText done by
					// setRgbText, so the hex is not parsed back into the picker.
					clearEditTextFocus();
					int color = recentColorPanelsArray[panelIndex].getColor();
					setColor(color);
					setRgbText(color);
				}
			});	
		}
		
		
		editColorText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(LOG_TAG, "beforeTextChanged");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(LOG_TAG, "onTextChanged");
			}

			@Override
			public void afterTextChanged(Editable editable) {
				Log.i(LOG_TAG, "afterTextChanged");
				// Programmatic writes from setRgbText also fire this callback; every such write
				// follows clearEditTextFocus, so only typing by the user reaches the parser.
				if (editColorText.hasFocus()) {
					procesRgbColorString(editable);
				}
			}
		});

		editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.i(LOG_TAG, "onEditorAction");
				boolean performAction = false;

				// Both a hardware Enter key and the keyboard's Done action apply the typed hex.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					Log.i(LOG_TAG, "KEYCODE_ENTER");
					performAction = true;
				}

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.i(LOG_TAG, "IME_ACTION_DONE");
					performAction = true;
				}

				if (performAction) {
					try {
						GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
					procesRgbColorString(v.getText());
				}

				// Returning false leaves the action unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});

		editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
				if (!hasFocus) {
					try {
						GraficniHelper.closeSoftInput(activity, view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		
		return dialogView;
	}

	/**
	 * Callback when the picker color changed, updates the preview panel and the hex text.
	 */
	@Override
	public void onColorChanged(int newColor) {
		// Clears focus before rewriting the hex text so the watcher skips re-parsing it.
		clearEditTextFocus();
		mNewColor.setColor(newColor);
		setRgbText(newColor);
	}

	public int getColor() {
		return mColorPicker.getColor();
	}

	/**
	 * Updates the panel and picker only; callers that also need the hex text call setRgbText
	 * themselves.
	 */
	public void setColor(int color) {
		mNewColor.setColor(color);
		mColorPicker.setColor(color);	
	}

	

	private void clearEditTextFocus() {
		try {			
			editColorText.clearFocus();
			// Moving focus to the root view is what makes the field report losing focus.
			dialogView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void procesRgbColorString(CharSequence sequence) {
		try {
			// Example: " #ff8800 " becomes "ff8800", length 6, parsed as opaque 0xFFFF8800; 3- or
			// 8-digit input is ignored, and non-hex characters throw inside parseColor and are
			// caught.
			String hexString = sequence.toString().trim().replace("#", "");
			if (hexString.length() == 6) {
				setColor(Color.parseColor("#"+hexString));			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRgbText(int color) {
		// The mask drops alpha, so 0x80FF8800 shows as "#FF8800", and parsing that text back gives
		// an opaque color.
		String hexyString = String.format("#%06X", 0xFFFFFF & color);
		editColorText.setText(hexyString);
	}


}
