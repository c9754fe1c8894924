/*
 * Settings screen for one text style. onCreateView inflates the layout once and wires the
 * spinners, seek bars, icon buttons and width field to shared listeners. onStart and onResume copy
 * the current SettingsModel into those controls, and buildSettings reads them back into a copy of
 * the model. Icon clicks write case and alignment straight into textStyle, while seek bars,
 * spinners and width are collected only when buildSettings runs, as when the save-preset row is
 * clicked and the result goes to presetHelper. Most touches and edits also hide the keyboard
 * through applyToView, and controls are filled only when textStyle is set before onStart.
 */
package unnamed;

import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.warkiz.widget.IndicatorSeekBar;
import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public class TextSettingsFragment extends BaseFragment
{
    public AppCompatSpinner fontSpinner;
    public ImageView uppercaseButton;
    public ImageView lowercaseButton;
    public ImageView alignLeftButton;
    public ImageView alignCenterButton;
    public ImageView alignRightButton;
    public IndicatorSeekBar fontSizeSeekBar;
    public IndicatorSeekBar outlineSeekBar;
    public IndicatorSeekBar maxLinesSeekBar;
    public AppCompatSpinner lineHeightSpinner;
    /**
     * Receives the model built on a save-preset click, so it must be set before that row can be
     * clicked.
     */
    public SettingsCallback presetHelper;
    public EditText widthEditText;
    /**
     * Inflated on the first onCreateView and reused afterwards, so later calls re-attach listeners
     * to the same views.
     */
    public View rootView = null;
    /**
     * Width text captured on the first onStart that has a style; buildSettings compares it with
     * widthValue to decide whether the user changed the width.
     */
    public String initialWidth = null;
    /**
     * Width as shown in widthEditText; applyWidthInput replaces it only when the input parses, so
     * invalid input restores the previous value.
     */
    public String widthValue;
    /**
     * Same list object the font adapter displays; onResume refills it in place so the adapter sees
     * the new names.
     */
    public ArrayList fontList;
    public FontSpinnerAdapter fontAdapter;
    /**
     * Model being edited; icon clicks change it directly, not a copy.
     */
    public SettingsModel textStyle;
    public HostActivity host;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container)
    {
        Log.i("TextSettingsFragmentV3","onCreateView");

        host = getHostActivity();
        // Inflating only when rootView is null keeps the same view tree across repeated
        // onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_text_settings_v4, null);
        }

        widthEditText = (EditText) rootView.findViewById(R.id.editTextWidth);
        // Pressing the editor action and leaving the field both run applyWidthInput, so typed
        // widths are clamped either way.
        widthEditText.setOnEditorActionListener(new LabelEditorActionHandler(this));
        widthEditText.setOnFocusChangeListener(new LabelFocusChangeListener(this));

        uppercaseButton = rootView.findViewById(R.id.imageUppercase);
        uppercaseButton.setOnClickListener(new ControlClickListener(this));
        lowercaseButton = rootView.findViewById(R.id.imageLowercase);
        lowercaseButton.setOnClickListener(new ControlClickListener(this));

        alignLeftButton = rootView.findViewById(R.id.imageAlignLeft);
        alignLeftButton.setOnClickListener(new ControlClickListener(this));
        alignCenterButton = rootView.findViewById(R.id.imageAlignCenter);
        alignCenterButton.setOnClickListener(new ControlClickListener(this));
        alignRightButton = rootView.findViewById(R.id.imageAlignRight);
        alignRightButton.setOnClickListener(new ControlClickListener(this));

        //load fonts
        fontSpinner = (AppCompatSpinner) rootView.findViewById(R.id.fontSpinner);
        fontList = FontUtils.getFontFamilyNames(host);
        fontAdapter = new FontSpinnerAdapter(host,fontList);
        fontAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
        fontSpinner.setAdapter(fontAdapter);
        // Touching the spinner or any seek bar hides the keyboard before the control reacts.
        fontSpinner.setOnTouchListener(touchListener);

        fontSizeSeekBar = (IndicatorSeekBar)rootView.findViewById(R.id.seekBarFontSize);
        // Nine tick labels alternate a size name and the same name with a plus; the bar's progress
        // is stored as textAlignment by buildSettings and restored from it by ViewRunnable.
        String[] customSections = new String[] {getStringRes(R.string.tiny), getStringRes(R.string.tiny) + "+", getStringRes(R.string.small),getStringRes(R.string.small) + "+", getStringRes(R.string.normal), getStringRes(R.string.normal) + "+",getStringRes(R.string.large),getStringRes(R.string.large) + "+",getStringRes(R.string.huge)};
        fontSizeSeekBar.customTickTexts(customSections);

        fontSizeSeekBar.setIndicatorTextFormat("");
        fontSizeSeekBar.setOnTouchListener(touchListener);

        //outline settings
        outlineSeekBar = (IndicatorSeekBar)rootView.findViewById(R.id.seekBarOutline);
        // Six ticks, off, four widths and fill; the progress is stored as lineSpacing.
        String[] outlineSections = new String[] {getStringRes(R.string.off), "1","2","3","4",getStringRes(R.string.fill)};
        outlineSeekBar.customTickTexts(outlineSections);
        outlineSeekBar.setIndicatorTextFormat("");
        outlineSeekBar.setOnTouchListener(touchListener);

        // Eleven labels for the max-lines bar, auto followed by 1 to 10; its progress is stored as
        // mode.
        String[] menuDismode = new String[] {host.getString(R.string.auto),"1","2","3","4","5","6","7","8","9","10"};

        maxLinesSeekBar = (IndicatorSeekBar)rootView.findViewById(R.id.seekBarMaxLines);
        maxLinesSeekBar.customTickTexts(menuDismode);
        maxLinesSeekBar.setIndicatorTextFormat("");
        maxLinesSeekBar.setOnTouchListener(touchListener);

        //button listeners
        LinearLayout linearScaling = (LinearLayout) rootView.findViewById(R.id.linearSavePreset);
        // Clicking the save-preset row builds the settings and hands them to presetHelper; the
        // font-manager row only hides the keyboard in ControlClickListener.
        linearScaling.setOnTouchListener(touchListener);
        linearScaling.setOnClickListener(new ControlClickListener(this));
        LinearLayout linearFontManager = (LinearLayout) rootView.findViewById(R.id.linearFontManager);
        linearFontManager.setOnTouchListener(touchListener);
        linearFontManager.setOnClickListener(new ControlClickListener(this));

        //line height spinenr
        lineHeightSpinner = (AppCompatSpinner) rootView.findViewById(R.id.lineHeightSpinner);

        // The selected position, not the text, is stored as scaleMode, so reordering these six
        // entries changes the meaning of saved values.
        ArrayList<String> lineHeightList = new ArrayList<String>();
        lineHeightList.add(host.getString(R.string.percent90));
        lineHeightList.add(host.getString(R.string.normal));
        lineHeightList.add(host.getString(R.string.percent125));
        lineHeightList.add(host.getString(R.string.percent150));
        lineHeightList.add(host.getString(R.string.percent200));
        lineHeightList.add(host.getString(R.string.percent300));

        ArrayAdapter lineHeightAdapter = new ArrayAdapter(host, R.layout.text_font_spinner_v3, lineHeightList);
        lineHeightAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
        lineHeightSpinner.setAdapter(lineHeightAdapter);
        lineHeightSpinner.setOnTouchListener(touchListener);

        return rootView;
    }

    @Override
    public final void onResume()
    {
        resumed = true;
        Log.i("TextSettingsFragmentV3","onResume");
        // Refreshes only when Base642.ready is set and a style exists: the style's typeface index
        // is resolved first, then fontList is cleared and refilled so the adapter keeps its list
        // object, and textStyle.gravity is reselected as the font position.
        if (Base642.ready && textStyle != null)
        {
            FontUtils.resolveTypefaceIndex(host, textStyle, Base642.typefaces);
            ArrayList list = FontUtils.getFontFamilyNames(host);
            fontList.clear();
            fontList.addAll(list);
            fontAdapter.typefaceList = FontUtils.getTypefaces(fontAdapter.getContext());
            fontSpinner.setSelection(textStyle.gravity);
            fontAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStart()
    {
        resumed = true;
        if (textStyle != null)
        {
            updateCaseIcons();
            updateAlignIcons();
            fontSpinner.setSelection(textStyle.gravity);

            // The seek bars stay hidden until ViewRunnable sets their progress 300 ms later and
            // shows them.
            fontSizeSeekBar.setVisibility(View.INVISIBLE);
            maxLinesSeekBar.setVisibility(View.INVISIBLE);
            outlineSeekBar.setVisibility(View.INVISIBLE);

            fontSizeSeekBar.postDelayed(new ViewRunnable(this), 300);
            // The baseline is taken only on the first start; later starts refresh widthValue
            // alone, so a width of 80.4 saved earlier and 95 now gives initialWidth "80" and
            // widthValue "95", which buildSettings treats as a change.
            if (initialWidth == null) {
                this.initialWidth = NumberUtils.formatNumber(Math.round(textStyle.width));
                this.widthValue = initialWidth;
            } else {
                this.widthValue = NumberUtils.formatNumber(Math.round(textStyle.width));
            }

            widthEditText.setText(widthValue);
            // When locked the width field is disabled and dimmed, and buildSettings forces width
            // and mode regardless of input.
            if (isPremiumLocked())
            {
                widthEditText.setEnabled(false);
                widthEditText.setAlpha(0.4f);
            }
            // scaleMode doubles as the line-height spinner position.
            lineHeightSpinner.setSelection(textStyle.scaleMode);
        }
    }

    /**
     * Hides the keyboard; any exception is printed and swallowed so the calling listener carries
     * on.
     */
    public final void applyToView(View keyboard)
    {
        try
        {

            FontUtils.hideKeyboard(host, keyboard);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a copy of textStyle, so case and alignment set by icon clicks carry over without
     * being read from any control.
     */
    public final SettingsModel buildSettings()
    {
        float mWidth;
        SettingsModel newset = SettingsModel.copy(textStyle);
        // Without created controls the copy is returned unchanged apart from the lock override
        // below.
        if (fontSizeSeekBar != null)
        {
            newset.textAlignment = fontSizeSeekBar.getProgress();
            newset.lineSpacing = outlineSeekBar.getProgress();
            newset.gravity = fontSpinner.getSelectedItemPosition();
            // Reparses and clamps the field text first so widthValue reflects what the user typed.
            applyWidthInput(widthEditText.getText());

            // Needs onStart to have run with a style, since initialWidth is assigned only there.
            // Example: field "200" is clamped to "150", differs from "80", and width becomes 150;
            // an unchanged field keeps textStyle.width unrounded, such as 80.4.
            if (!this.initialWidth.equals(this.widthValue))
            {
                try {
                    mWidth = Math.round(Float.parseFloat(this.widthValue));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mWidth = textStyle.width;
                }
            }
            else
            {
                mWidth = textStyle.width;
            }
            newset.width = mWidth;

            newset.mode = maxLinesSeekBar.getProgress();
            newset.scaleMode = lineHeightSpinner.getSelectedItemPosition();
        }

        // The lock override applies even when controls were never created.
        if (isPremiumLocked()) {
            newset.mode = 0;
            newset.width = 91;
        }

        return newset;
    }

    /**
     * True only when textStyle exists, its changed flag is set and the shared LayoutSettings
     * instance reports locked.
     */
    public final boolean isPremiumLocked()
    {
        boolean isPremiumLocked = false;

        if (textStyle != null)
        {
            if (textStyle.changed)
            {
                if (LayoutSettings.getInstance(false).locked)
                {
                    isPremiumLocked = true;
                }
            }
        }
        return isPremiumLocked;
    }

    public final void applyWidthInput(CharSequence widthInput)
    {
        try
        {
            // Rounds, then clamps to 10..150: "7.6" becomes 8 then 10, "149.5" becomes 150, and
            // "abc" throws so widthValue keeps its old value.
            int newVal = Math.round(Float.parseFloat(widthInput.toString()));
            if (newVal < 10) newVal = 10;
            if (newVal > 150) newVal = 150;
            widthValue = NumberUtils.formatNumber(newVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always rewrites the field, so it shows the clamped value or reverts to the last valid
        // one.
        widthEditText.setText(widthValue);
    }

    public final void updateAlignIcons() {
        // lineCount 0, 1 and 2 light left, center and right; any other value leaves the icons as
        // they were.
        int al = textStyle.lineCount;
        switch (al) {
            case 0:
                alignLeftButton.setImageResource(R.drawable.ic_align_left_on);
                alignCenterButton.setImageResource(R.drawable.ic_align_center_off);
                alignRightButton.setImageResource(R.drawable.ic_align_right_off);
                break;
            case 1:
                alignLeftButton.setImageResource(R.drawable.ic_align_left_off);
                alignCenterButton.setImageResource(R.drawable.ic_align_center_on);
                alignRightButton.setImageResource(R.drawable.ic_align_right_off);
                break;
            case 2:
                alignLeftButton.setImageResource(R.drawable.ic_align_left_off);
                alignCenterButton.setImageResource(R.drawable.ic_align_center_off);
                alignRightButton.setImageResource(R.drawable.ic_align_right_on);
                break;
        }

        applyToView(widthEditText);
    }

    public final void updateCaseIcons() {
        // visible true lights the uppercase icon, false the lowercase one.
        boolean ucase = textStyle.visible;
        if (ucase) {
            uppercaseButton.setImageResource(R.drawable.ic_uppercase_on);
            lowercaseButton.setImageResource(R.drawable.ic_lowercase_off);
        } else {
            uppercaseButton.setImageResource(R.drawable.ic_uppercase_off);
            lowercaseButton.setImageResource(R.drawable.ic_lowercase_on);
        }

        applyToView(widthEditText);
    }

    public final View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            applyToView(widthEditText);
            // Returning false lets the touched view still handle the touch normally.
            return false;
        }
    };

    private class LabelEditorActionHandler implements TextView.OnEditorActionListener
    {
        private TextSettingsFragment fragment;

        public LabelEditorActionHandler(TextSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // apply the typed width and close the keyboard
            applyWidthInput(widthEditText.getText());
            applyToView(widthEditText);
            // Returning false leaves the default editor action handling in place.
            return false;
        }
    }

    private class LabelFocusChangeListener implements View.OnFocusChangeListener {

        private TextSettingsFragment fragment;

        public LabelFocusChangeListener(TextSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Applies width only on focus loss with non-empty text; an empty field is left as is
            // until buildSettings reparses it and restores the last valid value.
            if (!hasFocus) {
                Editable newText = widthEditText.getText();

                if (newText != null && !newText.toString().isEmpty()) {
                    applyWidthInput(newText);
                }
            }
        }
    }

    private class ViewRunnable implements Runnable
    {
        private TextSettingsFragment fragment;

        public ViewRunnable(TextSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * Reads textStyle when it runs, 300 ms after onStart, not when it was posted.
         */
        @Override
        public void run()
        {
            // the seek bars stay hidden in onStart until their values are set
            fontSizeSeekBar.setProgress(textStyle.textAlignment);
            outlineSeekBar.setProgress(textStyle.lineSpacing);
            maxLinesSeekBar.setProgress(textStyle.mode);
            fontSizeSeekBar.setVisibility(View.VISIBLE);
            maxLinesSeekBar.setVisibility(View.VISIBLE);
            outlineSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public class ControlClickListener implements View.OnClickListener
    {
        private TextSettingsFragment fragment;

        public ControlClickListener(TextSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            // Image buttons write case or alignment into textStyle by view id and refresh the
            // matching icons.
            if (v instanceof ImageView)
            {
                if (((ImageView)v).getId() == R.id.imageUppercase) {
                    textStyle.visible = true;
                    updateCaseIcons();
                } else if (((ImageView)v).getId() == R.id.imageLowercase) {
                    textStyle.visible = false;
                    updateCaseIcons();
                } else if (((ImageView)v).getId() == R.id.imageAlignLeft) {
                    textStyle.lineCount = 0;
                    updateAlignIcons();
                } else if (((ImageView)v).getId() == R.id.imageAlignCenter) {
                    textStyle.lineCount = 1;
                    updateAlignIcons();
                } else if (((ImageView)v).getId() == R.id.imageAlignRight) {
                    textStyle.lineCount = 2;
                    updateAlignIcons();
                }
            }
            else if (v instanceof LinearLayout)
            {
                // Any row click hides the keyboard first; only the save-preset row then builds and
                // saves settings.
                applyToView(widthEditText);
                if ((v.getId() == R.id.linearSavePreset))
                {
                    SettingsModel newset = buildSettings();
                    presetHelper.savePresetA(newset);
                }
            }
        }
    }
}
