/*
 * Shows a color picker with a live preview panel, four recent-color swatches and a hex text field,
 * and keeps all three in step. Dragging the picker updates the preview and the hex text; tapping a
 * swatch or entering six hex digits pushes the color back into the picker and preview through
 * setColor. The text watcher parses only while the field has focus, and every code path that
 * rewrites the text clears that focus first, so writing the hex value never feeds back into the
 * picker. The start color and recent colors come from newInstance fields or, after recreation,
 * from the arguments Bundle.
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
import com.obletix.help.GraficniHelper;

public class GridColorFragment extends Fragment implements ColorPickerView.OnColorChangedListener {
    private View dialogView;
    private Activity activity;

	private static final String LOG_TAG = "TextColorFragment";
	private int color;
    private ColorPickerView mColorPicker;
    private ColorPanelView mNewColor;
    /**
     * Holds the four swatch views in layout order, so index i shows recentColors[i].
     */
    private ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4];
    private int[] recentColors;
    private EditText editColorText;


    /**
     * Sets fields directly and also keeps them in an arguments Bundle so they are restored when
     * the system recreates the fragment. recentColors must hold at
     * least four entries, since onCreateView reads indices 0 to 3.
     */
    public static GridColorFragment newInstance(int startColor, int[] recentColors) {
        GridColorFragment fragment = new GridColorFragment();
        fragment.color = startColor;
        fragment.recentColors = recentColors;
        Bundle args = new Bundle();
        args.putInt("startColor", startColor);
        args.putIntArray("recentColors", recentColors);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // Fields set by newInstance are lost when the system recreates the fragment, leaving
        // recentColors null, so both values are read back from the arguments.
        if (recentColors == null && getArguments() != null) {
            color = getArguments().getInt("startColor");
            recentColors = getArguments().getIntArray("recentColors");
        }
        dialogView = null;

        dialogView = inflater.inflate(R.layout.dialog_color_picker_zombo_02, container, false);

        editColorText = (EditText) dialogView.findViewById(R.id.editColorText);

		mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
		mNewColor = (ColorPanelView) dialogView.findViewById(R.id.color_panel_new);

		mColorPicker.setOnColorChangedListener(this);
		// Passing true asks the picker to call onColorChanged, which fills the preview panel and
		// hex text with the start color right away.
		mColorPicker.setColor(color, true);

        ColorPanelView recentView01 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_01);
        ColorPanelView recentView02 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_02);
        ColorPanelView recentView03 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_03);
        ColorPanelView recentView04 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_04);

        recentColorPanelsArray[0] = recentView01;
        recentColorPanelsArray[1] = recentView02;
        recentColorPanelsArray[2] = recentView03;
        recentColorPanelsArray[3] = recentView04;

        // Each listener captures its own panelIndex and reads the panel's color at click time
        // rather than the array value from creation.
        for (int i=0; i<4; i++) {
            final ColorPanelView panelView = recentColorPanelsArray[i];
            final int panelIndex = i;
            panelView.setColor(recentColors[i]);
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is cleared before setRgbText so the watcher's hasFocus check skips the
                    // rewritten text.
                    clearEditTextFocus();
                    int recentColor = recentColorPanelsArray[panelIndex].getColor();
                    setColor(recentColor);
                    setRgbText(recentColor);
                }
            });
        }

        //RGB Text
        editColorText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(LOG_TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(LOG_TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(LOG_TAG, "afterTextChanged");
                // Only text typed by the user is parsed; programmatic setText calls happen while
                // the field is unfocused.
                if (editColorText.hasFocus()) {
                    procesRgbColorString(s);
                }
            }
        });

        editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i(LOG_TAG, "onEditorAction");
                boolean doProcess = false;
                int keyCode;
                if (event != null) {
                    keyCode= event.getKeyCode();
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        Log.i(LOG_TAG, "KEYCODE_ENTER");
                        doProcess = true;
                    }
                }
                // Either a hardware Enter key or the keyboard's Done action commits the text;
                // returning false leaves the event unconsumed so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doProcess = true;
                    Log.i(LOG_TAG, "IME_ACTION_DONE");
                }
                if (doProcess) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    procesRgbColorString(v.getText());
                }
                return false;
            }
        });

        editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
                // Losing focus, including through clearEditTextFocus, hides the soft keyboard.
                if (!hasFocus) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return dialogView;
	}

	@Override
	public void onColorChanged(int color) {
        // The picker calls this for each color change, so focus is cleared first to keep the hex
        // rewrite from being parsed back into the picker.
        clearEditTextFocus();
		mNewColor.setColor(color);
        setRgbText(color);
	}

	
	/**
	 * Reads the picker's current color, so it only works once onCreateView has created
	 * mColorPicker.
	 */
	public int getColor() {
		return mColorPicker.getColor();
	}

    /**
     * Updates preview and picker only; callers that also need the hex text call setRgbText
     * themselves.
     */
    public void setColor(int color) {
        mNewColor.setColor(color);
        mColorPicker.setColor(color);
    }

    /**
     * Focus moves to the root view so the text field no longer holds it; if the views do not exist
     * yet, the resulting exception is caught and printed.
     */
    private void clearEditTextFocus() {
        try{
            editColorText.clearFocus();
            dialogView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: " #ff8800 " is trimmed and stripped of every '#' to "ff8800", which has length 6,
     * so "#ff8800" parses to opaque 0xFFFF8800. Other lengths, such as eight-digit ARGB, are
     * ignored, and non-hex digits make parseColor throw, which is caught.
     */
    private void procesRgbColorString(CharSequence rgbColorString) {
        try{
            String enteredText = rgbColorString.toString();
            String rgbString = enteredText.trim().replace("#", "");
            if (rgbString.length() == 6) {
                String hexColor = "#"+rgbString;
                int newRgbColor = Color.parseColor(hexColor);
                setColor(newRgbColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alpha is dropped and %06X zero-pads to six upper-case digits: 0x80FF8800 becomes 0x00FF8800
     * and "#FF8800", while opaque blue 0xFF0000FF gives "#0000FF".
     */
    private void setRgbText(int rgbColor) {
        int rgbColorWithoutAlpha = rgbColor & 0x00FFFFFF;
        String rgbText = String.format("#%06X", rgbColorWithoutAlpha);
        editColorText.setText(rgbText);
    }
}
