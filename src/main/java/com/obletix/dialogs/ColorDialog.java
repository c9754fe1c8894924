/*
 * Shows an alert dialog with a color picker, a preview panel, four recent-color swatches and a hex
 * text field, and passes the picker's color to a ColorChangeListener when OK is pressed.
 * makeColorDialog builds an instance and calls show, which inflates the layout, wires every
 * listener and loads the start color into the picker. The picker, the swatches and the text field
 * stay in step through setColor and setRgbText. Picker changes update the preview and the text,
 * swatch taps set the picker and the text, and typed or submitted hex text sets the picker.
 * Text-field focus tells user typing apart from text the code sets.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.dialogs.listeners.ColorChangeListener;
import com.obletix.help.GraficniHelper;
import com.obletix.memegen6source.R;

public class ColorDialog implements ColorPickerView.OnColorChangedListener {

    private static final String LOG_TAG = "ColorDialog";
    private final Activity activity;
    private final int startColor;
    private final ColorChangeListener colorChangeListener;
    private final String titleString;
    private ColorPickerView mColorPicker;
    private ColorPanelView mNewColor;
    private int color;
    private EditText editColorText;
    private View dialogView;

    /**
     * Filled in show with color_panel_recent_01 to 04, in that order.
     */
    ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4];
    /**
     * Replaced by the constructor argument; show reads indexes 0 to 3, so the array passed in
     * needs at least four entries.
     */
    private int[] recentColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};

    private ColorDialog(Activity activity, int bgColor, int[] recentColors, String title, ColorChangeListener listen) {
        this.activity = activity;
        startColor = bgColor;
        this.recentColors = recentColors;
        colorChangeListener = listen;

        titleString = title;
    }

    public static void makeColorDialog(Activity activity, int bgColor, int[] recentColors, String title, ColorChangeListener listen) {
        ColorDialog colorDieolog = new ColorDialog(activity, bgColor, recentColors, title, listen);
        colorDieolog.show();
    }

    private void show() {
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_color_picker_zombo_n_01, null);
        if (titleString != null) {
            alert.setTitle(titleString);
        }
        alert.setView(dialogView);

        editColorText = dialogView.findViewById(R.id.editColorText);
        mColorPicker = dialogView.findViewById(R.id.color_picker_view);
        mNewColor = dialogView.findViewById(R.id.color_panel_new);

        // The listener is registered before the start color is set, so setting that color with the
        // callback flag lets onColorChanged fill in the preview and the hex text.
        mColorPicker.setOnColorChangedListener(this);
        color = startColor;
        mColorPicker.setColor(color, true);

        ColorPanelView oColorRecent;
        oColorRecent = dialogView.findViewById(R.id.color_panel_recent_01);
        ColorPanelView oColorRecent02 = dialogView.findViewById(R.id.color_panel_recent_02);
        ColorPanelView oColorRecent03 = dialogView.findViewById(R.id.color_panel_recent_03);
        ColorPanelView oColorRecent04 = dialogView.findViewById(R.id.color_panel_recent_04);

        recentColorPanelsArray[0] = oColorRecent;
        recentColorPanelsArray[1] = oColorRecent02;
        recentColorPanelsArray[2] = oColorRecent03;
        recentColorPanelsArray[3] = oColorRecent04;

        for (int i = 0; i < 4; i++) {
            oColorRecent = recentColorPanelsArray[i];
            int colorLoop = recentColors[i];
            oColorRecent.setColor(recentColors[i]);
            int iCopy = i;
            oColorRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing focus first makes afterTextChanged skip the text written by
                    // setRgbText, so it is not parsed again.
                    clearEditTextFocus();

                    // The color is read from the panel when it is clicked, not taken from
                    // recentColors when the listener is created.
                    int colorLoop = recentColorPanelsArray[iCopy].getColor();
                    setColor(colorLoop);
                    setRgbText(colorLoop);
                }
            });

        }
        editColorText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.i(LOG_TAG, "beforeTextChanged");
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i(LOG_TAG, "onTextChanged");
            }

            public void afterTextChanged(Editable s) {
                Log.i(LOG_TAG, "afterTextChanged");

                // only react to user typing, not to programmatic updates
                if (editColorText.hasFocus()) {
                    // Runs on every keystroke; only text that reduces to six characters has any
                    // effect (see procesRgbColorString).
                    procesRgbColorString(s);
                }
            }

        });

        editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i(LOG_TAG, "onEditorAction");
                boolean handled = false;

                // Either a hardware Enter key event or the IME Done action counts as a submit.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the color is parsed.
                return false;
            }
        });

        editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);
                // This also runs when clearEditTextFocus removes focus, so a tap on the picker or
                // a swatch closes the keyboard.
                if (!hasFocus) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The local variable hides the field; the result comes from the picker's current
                // color, not from the field that held the start color.
                int color = mColorPicker.getColor();
                colorChangeListener.colorChanged(color);
            }
        });

        // The handler is empty because the dialog closes by itself on a button press, and no
        // callback is sent on cancel.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }


    /**
     * Called by the picker for color changes. Focus is cleared before the text is set so the new
     * hex string is not parsed back through afterTextChanged.
     */
    public void onColorChanged(int color) {
        clearEditTextFocus();

        mNewColor.setColor(color);
        setRgbText(color);
    }

    /**
     * Only valid after show has assigned mColorPicker.
     */
    public int getColor() {
        return mColorPicker.getColor();
    }

    /**
     * Updates only the preview and the picker, not the text field; callers that need the text
     * updated call setRgbText themselves, as the swatch click does.
     */
    public void setColor(int newBgColor) {
        mNewColor.setColor(newBgColor);
        mColorPicker.setColor(newBgColor);

    }

    private void clearEditTextFocus() {
        try {
            editColorText.clearFocus();
            // Moving focus to the root view makes the field lose focus, which triggers the focus
            // listener that hides the keyboard.
            dialogView.requestFocus();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void procesRgbColorString(CharSequence s) {
        try {
            // For example, " #ff8800 " trims and drops every '#' to "ff8800", which has length 6
            // and parses to opaque orange. Three- or eight-digit strings are ignored.
            String colorString = s.toString().trim().replace("#", "");
            if (colorString.length() == 6) {
                setColor(Color.parseColor("#" + colorString));
            }
        } catch (Exception e) {
            // Six characters that are not valid hex make parseColor throw
            // IllegalArgumentException; it is caught here and the color stays unchanged.
            e.printStackTrace();
        }
    }

    private void setRgbText(int color) {
        // The mask removes alpha and the format zero-pads to six uppercase digits, so 0x80FF0000
        // gives "#FF0000" and 0xFF00000A gives "#00000A".
        String stringRgb = String.format("#%06X", (0xFFFFFF & color));
        editColorText.setText(stringRgb);
    }
}
