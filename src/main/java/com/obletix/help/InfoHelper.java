/*
 * Shows a help dialog with one OK button. Its message joins four help strings with blank lines
 * between them. After the dialog is shown, the message text is set to 14dp.
 */
package com.obletix.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import com.obletix.memegen6source.R;

public class InfoHelper {

	public static void showGeneratorInfo(Context context) {
		String textMessageOne = context.getString(R.string.helpAddCaption);
		String textMessageTwo = context.getString(R.string.helpAddSticker);
		String textMessageThree = context.getString(R.string.helpCropBorder);
		String textMessageFour = context.getString(R.string.helpExample);
		String textMessage = textMessageOne + "\n\n" + textMessageTwo + "\n\n" + textMessageThree + "\n\n" + textMessageFour;
		

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(textMessage);
		builder.setTitle(R.string.help);
		
		builder.setIcon(R.mipmap.ic_launcher_02);
		// The empty listener still creates an OK button, and an AlertDialog button dismisses its
		// dialog on click by itself.
		builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		// The message view exists only after show(), so this lookup must stay after alert.show()
		// or it returns null.
		TextView messageText = (TextView) alert.findViewById(android.R.id.message);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		
		  GraficniHelper.setRedButtonsForLoliPop(context, alert, false);
	}
}
