/*
 * Shows a one-button confirmation that breaking news is unlocked. Its texts come from string
 * resources, two of them combined through TextHelper.makePartlyBoldText. The static factory
 * creates and shows it in one call. It reports nothing back, and tapping OK only closes it.
 */
package com.obletix.breakingnews.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class BrNewsUnlockedDialog {
	
	private final Activity activity;
	/**
	 * Kept as a field so the OK handler can dismiss the dialog it belongs to.
	 */
	private AlertDialog dialog;
	
	private BrNewsUnlockedDialog(Activity activity) {
		this.activity = activity;
	}
	
	public static BrNewsUnlockedDialog makeUnlockedDialog(Activity activity) {
		BrNewsUnlockedDialog unlockDialog = new BrNewsUnlockedDialog(activity);
		unlockDialog.show();
		return unlockDialog;
	}
	
	
	private void show() {
		
		
		dialog = new AlertDialog.Builder(activity).create();
				
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_br_news_unlocked, null);
		
		dialog.setView(view);
	
		TextView textCongrats = (TextView)view.findViewById(R.id.textCongrats);
		
		// The string resource is shown with "!" added at the end.
		String congrats = activity.getString(R.string.congratulations)+"!";
		
		String p1 = activity.getString(R.string.unlockedBrNewsPart1);
		String p2 = activity.getString(R.string.unlockedBrNewsPart2);
		
		String upgradeText = activity.getString(R.string.unlockBrNewsForeverByUpgrading);
		String proName = activity.getString(R.string.mgPro);
		
		textCongrats.setText(congrats);
		
		TextView textRemoveLock = (TextView)view.findViewById(R.id.textStickerLockRemoved);
		TextView textRemoveForever = (TextView)view.findViewById(R.id.textRemoveForever);
		
		// Each line is built from a pair of strings, the unlock message parts and then the upgrade
		// text with the pro name.
		textRemoveLock.setText(TextHelper.makePartlyBoldText(p1,p2));
		textRemoveForever.setText(TextHelper.makePartlyBoldText(upgradeText,proName));
		
		
		LinearLayout linearButtonOk = (LinearLayout)view.findViewById(R.id.linearButtonOk);
		linearButtonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No callback or stored state is involved, so closing is the only effect.
				dialog.dismiss();
			}
		});
		
		
		dialog.show();
		
	}
}
