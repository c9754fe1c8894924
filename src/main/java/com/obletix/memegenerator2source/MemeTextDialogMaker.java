/*
 * Shows a modal dialog that edits one MemeTextSettings object in place, with controls pre-filled
 * from its fields. The text size and outline size buttons write to the settings as soon as they
 * are clicked. The checkboxes, font spinner and width seek bar are only copied back when OK is
 * pressed. OK and Cancel both notify the host Activity through MemeTextDialogListener, with 1 and
 * 2 respectively. Analytics events are sent for size clicks and for any values that changed when
 * OK is pressed.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletix.help.GoogleAnalitycsHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class MemeTextDialogMaker {
	/**
	 * Category used for every analytics event sent from this dialog.
	 */
	protected static final String gAnalitcsCategory = "TextSettings";

	public static void makeTextEditDialog(final Activity activity, final MemeTextSettings settings) {
		final Activity activityTemp = activity;
		// The activity must implement MemeTextDialogListener, or this cast throws
		// ClassCastException before the dialog is built.
		final MemeTextDialogListener listener = (MemeTextDialogListener)activity;
		final AlertDialog addPictureDialog = new AlertDialog.Builder(activity).create();

		LayoutInflater li = activity.getLayoutInflater();
		View pictureDialogView = li.inflate(R.layout.meme_text_dialog, null);
		ImageButton button = (ImageButton) pictureDialogView.findViewById(R.id.imageButtonGPlay);
		final Spinner fontSpinner = (Spinner) pictureDialogView.findViewById(R.id.font_spinner);
		
		String[] fontListArray = activityTemp.getResources().getStringArray(R.array.listFontsString);
		ArrayList<String> fontListArrayList = new ArrayList<String>( Arrays.asList(fontListArray));
        TextFontAdapter tfa = new TextFontAdapter(activityTemp, 
                R.layout.text_font_spinner, R.id.textFontView, fontListArrayList);
        tfa.setDropDownViewResource(R.layout.text_font_spinner_drop);
		fontSpinner.setAdapter(tfa);
		// fontType is used directly as an index into the font list resource, so it must fall
		// within that array's range.
		fontSpinner.setSelection(settings.fontType);
		
		final Button buttonSize01 = (Button) pictureDialogView.findViewById(R.id.buttonSize01);
		final Button buttonSize02 = (Button) pictureDialogView.findViewById(R.id.buttonSize02);
		final Button buttonSize03 = (Button) pictureDialogView.findViewById(R.id.buttonSize03);
		final Button buttonSize04 = (Button) pictureDialogView.findViewById(R.id.buttonSize04);
		final Button buttonSize05 = (Button) pictureDialogView.findViewById(R.id.buttonSize05);
		final Button[] buttonArray = {buttonSize01, buttonSize02, buttonSize03, buttonSize04, buttonSize05};
		// Highlights the button whose index equals fontSize, which is 0 to 4; any other value
		// leaves all five buttons unhighlighted.
		for(int i=0; i<5; i++) {
			if(i == settings.fontSize) {
				buttonArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
			} else {
				buttonArray[i].setBackgroundResource(R.drawable.button_meme);
			}
		}
		
		
		View.OnClickListener buttonSizeListener = new View.OnClickListener() {
			
			private void buttonClicked(int buttonInt) {
				// Logged as 1 to 5, one more than the stored index.
				GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "button", "text size", buttonInt + 1);
				// Written straight into settings, so the choice stays even if the dialog is later
				// cancelled.
				settings.fontSize = buttonInt;
				for(int i=0; i<5; i++) {
					if(i == buttonInt) {
						buttonArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
					} else {
						buttonArray[i].setBackgroundResource(R.drawable.button_meme);
					}
				}
				
			}
			
			public void onClick(View v) {
				// Matches the clicked view against the captured buttons to find its index.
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

		
		
		final Button buttonOutLineSize01 = (Button) pictureDialogView.findViewById(R.id.buttonOutLineSize01);
		final Button buttonOutLineSize02 = (Button) pictureDialogView.findViewById(R.id.buttonOutLineSize02);
		final Button buttonOutLineSize03 = (Button) pictureDialogView.findViewById(R.id.buttonOutLineSize03);
		final Button buttonOutLineSize04 = (Button) pictureDialogView.findViewById(R.id.buttonOutLineSize04);
		final Button buttonOutLineSize05 = (Button) pictureDialogView.findViewById(R.id.buttonOutLineSize05);
		
		final Button[] buttonOutLineArray = {buttonOutLineSize01, buttonOutLineSize02, 
				buttonOutLineSize03, buttonOutLineSize04, buttonOutLineSize05};
		
		for(int i=0; i<5; i++) {
			if(i == settings.outLineSize) {
				buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
			} else {
				buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme);
			}
		}
		
		
		
		
		View.OnClickListener buttonOutlineSizeListener = new View.OnClickListener() {
			
			private void buttonClicked(int buttonInt) {
				// Also written immediately, while the analytics event logs the raw 0-based index.
				settings.outLineSize = buttonInt;
				GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "button", "outline size", buttonInt);
				for(int i=0; i<5; i++) {
					if(i == buttonInt) {
						buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme_inverse);
					} else {
						buttonOutLineArray[i].setBackgroundResource(R.drawable.button_meme);
					}
				}
				
			}
			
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

		// map text width (15..100) onto seek bar progress (0..100)
		float seekValue = 100;
		// A textWidth of 100 or more maps to full progress. Example: textWidth 50 gives (50 - 15)
		// * 100 / 85 ≈ 41.18, rounded to 41.
		if(settings.textWidth < 100) {
			seekValue = (settings.textWidth - 15) * (100f / 85);
		}
		final SeekBar seekBarTextWidth = (SeekBar) pictureDialogView.findViewById(R.id.seekBarTextWidth);
		Integer seekValueInt = Math.round(seekValue);
		seekBarTextWidth.setProgress(seekValueInt);
		// The rounded starting progress is kept so that OK can tell whether the bar was moved.
		final int storedWidthValue = seekValueInt;
		final float originalTextWidth = seekValueInt;
		
		final CheckBox chkUperCase = (CheckBox) pictureDialogView.findViewById(R.id.chkUperCase);
		final CheckBox chk3rdRow = (CheckBox) pictureDialogView.findViewById(R.id.chk3rdRow);
		final CheckBox chkLockPosition = (CheckBox) pictureDialogView.findViewById(R.id.chkLockPosition);
		chkUperCase.setChecked(settings.uperCase);
		chk3rdRow.setChecked(settings.thridRow);
		chkLockPosition.setChecked(settings.lockPosition);
		TextView view = (TextView)pictureDialogView.findViewById(R.id.textViewMemeTextWidth);
		View divider = pictureDialogView.findViewById(R.id.dividerTextWidth);
		addPictureDialog.setView(pictureDialogView);
		addPictureDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int seekBarProgress = seekBarTextWidth.getProgress();
				// The width is only rewritten if the bar moved, because converting back would not
				// restore the exact original: 50 becomes 41 on the bar, and 41 converts back to
				// 49.85.
				if(storedWidthValue != seekBarProgress) {
					if(seekBarProgress < 100) {
						float tempValue = seekBarProgress;
						// Inverse mapping from progress to width in the 15 to 100 range, for
						// example progress 50 gives 50 * 0.85 + 15 = 57.5.
						settings.textWidth = (tempValue * 0.85f) + 15f;
					} else {
						settings.textWidth = 100;
					}
				}
				Log.i("MemeTextDialogMaker", "textWidth: " + settings.textWidth);
				
				//analytics options
				doExtraGanalitycs();
				
				settings.thridRow = chk3rdRow.isChecked();
				settings.uperCase = chkUperCase.isChecked();
				settings.lockPosition = chkLockPosition.isChecked();
				// The spinner position becomes the font index, matching how it was selected at
				// startup.
				settings.fontType = fontSpinner.getSelectedItemPosition();
				// The listener is called only after every field has been updated, so it sees the
				// final values.
				listener.onMemeTextDialogClicked(1);
			}
			
			private void doExtraGanalitycs() {
				
				if(settings.thridRow != chk3rdRow.isChecked()) {
					long logValue = chk3rdRow.isChecked() ? 1 : 0;
					GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "3rd row", logValue);
				}
				
				if(settings.uperCase != chkUperCase.isChecked()) {
					long logValue = chkUperCase.isChecked() ? 1 : 0;
					GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "upper case", logValue);
				}
				if(settings.lockPosition != chkLockPosition.isChecked()) {
					long logValue = chkLockPosition.isChecked() ? 1 : 0;
					GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "lock position", logValue);
				}
				if(settings.fontType != fontSpinner.getSelectedItemPosition()) {
					// Logged 1-based.
					long logValue = fontSpinner.getSelectedItemPosition() + 1;
					GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "font", logValue);
				}
				// Compares against the starting progress, so an untouched bar sends no event.
				if(originalTextWidth != seekBarTextWidth.getProgress()) {
					long logValue = seekBarTextWidth.getProgress();
					GoogleAnalitycsHelper.trackEvent(activityTemp, gAnalitcsCategory, "value", "text width", logValue);
				}
			}
		});
		// Cancel only notifies the listener; the checkbox, font and width edits are discarded, but
		// size clicks have already been applied.
		addPictureDialog.setButton2(activity.getString(R.string.cancelUPER), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		        listener.onMemeTextDialogClicked(2);
			}
		});
		
		addPictureDialog.show();
	}

	/**
	 * Implemented by the host Activity; it receives 1 after OK has updated the settings, or 2 on
	 * Cancel.
	 */
	public interface MemeTextDialogListener {
	    public void onMemeTextDialogClicked(int button); 
	}

}
