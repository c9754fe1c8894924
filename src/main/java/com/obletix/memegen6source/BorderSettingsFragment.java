/*
 * Builds the border settings tab: four spinners choose the top, bottom, left and right border
 * sizes, and checkboxes set square, square-with-borders, rounded corners and not adjusting the
 * caption. Every widget starts from the shared MemeData. The widgets are public because
 * BorderDialog reads them directly when OK is pressed; this fragment writes nothing back to
 * MemeData. Listeners keep the two square options from both being on and disable the size spinners
 * while plain square is on. Each listener re-runs fixDontAdjustCaptionVisibilty, so the caption
 * option is only enabled when some border would be drawn.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obletix.data.MemeData;

import java.util.ArrayList;

public class BorderSettingsFragment extends Fragment {
    private MemeData memeData;
    public CheckBox checkDontAdjustCaption;
    public CheckBox checkMakeSquare;
    public CheckBox checkMakeSquareWithBorders;
    public Spinner spinnerTop;
    public Spinner spinnerBottom;
    public Spinner spinnerLeft;
    public Spinner spinnerRight;
    public CheckBox checkRoundedCorners;

    /**
     * API level read once when the class is loaded.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;
	
    
    /**
     * memeData is kept in a plain field, so a fragment restored by the system starts with it null
     * and onCreateView fetches it again.
     */
    public static Fragment newInstance(MemeData memeData) {
    	BorderSettingsFragment f = new BorderSettingsFragment();
        f.memeData = memeData;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        FragmentActivity a = getActivity();
        // A tab restored by the system (e.g. on rotation) takes the editor's data again.
        if (memeData == null) {
            memeData = MemeData.getMemeData(false);
        }

        View view = inflater.inflate(R.layout.border_settings_02, container, false);
        
        String[] borderArray = getBorderPercentStringArray(a);
        
        
        spinnerTop = (Spinner)view.findViewById(R.id.spinnerTop);
        spinnerBottom = (Spinner)view.findViewById(R.id.spinnerBottom);
        // Each spinner gets its own adapter over the same 31 labels, so a given index means the
        // same percentage on every side.
        ArrayAdapter<String> borders1 = new ArrayAdapter<String>(a,
           android.R.layout.simple_spinner_item, borderArray);
        borders1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> borders2 = new ArrayAdapter<String>(a,
           android.R.layout.simple_spinner_item, borderArray);
        borders2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTop.setAdapter(borders1);
        spinnerBottom.setAdapter(borders2);

        spinnerLeft = (Spinner)view.findViewById(R.id.spinnerLeft);
        spinnerRight = (Spinner)view.findViewById(R.id.spinnerRight);
        ArrayAdapter<String> borders3 = new ArrayAdapter<String>(a,
        		android.R.layout.simple_spinner_item, borderArray);
        borders3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> borders4 = new ArrayAdapter<String>(a,
        		android.R.layout.simple_spinner_item, borderArray);
        borders4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLeft.setAdapter(borders3);
        spinnerRight.setAdapter(borders4);
        

        
        checkMakeSquare = (CheckBox)view.findViewById(R.id.checkMakeSquare);
    	checkMakeSquare.setChecked(memeData.borderSquare);

        checkMakeSquareWithBorders = (CheckBox)view.findViewById(R.id.checkMakeSquareWithBorders);
        checkMakeSquareWithBorders.setChecked(memeData.borderSquareWithOtherBorders);

        ArrayList<Spinner> spinnerList = new ArrayList<Spinner>();
        spinnerList.add(spinnerTop);
        spinnerList.add(spinnerBottom);
        spinnerList.add(spinnerLeft);
        spinnerList.add(spinnerRight);

        // All four spinners share one reaction: re-check whether the caption option should be
        // enabled.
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

        // With square on, the stored side values are still loaded, but the spinners are
        // disabled.
        if (checkMakeSquare.isChecked()) {
        	spinnerTop.setEnabled(false);
        	spinnerBottom.setEnabled(false);
        	spinnerLeft.setEnabled(false);
        	spinnerRight.setEnabled(false);

        	spinnerTop.setSelection(memeData.borderTop);
        	spinnerBottom.setSelection(memeData.borderBottom);
        	spinnerLeft.setSelection(memeData.borderLeft);
        	spinnerRight.setSelection(memeData.borderRight);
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
    	
        checkMakeSquare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		if (isChecked) {
                    spinnerTop.setEnabled(false);
                    spinnerBottom.setEnabled(false);
                    spinnerLeft.setEnabled(false);
                    spinnerRight.setEnabled(false);

                    // Checking square clears square-with-borders, which fires that box's listener
                    // with false; the two options are never left both checked.
                    checkMakeSquareWithBorders.setChecked(false);

        		} else {
                    // Unchecking square re-enables the side spinners so their values can be edited
                    // again.
                    spinnerTop.setEnabled(true);
                    spinnerBottom.setEnabled(true);
                    spinnerLeft.setEnabled(true);
                    spinnerRight.setEnabled(true);
        		}
                fixDontAdjustCaptionVisibilty();

            }
        });

        checkMakeSquareWithBorders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking square-with-borders clears plain square, whose listener then
                    // re-enables the four spinners.
                    checkMakeSquare.setChecked(false);
                }
                fixDontAdjustCaptionVisibilty();
            }
        });


    	// Must be looked up before fixDontAdjustCaptionVisibilty is first called here, since that
    	// method dereferences it.
    	checkDontAdjustCaption = (CheckBox)view.findViewById(R.id.checkDontAdjustCaption);
    	checkDontAdjustCaption.setChecked(memeData.dontAdjustForBorder);
        // Applies the enable rule once to the values just loaded.
        fixDontAdjustCaptionVisibilty();

        checkRoundedCorners = (CheckBox)view.findViewById(R.id.checkRoundedCorners);
        checkRoundedCorners.setChecked(memeData.borderRoundCorners);

        return view;
    }


    /**
     * A border exists if square or square-with-borders is checked or any spinner is above index 0.
     * With no border the caption box is disabled and unchecked. When it goes from disabled to
     * enabled on a multi-panel meme, it is checked automatically; if it was already enabled, the
     * user's choice is kept. For example, with every spinner at 0 it is disabled; choosing index 2
     * for top on a multi-panel meme enables and checks it.
     */
    private void fixDontAdjustCaptionVisibilty() {
        boolean checkDontAdjustCaptionWasEnabled = checkDontAdjustCaption.isEnabled();

        boolean bordersFound = checkMakeSquare.isChecked();
        if (spinnerTop.getSelectedItemPosition() > 0) {
            bordersFound = true;
        }
        if (spinnerLeft.getSelectedItemPosition() > 0) {
            bordersFound = true;
        }
        if (spinnerRight.getSelectedItemPosition() > 0) {
            bordersFound = true;
        }
        if (spinnerBottom.getSelectedItemPosition() > 0) {
            bordersFound = true;
        }
        if (checkMakeSquareWithBorders.isChecked()) {
            bordersFound = true;
        }

        checkDontAdjustCaption.setEnabled(bordersFound);

        if (!bordersFound) {
            checkDontAdjustCaption.setChecked(false);
        } else {
            if (!checkDontAdjustCaptionWasEnabled) {
                if (memeData.isMultiPanelMeme) {
                    checkDontAdjustCaption.setChecked(true);
                }
            }
        }
    }

    private String[] getBorderPercentStringArray(Context cntx) {
    	// Indices 0 to 30 give 31 labels, each being MemeData.getBorderPercentAsString(i) followed
    	// by " %".
    	String [] arr = new String[31];
    	
    	for (int i = 0; i < 31; i++) {
    		arr[i] = MemeData.getBorderPercentAsString(i) +	" %";
    	}

		return arr;
    	
    }
  
}
