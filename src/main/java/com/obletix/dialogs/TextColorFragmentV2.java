/*
 * A fragment for picking a caption's text color, keeping a color picker view, a preview panel,
 * four recent-color swatches and a hex text field in step. The starting color is the caption's
 * inner color on tab 0 and its outer color on any other tab. When the fragment is rebuilt without
 * caption data, the color comes from the saved arguments instead. Picker moves flow through
 * onColorChanged into the preview and the hex field, while swatch taps and typed hex go through
 * setColor into the preview and the picker. Callers read the result with getColor; nothing here
 * writes it back to the caption.
 */
package com.obletix.dialogs;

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
import androidx.fragment.app.FragmentActivity;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.data.CaptionData;
import com.obletix.help.GraficniHelper;
import com.obletix.memegen6source.R;
import com.obletix.view.ColorRoundedRectView;

public class TextColorFragmentV2 extends Fragment implements ColorPickerView.OnColorChangedListener {
    private static final String LOG_TAG = "TextColorFragmentV2";
    private static final String ARG_TAB_INDEX = "tabIndex";
    private static final String ARG_COLOR = "color";
    private static final String ARG_RECENT_COLORS = "recentColors";

    private int tabIndex = 0;
    private ColorPickerView mColorPicker;
    private ColorRoundedRectView mNewColor;
    private CaptionData captionData;
    private int color = 0;
    /**
     * Opaque ARGB defaults, two white then two black, replaced by newInstance or by the saved
     * arguments; onCreateView reads indexes 0 to 3, so any replacement array needs at least four
     * entries.
     */
    private int[] recentColors = { 0xffffffff, 0xffffffff, 0xff000000, 0xff000000 };
    ColorRoundedRectView[] recentColorPanelsArray = new ColorRoundedRectView[4 ];
    private EditText editColorText;
    private FragmentActivity activity;
    private View dialogView;

    /**
     * Sets the fields directly for immediate use and also copies the tab, the starting color and
     * the recent colors into the arguments, so a recreated instance can rebuild them; for example,
     * tabIndex 1 stores captionData.colorOut.
     */
    public static TextColorFragmentV2 newInstance(int tabIndex, CaptionData captionData, int[] recentColors) {
        TextColorFragmentV2 f = new TextColorFragmentV2();
        f.tabIndex = tabIndex;
        f.captionData = captionData;
        f.recentColors = recentColors;
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_INDEX, tabIndex);
        args.putInt(ARG_COLOR, tabIndex == 0 ? captionData.colorIn : captionData.colorOut);
        args.putIntArray(ARG_RECENT_COLORS, recentColors);
        f.setArguments(args);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        activity = getActivity();

        // The inflated view is kept for the life of the instance, so later onCreateView calls look
        // up the same child views again and reattach fresh listeners to them.
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.fragment_color_picker_v2, null);
        }

        editColorText = (EditText) dialogView.findViewById(R.id.editColorText);
        mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
        mNewColor = (ColorRoundedRectView) dialogView.findViewById(R.id.color_panel_new);

        // Register an observer on color changes.
        mColorPicker.setOnColorChangedListener(this);

        Bundle args = getArguments();
        // A null captionData means the framework recreated the fragment rather than newInstance,
        // so the arguments are used; otherwise the live caption is read, picking up any change
        // made after the fragment was created.
        if (captionData == null && args != null) {
            tabIndex = args.getInt(ARG_TAB_INDEX);
            color = args.getInt(ARG_COLOR);
            recentColors = args.getIntArray(ARG_RECENT_COLORS);
        }
        else if (tabIndex == 0) {
            color = captionData.colorIn;
        }
        else {
            color = captionData.colorOut;
        }

        mColorPicker.setColor(color, true);

        final ColorRoundedRectView recentPanel01 = (ColorRoundedRectView) dialogView.findViewById(R.id.color_panel_recent_01);
        final ColorRoundedRectView recentPanel02 = (ColorRoundedRectView) dialogView.findViewById(R.id.color_panel_recent_02);
        final ColorRoundedRectView recentPanel03 = (ColorRoundedRectView) dialogView.findViewById(R.id.color_panel_recent_03);
        final ColorRoundedRectView recentPanel04 = (ColorRoundedRectView) dialogView.findViewById(R.id.color_panel_recent_04);

        recentColorPanelsArray[0] = recentPanel01;
        recentColorPanelsArray[1] = recentPanel02;
        recentColorPanelsArray[2] = recentPanel03;
        recentColorPanelsArray[3] = recentPanel04;

        // Each swatch click reads the panel's own current color and clears the text field's focus
        // first, so the hex text that setRgbText then writes is not parsed back by the text
        // watcher.
        for (int i=0; i <4; i++) {
            final ColorRoundedRectView recentPanel = recentColorPanelsArray[i];
            recentPanel.setInnerColor(recentColors[i]);

            final int iCopy = i;
            recentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearEditTextFocus();

                    int newColor = recentColorPanelsArray[iCopy].getInnerColor();
                    setColor(newColor);
                    setRgbText(newColor);
                }
            });
        }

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
                // Only text typed by the user, while the field has focus, is parsed; programmatic
                // setText calls run after focus is cleared, which stops them from feeding back
                // into setColor.
                if (editColorText.hasFocus()) {
                    procesRgbColorString(s);
                }
            }
        });

        editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i(LOG_TAG, "onEditorAction");

                boolean rgbEntered = false;
                // The event is null for most IME actions, so either a hardware Enter or the Done
                // action counts as confirming the hex value.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Log.i(LOG_TAG, "KEYCODE_ENTER");
                    rgbEntered = true;
                }
                if(actionId==EditorInfo.IME_ACTION_DONE) {
                    Log.i(LOG_TAG, "IME_ACTION_DONE");
                    rgbEntered = true;
                }

                if (rgbEntered) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    procesRgbColorString(v.getText());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the value is parsed.
                return false;
            }
        });

        editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);

                if (!hasFocus) {
                    try {
                        // hide keyboard when focus is not in editext field
                        GraficniHelper.closeSoftInput(activity, v);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return dialogView;
    }

    @Override
    public void onColorChanged(int color) {
        // Focus is cleared before the text is rewritten so the watcher ignores the update; the
        // picker is not set again because it already holds this color.
        clearEditTextFocus();

        mNewColor.setInnerColor(color);
        setRgbText(color);
    }

    /**
     * Reads from the picker, which both user drags and setColor update, so it reflects whichever
     * input changed last.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }

    public void setColor(int color) {
        mNewColor.setInnerColor(color);
        mColorPicker.setColor(color);
    }

    private void clearEditTextFocus() {
        try {
            editColorText.clearFocus();
            dialogView.requestFocus();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts exactly six hex digits, with or without '#' and surrounding spaces; every '#' is
     * removed, so other lengths, including eight-digit ARGB, are silently ignored. Invalid digits
     * make Color.parseColor throw, which is caught and logged. For example, " #ff8800 " becomes
     * "#ff8800" and then the opaque 0xFFFF8800.
     */
    private void procesRgbColorString(CharSequence s) {
        try {
            String text = s.toString().trim().replace("#", "");
            if (text.length() == 6) {
                String color = "#" + text;
                int intColor = Color.parseColor(color);
                setColor(intColor);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRgbText(int color) {
        // Masks off alpha and prints six zero-padded uppercase hex digits; for example, 0xFF00A0FF
        // becomes "#00A0FF", which parses back to the same opaque color.
        String newColorText = String.format("#%06X", (0xFFFFFF & color));
        editColorText.setText(newColorText);

    }
}
