/*
 * Builds the border-settings panel from a LayoutSettings object: onCreateView inflates the layout,
 * fills four spinners (top, bottom, left, right) with the same 31 percentage labels, and copies
 * the stored flags and indices into the spinners and check boxes. Two helpers keep the controls
 * consistent. updateSpinnersEnabled greys out the spinners while auto border or make-square is
 * checked. updateCaptionEnabled enables the caption box only while some border option is active.
 * Spinners and boxes get BorderSpinnerListener and BorderCheckListener instances bound to this
 * fragment, and every view field stays null until onCreateView runs with non-null settings.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obletix.MemeGenerator.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BorderSettingsFragment extends BaseFragment {
    /**
     * Read only in onCreateView, so it must be set before the view is created; when false the
     * auto-border box is hidden and forced unchecked.
     */
    public boolean autoBorderAvailable = false;
    public AppCompatCheckBox autoBorderCheckBox;
    public AppCompatCheckBox dontAdjustCaptionCheckBox;
    public Spinner leftSpinner;
    public AppCompatCheckBox makeSquareBordersCheckBox;
    public AppCompatCheckBox makeSquareCheckBox;
    /**
     * Source of every initial value; when null, onCreateView returns the bare layout and assigns
     * no view field.
     */
    public LayoutSettings settings;
    public Spinner bottomSpinner;
    public Spinner rightSpinner;
    public AppCompatCheckBox roundedCornersCheckBox;
    public Spinner topSpinner;

    /**
     * Auto border locks out the spinners and both square boxes, while make-square locks out only
     * the spinners. Returns at once while autoBorderCheckBox is null; once it is set, onCreateView
     * has already assigned the other views.
     */
    public final void updateSpinnersEnabled() {
        AppCompatCheckBox appCompatCheckBox = this.autoBorderCheckBox;
        if (appCompatCheckBox == null) {
            return;
        }
        boolean isChecked = appCompatCheckBox.isChecked();
        // Example: auto border off and make-square on gives false, so all four spinners are
        // disabled while the square boxes stay enabled.
        boolean spinnersEnabled = !isChecked && !this.makeSquareCheckBox.isChecked();
        this.topSpinner.setEnabled(spinnersEnabled);
        this.bottomSpinner.setEnabled(spinnersEnabled);
        this.leftSpinner.setEnabled(spinnersEnabled);
        this.rightSpinner.setEnabled(spinnersEnabled);
        this.makeSquareCheckBox.setEnabled(!isChecked);
        this.makeSquareBordersCheckBox.setEnabled(!isChecked);
    }

    /**
     * The box is enabled when any border is in effect: auto border checked, make-square checked,
     * any spinner past index 0, or square-with-borders checked. A null autoBorderCheckBox counts
     * as unchecked, since onCreateView first calls this before looking that box up.
     */
    public final void updateCaptionEnabled() {
        if (this.dontAdjustCaptionCheckBox != null) {
            boolean isEnabled = this.dontAdjustCaptionCheckBox.isEnabled();
            AppCompatCheckBox appCompatCheckBox = this.autoBorderCheckBox;
            boolean isChecked = appCompatCheckBox != null && appCompatCheckBox.isChecked();
            if (this.makeSquareCheckBox.isChecked()) {
                isChecked = true;
            }
            if (this.topSpinner.getSelectedItemPosition() > 0) {
                isChecked = true;
            }
            if (this.leftSpinner.getSelectedItemPosition() > 0) {
                isChecked = true;
            }
            if (this.rightSpinner.getSelectedItemPosition() > 0) {
                isChecked = true;
            }
            if (this.bottomSpinner.getSelectedItemPosition() > 0) {
                isChecked = true;
            }
            if (this.makeSquareBordersCheckBox.isChecked()) {
                isChecked = true;
            }
            this.dontAdjustCaptionCheckBox.setEnabled(isChecked);
            // Disabling always clears the box. Re-enabling a box that was disabled restores the
            // check only when settings.rememberDontAdjustCaption is set. Example: all spinners at
            // 0 and both square boxes off disables and unchecks it; picking top index 2 re-enables
            // it and, with the remember flag on, checks it again.
            if (!isChecked) {
                this.dontAdjustCaptionCheckBox.setChecked(false);
            } else if (!isEnabled && this.settings.rememberDontAdjustCaption) {
                this.dontAdjustCaptionCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ActivityContext2 q = getHostActivity();
        View inflate = layoutInflater.inflate(R.layout.fragment_border_settings_v3, viewGroup, false);
        if (this.settings != null) {
            // One label for each size index 0 to 30, shared by all four spinners.
            String[] strArr = new String[31];
            for (int i = 0; i < 31; i++) {
                float a = LayoutSettings.sizeForIndex(i);
                float abs = Math.abs(a - ((float) Math.round(a)));
                String str = " %";
                // Sizes within 0.01 of a whole number print as that integer with no grouping, e.g.
                // 2.996 becomes "3 %". Others use pattern #.# with a forced '.' separator, e.g.
                // 2.5 becomes "2.5 %", so labels don't follow the device locale.
                if (abs < 0.01f) {
                    int round = Math.round(a);
                    NumberFormat instance = NumberFormat.getInstance(Locale.ENGLISH);
                    instance.setGroupingUsed(false);
                    StringBuilder sb = new StringBuilder(instance.format((long) round));
                    sb.append(str);
                    strArr[i] = sb.toString();
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setDecimalSeparator('.');
                    decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                    StringBuilder sb2 = new StringBuilder(decimalFormat.format((double) a));
                    sb2.append(str);
                    strArr[i] = sb2.toString();
                }
            }
            this.topSpinner = (Spinner) inflate.findViewById(R.id.spinnerTop);
            this.bottomSpinner = (Spinner) inflate.findViewById(R.id.spinnerBottom);
            // Each spinner gets its own adapter, though all four read the same label array.
            ArrayAdapter arrayAdapter = new ArrayAdapter(q, R.layout.text_font_spinner_v3, strArr);
            arrayAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            ArrayAdapter arrayAdapter2 = new ArrayAdapter(q, R.layout.text_font_spinner_v3, strArr);
            arrayAdapter2.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            this.topSpinner.setAdapter(arrayAdapter);
            this.bottomSpinner.setAdapter(arrayAdapter2);
            this.leftSpinner = (Spinner) inflate.findViewById(R.id.spinnerLeft);
            this.rightSpinner = (Spinner) inflate.findViewById(R.id.spinnerRight);
            ArrayAdapter arrayAdapter3 = new ArrayAdapter(q, R.layout.text_font_spinner_v3, strArr);
            arrayAdapter3.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            ArrayAdapter arrayAdapter4 = new ArrayAdapter(q, R.layout.text_font_spinner_v3, strArr);
            arrayAdapter4.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            this.leftSpinner.setAdapter(arrayAdapter3);
            this.rightSpinner.setAdapter(arrayAdapter4);
            AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) inflate.findViewById(R.id.checkMakeSquare);
            this.makeSquareCheckBox = appCompatCheckBox;
            appCompatCheckBox.setChecked(this.settings.makeSquare);
            AppCompatCheckBox appCompatCheckBox2 = (AppCompatCheckBox) inflate.findViewById(R.id.checkMakeSquareWithBorders);
            this.makeSquareBordersCheckBox = appCompatCheckBox2;
            appCompatCheckBox2.setChecked(this.settings.makeSquareWithBorders);
            ArrayList arrayList = new ArrayList();
            arrayList.add(this.topSpinner);
            arrayList.add(this.bottomSpinner);
            arrayList.add(this.leftSpinner);
            arrayList.add(this.rightSpinner);
            for (int i = 0; i < arrayList.size(); i++) {
                ((Spinner) arrayList.get(i)).setOnItemSelectedListener(new BorderSpinnerListener(this, 0));
            }
            // With make-square on, the spinners are disabled and their stored indices are not
            // applied.
            if (this.makeSquareCheckBox.isChecked()) {
                this.topSpinner.setEnabled(false);
                this.bottomSpinner.setEnabled(false);
                this.leftSpinner.setEnabled(false);
                this.rightSpinner.setEnabled(false);
            } else {
                this.topSpinner.setEnabled(true);
                this.bottomSpinner.setEnabled(true);
                this.leftSpinner.setEnabled(true);
                this.rightSpinner.setEnabled(true);
                LayoutSettings layoutSettings = this.settings;
                // Under auto border the top spinner shows the index for autoBorderSize instead of
                // the saved topIndex; the other three always use their saved indices.
                if (layoutSettings.autoBorder) {
                    this.topSpinner.setSelection(LayoutSettings.indexForSize(layoutSettings.autoBorderSize));
                } else {
                    this.topSpinner.setSelection(layoutSettings.topIndex);
                }
                this.bottomSpinner.setSelection(this.settings.bottomIndex);
                this.leftSpinner.setSelection(this.settings.leftIndex);
                this.rightSpinner.setSelection(this.settings.rightIndex);
            }
            // Listeners are attached only after the earlier setChecked calls, so those initial
            // states reach no listener.
            this.makeSquareCheckBox.setOnCheckedChangeListener(new BorderCheckListener(this, 0));
            this.makeSquareBordersCheckBox.setOnCheckedChangeListener(new BorderCheckListener(this, 1));
            this.dontAdjustCaptionCheckBox = (AppCompatCheckBox) inflate.findViewById(R.id.checkDontAdjustCaption);
            this.dontAdjustCaptionCheckBox.setChecked(this.settings.dontAdjustCaption);
            // This pass runs before autoBorderCheckBox is assigned, so it counts only the spinners
            // and square boxes; the call at the end repeats it with auto border included.
            updateCaptionEnabled();
            AppCompatCheckBox appCompatCheckBox3 = (AppCompatCheckBox) inflate.findViewById(R.id.checkRoundedCorners);
            this.roundedCornersCheckBox = appCompatCheckBox3;
            appCompatCheckBox3.setChecked(this.settings.roundedCorners);
            this.autoBorderCheckBox = (AppCompatCheckBox) inflate.findViewById(R.id.checkAutoBorder);
            // When unavailable, the box gets no listener and stays unchecked, so both update
            // methods treat auto border as off.
            if (this.autoBorderAvailable) {
                this.autoBorderCheckBox.setVisibility(View.VISIBLE);
                this.autoBorderCheckBox.setChecked(this.settings.autoBorder);
                this.autoBorderCheckBox.setOnCheckedChangeListener(new BorderCheckListener(this, 2));
            } else {
                this.autoBorderCheckBox.setVisibility(View.GONE);
                this.autoBorderCheckBox.setChecked(false);
            }
            // Applies the auto-border lockout, which the make-square block above does not
            // consider.
            updateSpinnersEnabled();
            updateCaptionEnabled();
        }
        return inflate;
    }
}
