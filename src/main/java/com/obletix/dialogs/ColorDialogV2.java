/*
 * Shows a color-picker dialog whose wheel, hex text field and four recent-color swatches stay in
 * step, and reports a color to the listener only when OK is pressed. makeColorDialog builds the
 * instance and show inflates the layout, wires every view and seeds the picker with the start
 * color. Wheel moves come back through onColorChanged, which refreshes the preview panel and the
 * hex text, while swatch taps and typed hex go through setColor. Typed text is applied only while
 * the field has focus, so the code clears that focus before writing hex text itself, which stops
 * its own setText from being parsed back into the picker.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.dialogs.listeners.ColorChangeListener;
import com.obletix.help.GraficniHelper;
import com.obletix.memegen6source.R;
import com.obletix.view.ColorRoundedRectView;

public class ColorDialogV2 implements ColorPickerView.OnColorChangedListener {

	private static final String LOG_TAG = "ColorDialog";

	private final Activity activity;
	private final ColorChangeListener colorChangeListener;
	private final String titleString;
	private View dialogView;
	private int color;

	private ColorPickerView mColorPicker;
	private ColorRoundedRectView mNewColor;
	private EditText editColorText;

	private final int startColor;
	/**
	 * Default swatches, replaced by the caller's array in the constructor; show reads indexes 0 to
	 * 3 of whatever array is held, so it needs at least four entries.
	 */
	private int[] recentColors = new int[]{
			Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK };

	/**
	 * Swatch views, filled in show in the same order as recentColors so index i shows
	 * recentColors[i].
	 */
	ColorRoundedRectView[] recentColorPanelsArray = new ColorRoundedRectView[4];

	private ColorDialogV2(final Activity activity, int startColor,
			int[] recentColors, final String titleString, final ColorChangeListener colorChangeListener) {
		this.activity = activity;
		this.startColor = startColor;
		this.recentColors = recentColors;
		this.colorChangeListener = colorChangeListener;
		this.titleString = titleString;
	}

	/**
	 * Only way to create the dialog, since the constructor is private; the dialog is shown at
	 * once.
	 */
	public static void makeColorDialog(
			Activity activity, int startColor, int[] recentColors, String title,
			ColorChangeListener colorChangeListener) {
		ColorDialogV2 cd = new ColorDialogV2(activity, startColor,
				recentColors, title, colorChangeListener);
		cd.show();
	}

	private void show() {

		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater inflater = activity.getLayoutInflater();
		dialogView = inflater.inflate(
				R.layout.dialog_color_picker_v2, null);

		if (titleString != null) {
			dialog.setTitle(titleString);
		}

		dialog.setView(dialogView);

		editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
		mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorRoundedRectView) dialogView.findViewById(R.id.color_panel_new);

		// The listener is registered before the picker is seeded on the next lines, so seeding
		// already reaches onColorChanged.
		mColorPicker.setOnColorChangedListener(this);
		color = startColor;

		// The true flag asks the picker to report the change, which fills the preview panel and
		// hex text from startColor through onColorChanged.
		mColorPicker.setColor(color, true);

		ColorRoundedRectView mRecentColor01 = (ColorRoundedRectView) dialogView
				.findViewById(R.id.color_panel_recent_01);
		ColorRoundedRectView mRecentColor02 = (ColorRoundedRectView) dialogView
				.findViewById(R.id.color_panel_recent_02);
		ColorRoundedRectView mRecentColor03 = (ColorRoundedRectView) dialogView
				.findViewById(R.id.color_panel_recent_03);
		ColorRoundedRectView mRecentColor04 = (ColorRoundedRectView) dialogView
				.findViewById(R.id.color_panel_recent_04);

		recentColorPanelsArray[0] = mRecentColor01;
		recentColorPanelsArray[1] = mRecentColor02;
		recentColorPanelsArray[2] = mRecentColor03;
		recentColorPanelsArray[3] = mRecentColor04;

		for (int i = 0; i < 4; i++) {
			ColorRoundedRectView colorPanel = recentColorPanelsArray[i];
			int recentColor = recentColors[i];
			colorPanel.setInnerColor(recentColors[i]);
			// The loop counter changes, so each click handler captures its own final copy of the
			// index.
			final int iCopy = i;
			
			colorPanel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Focus is dropped first so that setRgbText below does not count as typing and
					// feed the hex back through procesRgbColorString.
					clearEditTextFocus();

					// Reads the panel's current inner color rather than the recentColors array.
					int newColor = recentColorPanelsArray[iCopy].getInnerColor();;
					setColor(newColor);
					setRgbText(newColor);
				}
			});			
			
		}
		

		editColorText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(LOG_TAG, "onTextChanged");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(LOG_TAG, "beforeTextChanged");
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(LOG_TAG, "afterTextChanged");
				
				// Only user typing is parsed; text written by setRgbText arrives after focus was
				// cleared and is ignored here.
				if (editColorText.hasFocus()) {
					procesRgbColorString(s);
				}
			}
		});		
		

		
		editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i(LOG_TAG, "onEditorAction");
				
				boolean handled = false;

				// A hardware Enter key and the keyboard's Done action are both treated as
				// confirming the typed hex.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Log.i(LOG_TAG, "KEYCODE_ENTER");
					handled = true;
				}
				
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.i(LOG_TAG, "IME_ACTION_DONE");
					handled = true;
				}
				
				if (handled) {
					try {
						GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}					
					
					procesRgbColorString(v.getText());
				}
				// Returns false even when handled, leaving the action unconsumed so the default
				// editor handling still runs.
				return false;
			}
		});	
		
		editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
				if (!hasFocus) {
					try {
						GraficniHelper.closeSoftInput(activity, v);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		});	
		
		
		
		LinearLayout mOkButton = (LinearLayout) dialogView
				.findViewById(R.id.linearOk);
		LinearLayout mCancelButton = (LinearLayout) dialogView
				.findViewById(R.id.linearCancel);

		mOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result is taken from the picker, which every path through setColor and the
				// wheel keeps up to date.
				int newColor = mColorPicker.getColor();
				colorChangeListener.colorChanged(newColor);
				dialog.dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onColorChanged(int newColor) {

		// Called as the wheel moves; focus is cleared before the text is rewritten for the same
		// reason as in the swatch clicks.
		clearEditTextFocus();
		mNewColor.setInnerColor(newColor);
		setRgbText(newColor);
	}

	public int getColor() {
		return mColorPicker.getColor();
	}

	public void setColor(int newColor) {
		mNewColor.setInnerColor(newColor);
		mColorPicker.setColor(newColor);
	}

	private void clearEditTextFocus() {
		try {
			editColorText.clearFocus();
			dialogView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	private void procesRgbColorString(CharSequence chars) {
		try {
			// Trims and drops every '#', so " #ff8800" becomes "ff8800"; only exactly six
			// characters are parsed, and a bad hex digit throws and is caught below.
			String colorString = chars.toString().trim().replace("#", "");
			
			if (colorString.length() == 6) {
				
				int newColor = Color.parseColor("#" + colorString);
				setColor(newColor);			
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		 		
		
	}
	
	private void setRgbText(int newColor) {
		
		// The mask drops alpha and %06X pads to six upper-case digits, so 0xFF0A0B0C becomes
		// "#0A0B0C".
		String rgbString = String.format("#%06X", (0xFFFFFF & newColor));
		editColorText.setText(rgbString);
		
	}
	

}
