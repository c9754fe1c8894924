/*
 * Offers two ways past a locked breaking-news feature, upgrading or watching an ad, plus a cancel
 * row, and reports the outcome through BrNewsLockedListener. Both option handlers set
 * optionSelected before dismissing. The shared dismiss listener then calls dismissed only when the
 * dialog closed without a choice. After each choice, an analytics event naming that option is
 * logged.
 */
package com.obletix.breakingnews.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.firebase.FireAnalytics;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class BrNewsLockedDialog {
	
	private final Activity activity;
	/**
	 * Starts false and is set only by the two option handlers; it decides whether closing counts
	 * as dismissed.
	 */
	private boolean optionSelected;
	private BrNewsLockedListener brNewsLockedListener;
	private AlertDialog dialog;
	
	private BrNewsLockedDialog(Activity activity) {
		this.activity = activity;
		optionSelected = false;
	}
	
	/**
	 * The listener is stored before show because every click and dismiss handler calls it; the
	 * returned instance is already on screen.
	 */
	public static BrNewsLockedDialog makeBrNewsLockDialog(Activity activity, BrNewsLockedListener brNewsLockedListener) {
		BrNewsLockedDialog brNewsLockedDialog = new BrNewsLockedDialog(activity);
		brNewsLockedDialog.brNewsLockedListener = brNewsLockedListener;
		brNewsLockedDialog.show();
		return brNewsLockedDialog;
	}
	
	
	private BrNewsLockedDialog show() {
		
				
		dialog = new AlertDialog.Builder(activity).create();
				
		//Setup view using layout
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_br_news_locked, null);

		dialog.setView(view);
		
		TextView upgradeProText01 = (TextView)view.findViewById(R.id.textUpragePro01);
		TextView upgradeProText02 = (TextView)view.findViewById(R.id.textUpragePro02);
		
		TextView removeTempText = (TextView)view.findViewById(R.id.textRemoveTemp02);
		
		// The three benefit strings are joined into one line, separated by " - ".
		upgradeProText01.setText(activity.getString(R.string.removeAds)
				+" - "+activity.getString(R.string.moreEditSpaca)
				+" - "+activity.getString(R.string.priorityUpdates));
		
		String unlockForXHours = activity.getString(R.string.unlockBrNewsFor);
		removeTempText.setText(TextHelper.makePartlyBoldText(unlockForXHours, 
				activity.getString(R.string.unlockedBrNewsPart2)));
		
		LinearLayout linearUpragePro = (LinearLayout)view.findViewById(R.id.linearUpgradeToPro);
		linearUpragePro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Must be set before dismiss, because dismissing leads to onDismiss, which would
				// otherwise also report dismissed.
				optionSelected = true;
				brNewsLockedListener.getProClicked();
				dialog.dismiss();
				// Logged after closing, with "getPro" as the value of the event's type parameter.
				logUnlockContent02Event("getPro");
			}
		});
		
		LinearLayout watchAdLinear = (LinearLayout)view.findViewById(R.id.linearWatchAd);
		watchAdLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				optionSelected = true;
				brNewsLockedListener.watchAdClicked();
				dialog.dismiss();
				logUnlockContent02Event("watchAd");
			}
		});
		
		LinearLayout linearCancel = (LinearLayout)view.findViewById(R.id.linearButtonCancel);
		linearCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Leaves optionSelected false, so the dismiss listener reports dismissed.
						dialog.dismiss();
					}
				});
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Covers every close without a choice: the cancel row and any other way
						// the dialog is dismissed.
						if (!optionSelected) {
							brNewsLockedListener.dismissed();
						}
					}
				});
		
		dialog.show();
		
		return this;
	}
	
	private void logUnlockContent02Event(String itemId) {
		// The event name and parameter key are fixed; only the value changes ("getPro" or
		// "watchAd").
		FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "UnlockContent02", "UnlockContent02type", itemId);
	}
		

	public interface BrNewsLockedListener {
		
		public void getProClicked();
		public void watchAdClicked();
		public void dismissed();
		
	}

}
