/*
 * Builds one page of a caption text-settings dialog, chosen by tabIndex: page 0 holds font, font
 * size, uppercase, third row and rotation lock, and any other index holds outline size, alignment,
 * text width and the X/Y/width locks. Each page takes its starting state from the CaptionData
 * given to newInstance. The font-size, outline and alignment button groups write each click
 * straight back into that same object. The spinner, checkboxes and width slider are public fields
 * that this class only initialises and never reads back.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.obletix.data.CaptionData;
import com.obletix.help.FontHelper;

import java.util.ArrayList;

public class TextDialogFragment extends Fragment {

	private static int currentapiVersion = Build.VERSION.SDK_INT;
			
	/**
	 * Selects the layout in onCreateView: 0 gives the basic page, every other value the advanced
	 * page.
	 */
	int tabIndex = 0;
	/**
	 * Shared with the caller and changed in place by the button listeners; it is set only by
	 * newInstance and is not put in the arguments bundle.
	 */
	CaptionData captionData;
	
	public Spinner fontSpinner;
	
	// basic settings
	public CheckBox chk3rdRow;
	public CheckBox chkLockPosition;
	public CheckBox chkLockRotation;
	public CheckBox chkUperCase;
	
	// advanced settings
	public SeekBar seekBarTextWidth;
	/**
	 * Slider progress on the 0–100 scale, as first derived from captionData.width when the
	 * advanced page is built.
	 */
	public Integer storedWidthValue;
	/**
	 * Caption widths from 15 to 100 map linearly onto slider progress 0–100, so the interval is
	 * 85.
	 */
	public final float seekBarMin = 15.0F;
	public final float seekBarMax = 100.0F;
	public final float seekBarInterval = seekBarMax - seekBarMin;
	
	public CheckBox chkLockX;
	public CheckBox chkLockY;
	public CheckBox chkLockWidth;
	
	
	
	/**
	 * Fields are assigned directly instead of through setArguments, so only instances made here
	 * have a caption to show.
	 */
	public static TextDialogFragment newInstance(int tabIndex, CaptionData captionData) {
		TextDialogFragment newFragment = new TextDialogFragment();
		newFragment.tabIndex = tabIndex;
		newFragment.captionData = captionData;
		
		return newFragment;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page restored by the system has no caption; its closing dialog shows nothing.
		if (captionData == null) {
			return null;
		}
		
		// Used as the context for loading font names and for the spinner adapter.
		Activity activity = getActivity();
		
		View view = null;
		if (tabIndex == 0) {
			view = inflater.inflate(R.layout.dialog_text_settings_basic, container, false);
			
			/*
			 * FONTS
			 */
			fontSpinner = (Spinner) view.findViewById(R.id.font_spinner);
			ArrayList<String> fontNamesList = FontHelper.getFontNamesList(activity);
			
			TextFontAdapter tfa = new TextFontAdapter(activity, R.layout.text_font_spinner, R.id.text, fontNamesList);
			tfa.setDropDownViewResource(R.layout.text_font_spinner_drop);
			// setSelection below treats captionData.fontType as a position in the list returned by
			// FontHelper.
			fontSpinner.setAdapter(tfa);

			//set the active font
			fontSpinner.setSelection(captionData.fontType);

			
			/*
			 * FONT SIZE
			 */

			
			//create buttons array
			final Button buttonSize01 = (Button) view.findViewById(R.id.buttonSize01);
			final Button buttonSize02 = (Button) view.findViewById(R.id.buttonSize02);
			final Button buttonSize03 = (Button) view.findViewById(R.id.buttonSize03);
			final Button buttonSize04 = (Button) view.findViewById(R.id.buttonSize04);
			final Button buttonSize05 = (Button) view.findViewById(R.id.buttonSize05);
			
			// Array order defines the size index: buttonSize01 is 0 through buttonSize05 as 4,
			// matching the values stored in captionData.fontSize.
			final Button [] buttonArray = {buttonSize01, buttonSize02, buttonSize03, buttonSize04, buttonSize05};
			
			//set back drawable
			for (int i=0; i < buttonArray.length; i++) {
				// Only the button whose index equals the stored size gets the inverse background;
				// a fontSize outside 0–4 leaves all five plain.
				if (i == captionData.fontSize) {
					buttonArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
				} else {
					buttonArray[i].setBackgroundResource(R.drawable.button_meme);
				}
			}

			View.OnClickListener buttonSizeListener = new View.OnClickListener() {

				// Stores the index and repaints all five buttons, so exactly one shows as selected
				// after any click.
				private void buttonClicked(int buttonInt) {
					captionData.fontSize = buttonInt;
					
					for (int i=0; i < buttonArray.length; i++) {
						if (i == buttonInt) {
							buttonArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
						} else {
							buttonArray[i].setBackgroundResource(R.drawable.button_meme);
						}
					}
				}
				
				@Override
				public void onClick(View v) {
					// The clicked view is matched against each captured button to recover its
					// index; a view that is none of them changes nothing.
					if (v.equals(buttonSize01)) {
						buttonClicked(0);
					} else if (v.equals(buttonSize02)) {
						buttonClicked(1);
					} else if (v.equals(buttonSize03)) {
						buttonClicked(2);
					} else if (v.equals(buttonSize04)) {
						buttonClicked(3);
					} else if (v.equals(buttonSize05)) {
						buttonClicked(4);
					}
				}
			};
			
			buttonSize01.setOnClickListener(buttonSizeListener);
			buttonSize02.setOnClickListener(buttonSizeListener);
			buttonSize03.setOnClickListener(buttonSizeListener);
			buttonSize04.setOnClickListener(buttonSizeListener);
			buttonSize05.setOnClickListener(buttonSizeListener);
			
			
			/*
			 * UPPERCASE, POSITION AND OTHERS
			 */
			
			chkUperCase = (CheckBox) view.findViewById(R.id.chkUperCase);
			chk3rdRow = (CheckBox) view.findViewById(R.id.chk3rdRow);
			chkLockPosition = (CheckBox) view.findViewById(R.id.chkLockPosition);
			chkLockRotation = (CheckBox) view.findViewById(R.id.chkLockRotation);
			
			chkUperCase.setChecked(captionData.userUperCase);
			
			boolean thirdRow = false;
			// The box is checked for any maxLines above 2, e.g. 3; a value of 2 or less leaves it
			// unchecked.
			if (captionData.maxLines > 2) {
				thirdRow = true;
			}
			chk3rdRow.setChecked(thirdRow);
			chkLockRotation.setChecked(captionData.lockRotation);

		} else {
			// Advanced page; the three button groups below follow the same index-to-highlight
			// pattern as the font sizes.
			view = inflater.inflate(R.layout.dialog_text_settings_advanced_02, container, false);
			
			/*
			 * OUTLINE SIZE
			 */
			final Button buttonOutLineSize01 = (Button) view.findViewById(R.id.buttonOutLineSize01);
			final Button buttonOutLineSize02 = (Button) view.findViewById(R.id.buttonOutLineSize02);
			final Button buttonOutLineSize03 = (Button) view.findViewById(R.id.buttonOutLineSize03);
			final Button buttonOutLineSize04 = (Button) view.findViewById(R.id.buttonOutLineSize04);
			final Button buttonOutLineSize05 = (Button) view.findViewById(R.id.buttonOutLineSize05);
			
			final Button [] buttonOutLineArray = {buttonOutLineSize01, buttonOutLineSize02, buttonOutLineSize03, buttonOutLineSize04, buttonOutLineSize05};
			
			//set back drawable
			for (int i=0; i < buttonOutLineArray.length; i++) {
				// Outline buttons map to captionData.outlineSize 0–4 in array order.
				if (i == captionData.outlineSize) {
					buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
				} else {
					buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme);
				}
			}
			
			View.OnClickListener buttonOutlineSizeListener = new View.OnClickListener() {
				
				private void buttonClicked(int buttonInt) {
					captionData.outlineSize = buttonInt;
					
					for (int i=0; i < buttonOutLineArray.length; i++) {
						if (i == buttonInt) {
							buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
						} else {
							buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme);
						}
					}
				}
				
				@Override
				public void onClick(View v) {
					if (v.equals(buttonOutLineSize01)) {
						buttonClicked(0);
					} else if (v.equals(buttonOutLineSize02)) {
						buttonClicked(1);
					} else if (v.equals(buttonOutLineSize03)) {
						buttonClicked(2);
					} else if (v.equals(buttonOutLineSize04)) {
						buttonClicked(3);
					} else if (v.equals(buttonOutLineSize05)) {
						buttonClicked(4);
					}
				}
			};
			
			buttonOutLineSize01.setOnClickListener(buttonOutlineSizeListener);
			buttonOutLineSize02.setOnClickListener(buttonOutlineSizeListener);
			buttonOutLineSize03.setOnClickListener(buttonOutlineSizeListener);
			buttonOutLineSize04.setOnClickListener(buttonOutlineSizeListener);
			buttonOutLineSize05.setOnClickListener(buttonOutlineSizeListener);
			
			/*
			 * ALIGNMENT
			 */
			final Button buttonAling01 = (Button) view.findViewById(R.id.buttonAling01);
			final Button buttonAling02 = (Button) view.findViewById(R.id.buttonAling02);
			final Button buttonAling03 = (Button) view.findViewById(R.id.buttonAling03);
			
			// Only three alignment choices, so captionData.alignment is expected in 0–2.
			final Button [] buttonAlingArray = {buttonAling01, buttonAling02, buttonAling03};
			
			//set back drawable
			for (int i=0; i < buttonAlingArray.length; i++) {
				if (i == captionData.alignment) {
					buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
				} else {
					buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme);
				}
			}
			
			View.OnClickListener buttonAlingListener = new View.OnClickListener() {
				
				private void buttonClicked(int buttonInt) {
					captionData.alignment = buttonInt;
					
					for (int i=0; i < buttonAlingArray.length; i++) {
						if (i == buttonInt) {
							buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
						} else {
							buttonAlingArray[i].setBackgroundResource(R.drawable.button_meme);
						}
					}
				}
				
				@Override
				public void onClick(View v) {
					if (v.equals(buttonAling01)) {
						buttonClicked(0);
					} else if (v.equals(buttonAling02)) {
						buttonClicked(1);
					} else if (v.equals(buttonAling03)) {
						buttonClicked(2);
					}
				}
			};
			
			buttonAling01.setOnClickListener(buttonAlingListener);
			buttonAling02.setOnClickListener(buttonAlingListener);
			buttonAling03.setOnClickListener(buttonAlingListener);
			
			
			/*
			 * WIDTH SEEK BAR
			 */
			float seekValue = seekBarMax;
			if (captionData.width < seekBarMax) {
				seekValue = (captionData.width - seekBarMin) * (100f / seekBarInterval);
			}
			
			seekBarTextWidth = (SeekBar) view.findViewById(R.id.seekBarTextWidth);
			// Math.round on a float yields an int, which is boxed here, so the progress and the
			// stored value agree exactly.
			Integer seekValueInt = Math.round(seekValue);
			seekBarTextWidth.setProgress(seekValueInt);
			
			storedWidthValue = seekValueInt;
			
			/*
			 * CHECKBOXES
			 */

			chkLockX = (CheckBox) view.findViewById(R.id.chkLockX);
			chkLockY = (CheckBox) view.findViewById(R.id.chkLockY);
			
			chkLockX.setChecked(captionData.lockX);
			chkLockY.setChecked(captionData.lockY);

			// Checking one axis lock unchecks the other, so at most one of X and Y stays locked.
			CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
				
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // lock X and lock Y exclude each other
                	
                	if (buttonView.equals(chkLockX) && isChecked) {
                		// setChecked(false) re-enters this listener with isChecked false. That
                		// call matches neither branch, so the exclusion does not loop.
                		if (chkLockY.isChecked()) {
                			chkLockY.setChecked(false);
                		}
                	} else if (buttonView.equals(chkLockY) && isChecked) {
                		if (chkLockX.isChecked()) {
                			chkLockX.setChecked(false);
                		}
                	}

                }
            };
			
            // Listeners are attached after the initial setChecked calls, so loading the stored
            // lockX and lockY values does not trigger the exclusion. If both were stored as true,
            // both boxes stay checked.
            chkLockX.setOnCheckedChangeListener(onCheckedListener);
            chkLockY.setOnCheckedChangeListener(onCheckedListener);
			
			
			// The width lock is independent of the X/Y exclusion and has no listener here.
			chkLockWidth = (CheckBox) view.findViewById(R.id.chkLockWidth);
			chkLockWidth.setChecked(captionData.lockWidth);
			
		}

		// Either page's inflated view is returned, not attached, since inflate was called with
		// attachToRoot false.
		return view;
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
	}

	

}
