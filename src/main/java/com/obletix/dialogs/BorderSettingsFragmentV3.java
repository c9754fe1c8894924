/*
 * Builds the border-settings tab. Four spinners choose the top, bottom, left and right border
 * sizes from 31 percent labels, and checkboxes select the square modes, caption adjustment and
 * rounded corners. The widgets are seeded from the MemeData given to newInstance and left public,
 * because the owning dialog reads their state directly when OK is pressed; this fragment only
 * reads MemeData. Listeners make checking either square option clear the other, disable the
 * spinners in plain square mode and enable the caption checkbox only when some border is set.
 */
package com.obletix.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obletix.data.MemeData;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class BorderSettingsFragmentV3 extends Fragment {
    /**
     * Set only by newInstance; when it is null, onCreateView returns the bare layout and every
     * widget field stays null.
     */
    private MemeData memeData;

    public AppCompatCheckBox checkMakeSquare;
    public Spinner spinnerTop;
    public Spinner spinnerBottom;
    public Spinner spinnerLeft;
    public Spinner spinnerRight;
    public AppCompatCheckBox checkDontAdjustCaption;
    public AppCompatCheckBox checkMakeSquareWithBorders;
    public AppCompatCheckBox checkRoundedCorners;

    public static BorderSettingsFragmentV3 newInstance(MemeData memeData) {
        BorderSettingsFragmentV3 fragment = new BorderSettingsFragmentV3();
        fragment.memeData = memeData;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_border_settings_v3, container, false);

        if (memeData != null) {
            // One label array feeds all four spinners, so a spinner position equals the index
            // stored in memeData.borderTop and its siblings.
            String[] panel_text_array = getBorderPercentStringArray(activity);

            spinnerTop = (Spinner) rootView.findViewById(R.id.spinnerTop);
            spinnerBottom = (Spinner) rootView.findViewById(R.id.spinnerBottom);
            // Each spinner gets its own adapter over the shared labels.
            ArrayAdapter<String> spinnerTopArrayAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner_v3, panel_text_array);
            spinnerTopArrayAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            ArrayAdapter<String> spinnerBottomArrayAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner_v3, panel_text_array);
            spinnerBottomArrayAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            spinnerTop.setAdapter(spinnerTopArrayAdapter);
            spinnerBottom.setAdapter(spinnerBottomArrayAdapter);

            spinnerLeft = (Spinner) rootView.findViewById(R.id.spinnerLeft);
            spinnerRight = (Spinner) rootView.findViewById(R.id.spinnerRight);
            ArrayAdapter<String> spinnerLeftArrayAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner_v3, panel_text_array);
            spinnerLeftArrayAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            ArrayAdapter<String> spinnerRightArrayAdapter = new ArrayAdapter<String>(activity, R.layout.text_font_spinner_v3, panel_text_array);
            spinnerRightArrayAdapter.setDropDownViewResource(R.layout.text_font_spinner_drop_v3);
            spinnerLeft.setAdapter(spinnerLeftArrayAdapter);
            spinnerRight.setAdapter(spinnerRightArrayAdapter);

            checkMakeSquare = (AppCompatCheckBox) rootView.findViewById(R.id.checkMakeSquare);
            checkMakeSquare.setChecked(memeData.borderSquare);

            checkMakeSquareWithBorders = (AppCompatCheckBox) rootView.findViewById(R.id.checkMakeSquareWithBorders);
            checkMakeSquareWithBorders.setChecked(memeData.borderSquareWithOtherBorders);

            // All four spinners get the same listener, so any size change re-evaluates the caption
            // checkbox.
            ArrayList<Spinner> spinnerList = new ArrayList<>();
            spinnerList.add(spinnerTop);
            spinnerList.add(spinnerBottom);
            spinnerList.add(spinnerLeft);
            spinnerList.add(spinnerRight);

            for (int i = 0; i < spinnerList.size(); i++) {
                spinnerList.get(i).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        fixDontAdjustCaptionVisibilty();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        fixDontAdjustCaptionVisibilty();
                    }
                });
            }


            // In square mode the spinners are disabled and not moved to the stored sizes, so they
            // stay at position 0. For example, borderSquare true with borderTop 5 shows 0, and
            // pressing OK writes 0 back.
            if (checkMakeSquare.isChecked()) {
                spinnerTop.setEnabled(false);
                spinnerBottom.setEnabled(false);
                spinnerLeft.setEnabled(false);
                spinnerRight.setEnabled(false);
            } else {
                spinnerTop.setEnabled(true);
                spinnerBottom.setEnabled(true);
                spinnerLeft.setEnabled(true);
                spinnerRight.setEnabled(true);

                spinnerTop.setSelection(memeData.borderTop);
                spinnerBottom.setSelection(memeData.borderBottom);
                spinnerLeft.setSelection(memeData.borderLeft);
                spinnerRight.setSelection(memeData.borderRight);
            }


            // Checking this clears checkMakeSquareWithBorders, whose own listener then runs with
            // false and only rechecks the caption state.
            checkMakeSquare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        spinnerTop.setEnabled(false);
                        spinnerBottom.setEnabled(false);
                        spinnerLeft.setEnabled(false);
                        spinnerRight.setEnabled(false);
                        checkMakeSquareWithBorders.setChecked(false);
                    } else {
                        spinnerTop.setEnabled(true);
                        spinnerBottom.setEnabled(true);
                        spinnerLeft.setEnabled(true);
                        spinnerRight.setEnabled(true);
                    }
                    fixDontAdjustCaptionVisibilty();
                }
            });

            // Checking this clears checkMakeSquare, whose listener then re-enables the four
            // spinners. Both listeners are attached after the stored values are applied, so the
            // initial setChecked calls trigger neither.
            checkMakeSquareWithBorders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkMakeSquare.setChecked(false);
                    }
                    fixDontAdjustCaptionVisibilty();
                }
            });

            checkDontAdjustCaption = (AppCompatCheckBox) rootView.findViewById(R.id.checkDontAdjustCaption);
            checkDontAdjustCaption.setChecked(memeData.dontAdjustForBorder);
            // Run once after the stored value is applied, so a stored true is cleared when no
            // border is set.
            fixDontAdjustCaptionVisibilty();

            checkRoundedCorners = (AppCompatCheckBox) rootView.findViewById(R.id.checkRoundedCorners);
            checkRoundedCorners.setChecked(memeData.borderRoundCorners);
        }

        return rootView;
    }


    private void fixDontAdjustCaptionVisibilty() {
        // The enabled state before this call, used to detect the change from disabled to enabled.
        boolean oldCheckVisibilty = checkDontAdjustCaption.isEnabled();
        boolean newCheckVisibilty = false;

        // Either square mode, or any spinner above position 0, counts as having a border.
        if (checkMakeSquare.isChecked()) {
            newCheckVisibilty = true;
        }
        if (spinnerTop.getSelectedItemPosition() > 0) {
            newCheckVisibilty = true;
        }
        if (spinnerLeft.getSelectedItemPosition() > 0) {
            newCheckVisibilty = true;
        }
        if (spinnerRight.getSelectedItemPosition() > 0) {
            newCheckVisibilty = true;
        }
        if (spinnerBottom.getSelectedItemPosition() > 0) {
            newCheckVisibilty = true;
        }
        if (checkMakeSquareWithBorders.isChecked()) {
            newCheckVisibilty = true;
        }

        checkDontAdjustCaption.setEnabled(newCheckVisibilty);
        // Disabling also unchecks, so after this call a disabled checkbox is never left checked.
        if (!newCheckVisibilty) {
            checkDontAdjustCaption.setChecked(false);
        } else {
            // A multi-panel meme gets the box checked automatically only when it goes from
            // disabled to enabled. For example, with all spinners at 0, picking top position 3
            // enables and checks it, while a later change to the left spinner leaves the user's
            // choice alone.
            if (!oldCheckVisibilty && memeData.isMultiPanelMeme) {
                checkDontAdjustCaption.setChecked(true);
            }
        }
    }


    private String[] getBorderPercentStringArray(Context context) {
        // 31 entries, positions 0 to 30, which match the border indices MemeData stores.
        int item_count = 31;

        String[] sizeStringArray = new String[item_count];
        for (int i = 0; i < item_count; i++) {
            sizeStringArray[i] = MemeData.getBorderPercentAsString(i) + " %";
        }
        return sizeStringArray;
    }
}
