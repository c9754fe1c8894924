/*
 * Edits a private copy of one caption's settings: font size, outline and max lines through seek
 * bars, the font through a spinner, uppercase and alignment through image toggles, and the width
 * through a text field clamped to 10..150. onCreateView wires the views and reuses the inflated
 * layout if one exists, onStart pushes the copy's values into the controls, and getSetValues reads
 * them back into a fresh copy. onStop stores that result so the values survive the fragment being
 * stopped and started again. Uppercase and alignment are written to the copy at once on click, the
 * other fields only when getSetValues runs. It can also save a preset or open the font editor,
 * after which onResume reloads the font list.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.warkiz.widget.IndicatorSeekBar;
import com.obletix.captionpresets.storage.CaptionPresetStorage;
import com.obletix.data.CaptionData;
import com.obletix.dialogs.listeners.PresetAddedListener;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.fonts.ui.FontEditorActivityV2;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.GeneratorActHelper;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextFontAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextSettingsFragmentV3 extends Fragment {
    private static final String LOG_TAG = "TextSettingsFragmentV3";
    /**
     * Kept across onCreateView calls so a re-created view hierarchy reuses the same inflated
     * layout and the state of its controls.
     */
    private View dialogView = null;
    private Activity activity;

    private IndicatorSeekBar seekBarFontSize;
    private IndicatorSeekBar seekBarMaxLines;
    private IndicatorSeekBar seekBarOutline;

    private CaptionData captionData;
    private TextFontAdapter textFontAdapter;
    private ArrayList<String> fontNamesList;
    private PresetAddedListener presetAddedListener;

    private AppCompatSpinner fontSpinner;
    private AppCompatSpinner lineHeightSpinner;
    private ImageView imageUppercase;
    private ImageView imageLowercase;
    private ImageView imageAlignLeft;
    private ImageView imageAlignCenter;
    private ImageView imageAlignRight;
    private EditText editTextWidth;

    /**
     * lastWidthText is the last accepted width text; originalTextWidth is the text from the first
     * setTextWidth call and lets getTextWidth return the unrounded stored width while the user has
     * not changed it.
     */
    private String lastWidthText;
    private String originalTextWidth = null;

    public static TextSettingsFragmentV3 newInstance(CaptionData data, PresetAddedListener pal) {
        TextSettingsFragmentV3 fragment = new TextSettingsFragmentV3();
        // Works on a copy, so the dialog's caption data changes only when its OK handler copies
        // values back.
        fragment.captionData = CaptionData.makeCopy(data);
        fragment.dialogView = null;
        fragment.presetAddedListener = pal;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        this.activity = getActivity();

        if (dialogView == null) {
            // Inflated without a parent and only once; the setup calls below still run each time,
            // re-binding listeners and the font adapter.
            dialogView = inflater.inflate(R.layout.fragment_text_settings_v3, null);
        }

        setUpEditText();
        setupUppercase();
        setupAlign();
        setupFontSpinner();
        setupSeekBars();

        return dialogView;
    }

    private void setUpEditText() {
        editTextWidth = (EditText) dialogView.findViewById(R.id.editTextWidth);
        editTextWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key or the IME Done action ends editing; returning false
                // lets the default editor handling continue.
                boolean endEditing = ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE));

                if (endEditing) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    procesTextWidthString(v.getText());
                }
                return false;
            }
        });
        editTextWidth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus only hides the keyboard; the width text is committed by touch
                // listeners or by getSetValues.
                if (!hasFocus) {
                    closeKeyboard(v);
                }
            }
        });
    }

    private void setupSeekBars() {
        seekBarFontSize = (IndicatorSeekBar) dialogView.findViewById(R.id.seekBarFontSize);
        // Nine tick labels, each base size followed by a "+" step; the ${TICK_TEXT} format shows
        // the current tick's label in the indicator.
        String[] ticks = new String[]{
                getString(R.string.tiny),
                getString(R.string.tiny) + "+",
                getString(R.string.small),
                getString(R.string.small) + "+",
                getString(R.string.normal),
                getString(R.string.normal) + "+",
                getString(R.string.large),
                getString(R.string.large) + "+",
                getString(R.string.huge),
        };
        seekBarFontSize.customTickTexts(ticks);
        seekBarFontSize.setIndicatorTextFormat("${TICK_TEXT}");
        seekBarFontSize.setOnTouchListener(touchListenerToHideKeyboard);

        seekBarOutline = (IndicatorSeekBar) dialogView.findViewById(R.id.seekBarOutline);
        // Six outline ticks: off, four numbered widths, then fill.
        String[] ticks2 = new String[]{
                getString(R.string.off),
                "1",
                "2",
                "3",
                "4",
                getString(R.string.fill),
        };
        seekBarOutline.customTickTexts(ticks2);
        seekBarOutline.setIndicatorTextFormat("${TICK_TEXT}");
        seekBarOutline.setOnTouchListener(touchListenerToHideKeyboard);


        seekBarMaxLines = (IndicatorSeekBar) dialogView.findViewById(R.id.seekBarMaxLines);
        // Eleven max-line ticks, where the first one is labelled auto and the rest are counts 1 to
        // 10.
        String[] maxLinesTicks = new String[]{
                activity.getString(R.string.auto),
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
        };
        seekBarMaxLines.customTickTexts(maxLinesTicks);
        seekBarMaxLines.setIndicatorTextFormat("${TICK_TEXT}");
        seekBarMaxLines.setOnTouchListener(touchListenerToHideKeyboard);


        LinearLayout linearSavePreset = (LinearLayout) dialogView.findViewById(R.id.linearSavePreset);
        linearSavePreset.setOnTouchListener(touchListenerToHideKeyboard);
        linearSavePreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preset comes from the current control values rather than captionData, so
                // slider positions not yet stored are included; the default name is a timestamp
                // with reserved filename characters removed.
                CaptionData data = TextSettingsFragmentV3.this.getSetValues();
                String title = "Preset " + TextHelper.makeTimeStamp();
                String filename = TextHelper.removeReservedFilenameChars(title);
                CaptionPresetStorage.showStorePresetDialog(TextSettingsFragmentV3.this.getActivity(), data, filename, presetAddedListener);
                AnalitycsHelper.trackEvent(TextSettingsFragmentV3.this.activity, "CaptionData", "button", "save preset", null);
            }
        });


        LinearLayout linearFontManager = (LinearLayout) dialogView.findViewById(R.id.linearFontManager);
        linearFontManager.setOnTouchListener(touchListenerToHideKeyboard);
        linearFontManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read by onResume here and in the dialog to reload fonts after
                // returning from the editor.
                GeneratorActHelper.fontEditorOpened = true;
                Intent intent = new Intent(TextSettingsFragmentV3.this.getActivity(), FontEditorActivityV2.class);
                activity.startActivity(intent);
            }
        });



    }


    private void setupFontSpinner() {
        fontSpinner = (AppCompatSpinner) dialogView.findViewById(R.id.fontSpinner);
        // fontNamesList backs the adapter and updateFontList changes it in place, so the adapter
        // sees the new names; the selected spinner position is stored as fontType.
        fontNamesList = FontHelper.getFontNamesList(activity);
        textFontAdapter = new TextFontAdapter(activity, R.layout.text_font_spinner_v3, R.id.text, fontNamesList);
        textFontAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
        fontSpinner.setAdapter(textFontAdapter);
        fontSpinner.setOnTouchListener(touchListenerToHideKeyboard);
    }

    private void setupLineHeightSpinner(){
        lineHeightSpinner = (AppCompatSpinner) dialogView.findViewById(R.id.lineHeightSpinner);
        List<String> lineHeightNames = new ArrayList<>();
        lineHeightNames.add(activity.getString(R.string.small));
        lineHeightNames.add(activity.getString(R.string.normal));
        lineHeightNames.add(activity.getString(R.string.large));
        lineHeightNames.add(activity.getString(R.string.huge));
        ArrayAdapter<String> lineHeightAdapter = new ArrayAdapter(activity, R.layout.text_font_spinner_v3, lineHeightNames);
        lineHeightAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
        lineHeightSpinner.setAdapter(lineHeightAdapter);
        lineHeightSpinner.setOnTouchListener(touchListenerToHideKeyboard);

    }



    private void setupUppercase() {
        imageUppercase = (ImageView) dialogView.findViewById(R.id.imageUppercase);
        imageUppercase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle acts only when the state actually changes, and enableUpperCase then
                // swaps both icons.
                if (!captionData.userUperCase) {
                    captionData.userUperCase = true;
                    enableUpperCase();
                }
            }
        });
        imageLowercase = (ImageView) dialogView.findViewById(R.id.imageLowercase);
        imageLowercase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captionData.userUperCase) {
                    captionData.userUperCase = false;
                    enableUpperCase();
                }
            }
        });
    }

    private void enableUpperCase() {
        if (captionData.userUperCase) {
            imageUppercase.setImageResource(R.drawable.ic_uppercase_on);
            imageLowercase.setImageResource(R.drawable.ic_lowercase_off);

        } else {
            imageUppercase.setImageResource(R.drawable.ic_uppercase_off);
            imageLowercase.setImageResource(R.drawable.ic_lowercase_on);
        }

        closeKeyboard(editTextWidth);
    }

    private void setupAlign() {
        imageAlignLeft = (ImageView) dialogView.findViewById(R.id.imageAlignLeft);
        imageAlignLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alignment is stored as the Paint.Align ordinal (LEFT 0, CENTER 1, RIGHT 2),
                // which the cases in switchAlign rely on.
                captionData.alignment = Paint.Align.LEFT.ordinal();
                switchAlign();
            }
        });
        imageAlignCenter = (ImageView) dialogView.findViewById(R.id.imageAlignCenter);
        imageAlignCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionData.alignment = Paint.Align.CENTER.ordinal();
                switchAlign();
            }
        });
        imageAlignRight = (ImageView) dialogView.findViewById(R.id.imageAlignRight);
        imageAlignRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captionData.alignment = Paint.Align.RIGHT.ordinal();
                switchAlign();
            }
        });
    }

    private void switchAlign() {
        // Any other stored value matches no case and leaves all three icons as they were.
        switch (captionData.alignment) {
            case 0:     //left
                imageAlignLeft.setImageResource(R.drawable.ic_align_left_on);
                imageAlignCenter.setImageResource(R.drawable.ic_align_center_off);
                imageAlignRight.setImageResource(R.drawable.ic_align_right_off);
                break;
            case 1:     //center
                imageAlignLeft.setImageResource(R.drawable.ic_align_left_off);
                imageAlignCenter.setImageResource(R.drawable.ic_align_center_on);
                imageAlignRight.setImageResource(R.drawable.ic_align_right_off);
                break;
            case 2:     //right
                imageAlignLeft.setImageResource(R.drawable.ic_align_left_off);
                imageAlignCenter.setImageResource(R.drawable.ic_align_center_off);
                imageAlignRight.setImageResource(R.drawable.ic_align_right_on);
                break;
        }

        closeKeyboard(editTextWidth);
    }


    private void setSliderValues() {
        // Stored values are used directly as progress, the reverse of the reads in getSetValues.
        seekBarFontSize.setProgress(captionData.fontSize);
        seekBarMaxLines.setProgress(captionData.maxLines);
        seekBarOutline.setProgress(captionData.outlineSize);
    }

    private void setTextWidth() {
        // Only the first call records originalTextWidth; later calls, such as onStart after
        // onStop, refresh lastWidthText alone, so the original text stays fixed for the fragment's
        // life.
        if (originalTextWidth == null) {
            originalTextWidth = TextHelper.getStringWithoutColon(captionData.width);
            lastWidthText = originalTextWidth;
        } else {
            lastWidthText = TextHelper.getStringWithoutColon(captionData.width);
        }
        editTextWidth.setText(lastWidthText);
    }

    // Parses the entered width, clamps it to 10..150 and keeps the last valid value on bad input
    private void procesTextWidthString(CharSequence s) {
        String result = lastWidthText;
        try {
            // Example: "37.6" rounds to 38 and is kept, "5" becomes 10, "200" becomes 150; "abc"
            // or an empty field throws, and the result stays at lastWidthText.
            int newWidth = Math.round(Float.parseFloat(s.toString()));
            if (newWidth < 10) {
                newWidth = 10;
            }
            if (newWidth > 150) {
                newWidth = 150;
            }
            result = TextHelper.getStringWithoutColon(newWidth);

            lastWidthText = result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The field is rewritten in every case, so it always shows the accepted value.
        editTextWidth.setText(result);
    }

    private void closeKeyboard(View v) {
        try {
            GraficniHelper.closeSoftInput(activity, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CaptionData getSetValues() {
        // Starts from a copy, so fields set by the toggles carry over; before the views exist
        // (seekBarFontSize null) the copy is returned unchanged.
        CaptionData data = CaptionData.makeCopy(captionData);
        if (seekBarFontSize != null) {
            data.fontSize = seekBarFontSize.getProgress();
            data.outlineSize = seekBarOutline.getProgress();

            data.fontType = fontSpinner.getSelectedItemPosition();

            data.width = getTextWidth();
            data.maxLines = seekBarMaxLines.getProgress();
        }
        return data;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (captionData != null) {
            setValues();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume");
        updateFontList();
    }

    @Override
    public void onStop() {
        // Saves the control values before stopping so that onStart can put them back if the view
        // is shown again.
        captionData = getSetValues();
        super.onStop();
    }

    private void updateFontList() {
        // Runs only after the font editor was opened; the font index is re-mapped first so the
        // spinner selection after reloading points at the same font.
        if (GeneratorActHelper.fontEditorOpened && captionData != null) {
            //fix sort
            FontHelper.fixCaptionSortedFontIndex(activity, captionData, GeneratorActHelper.lastFontArray);

            ArrayList<String> newList = FontHelper.getFontNamesList(activity);
            fontNamesList.clear();
            fontNamesList.addAll(newList);
            // Typefaces are reloaded before notifyDataSetChanged so the redrawn rows use the new
            // fonts.
            textFontAdapter.setUpTyfaces(activity);
            fontSpinner.setSelection(captionData.fontType);
            textFontAdapter.notifyDataSetChanged();
        }
    }

    private void setValues() {
        enableUpperCase();
        switchAlign();
        fontSpinner.setSelection(captionData.fontType);
        setSliderValues();
        setTextWidth();
    }

    private float getTextWidth() {
        // Commits the field text first, so an edit not yet confirmed still counts.
        procesTextWidthString(editTextWidth.getText());
        // Unchanged text returns the stored float unrounded; otherwise the accepted text is parsed
        // and rounded, falling back to the stored width if parsing fails.
        if (originalTextWidth.equals(lastWidthText)) {
            return captionData.width;
        } else {
            float result = captionData.width;
            try {
                result = Math.round(Float.parseFloat(lastWidthText));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }


    /**
     * Shared by the seek bars, the font spinner and the buttons: any touch first commits the width
     * text, then hides the keyboard, and returning false lets the touch still reach the view.
     */
    private View.OnTouchListener touchListenerToHideKeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            procesTextWidthString(editTextWidth.getText());
            closeKeyboard(editTextWidth);
            return false;
        }
    };


}
