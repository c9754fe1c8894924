/*
 * Shows a dialog with two spinners for the top/bottom and left/right border percentages. It maps
 * stored values to spinner positions in steps of five and writes the choices back into the shared
 * settings object on OK. The calling activity is told which button was pressed.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class MemeBorderDialogMaker {

	public static void makeBorderDialog(Activity activity, final MemeBorderSettings settings) {

		final Activity activityTemp = activity;
		// The activity must implement MemeBordertDialogListener, or this cast throws
		// ClassCastException.
		final MemeBordertDialogListener listener = (MemeBordertDialogListener) activity;

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final AlertDialog dialog = builder.create();

		View borderDialogView = activityTemp.getLayoutInflater().inflate(R.layout.meme_border_dialog2, null);

		final Spinner spinnerTopBottom = (Spinner) borderDialogView.findViewById(R.id.spinnerTopBottom);
		final Spinner spinnerLeftRight = (Spinner) borderDialogView.findViewById(R.id.spinnerLeftRight);
		
		ArrayAdapter<CharSequence> adapterTopBotton = ArrayAdapter.createFromResource(activityTemp,
				R.array.listBlackBorderString, android.R.layout.simple_spinner_item);
		adapterTopBotton.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<CharSequence> adapterLeftRight = ArrayAdapter.createFromResource(activityTemp,
				R.array.listBlackBorderString, android.R.layout.simple_spinner_item);
		adapterLeftRight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerTopBottom.setAdapter(adapterTopBotton);
		spinnerLeftRight.setAdapter(adapterLeftRight);
		
		int percentageTopSelection = 0;
		int percentageLeftSelection = 0;

		// Position is value divided by five, e.g. 15 selects position 3; a value like 12 rounds
		// down to position 2 and comes back as 10.
		if (settings.addBorderHorizontal > 0) {
			percentageLeftSelection = settings.addBorderHorizontal / 5;
		}

		if (settings.addBorderVertical > 0) {
			percentageTopSelection = settings.addBorderVertical / 5;
		}
		
		spinnerTopBottom.setSelection(percentageTopSelection);
		spinnerLeftRight.setSelection(percentageLeftSelection);

		
		dialog.setView(borderDialogView);

		dialog.setButton(activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				int borderTopSelection = spinnerTopBottom.getSelectedItemPosition();
				int borderLeftSelection = spinnerLeftRight.getSelectedItemPosition();
				
				// Settings change only on OK, then the listener gets 1.
				settings.addBorderVertical = borderTopSelection*5;
				settings.addBorderHorizontal = borderLeftSelection*5;
				listener.onMemeBorderDialogClicked(1);
			}
		});

		// Cancel leaves the settings untouched and sends 2.
		dialog.setButton2(activityTemp.getString(R.string.cancelUPER), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onMemeBorderDialogClicked(2);
			}
		});

		dialog.show();
	}

	public interface MemeBordertDialogListener { 
        void onMemeBorderDialogClicked(int value);
    }
}
