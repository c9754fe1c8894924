/*
 * Shows a modal dialog that edits one StickerData's snap and lock settings.
 * makeStickerSettingDialog builds an instance and calls show. show inflates the layout, fills
 * three checkboxes from the current flags, and maps the lockX/lockY pair to one of four lock icons
 * tracked by lockSelected. Tapping an icon changes only lockSelected and the icon images.
 * StickerData is written only when OK is pressed, while Cancel dismisses without changes.
 */
package com.obletix.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obletix.data.StickerData;
import com.obletix.memegen6source.R;

public class StickerSettingDialogV2 {
	private final Activity activity;

	private final StickerData stickerData;
	
	private ImageView imageLockNone;
	private ImageView imageLockAll;
	private ImageView imageLockVert;
	private ImageView imageLockHori;
	
	/**
	 * Index shared by imagesArray, resOnArray and resOffArray: 0 none, 1 both axes, 2 lockX only,
	 * 3 lockY only. All three arrays must keep this order.
	 */
	private int lockSelected = 0;
	private ImageView[] imagesArray;
	
	/**
	 * Parallel to imagesArray: position i holds the selected and unselected drawable for icon i.
	 */
	private int[] resOnArray = {R.drawable.ic_lock_none_on, R.drawable.ic_lock_all_on, R.drawable.ic_lock_hor_on, R.drawable.ic_lock_vert_on};
	private int[] resOffArray = {R.drawable.ic_lock_none_off, R.drawable.ic_lock_all_off, R.drawable.ic_lock_hor_off, R.drawable.ic_lock_vert_off};

	private StickerSettingDialogV2(Activity activity, StickerData stickerData) {
		this.activity = activity;
		this.stickerData = stickerData;
	}


	/**
	 * Nothing keeps the instance apart from the listeners attached in show, which keep it alive
	 * while the dialog is open.
	 */
	public static void makeStickerSettingDialog(Activity activity, StickerData stickerData) {
		StickerSettingDialogV2 dialog = new StickerSettingDialogV2(activity, stickerData);
		dialog.show();
	}

	private void show() {


		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater inflater = activity.getLayoutInflater();

		View layout = inflater.inflate(R.layout.dialog_sticker_settings_v2, null);
		dialog.setTitle(null);
		dialog.setView(layout);

		final AppCompatCheckBox chkSnapRotation = (AppCompatCheckBox) layout.findViewById(R.id.chkSnapRotation);
		final AppCompatCheckBox chkSnapCenter = (AppCompatCheckBox) layout.findViewById(R.id.chkSnapCenter);
		final AppCompatCheckBox chkLockRatio = (AppCompatCheckBox) layout.findViewById(R.id.chkLockRatio);

		chkSnapRotation.setChecked(stickerData.snapRotation);
		chkSnapCenter.setChecked(stickerData.centerSnap);
		chkLockRatio.setChecked(stickerData.lockRatio);
		
		imageLockNone = (ImageView) layout.findViewById(R.id.imageLockNone);
		imageLockAll = (ImageView) layout.findViewById(R.id.imageLockAll);
		imageLockVert = (ImageView) layout.findViewById(R.id.imageLockVert);
		imageLockHori = (ImageView) layout.findViewById(R.id.imageLockHori);
		
		// Index order: none, all, horizontal, vertical
		imagesArray = new ImageView[4];
		imagesArray[0] = imageLockNone;
		imagesArray[1] = imageLockAll;
		imagesArray[2] = imageLockHori;
		imagesArray[3] = imageLockVert;
		
		// Both locks give 1, lockX alone gives 2, lockY alone gives 3, and neither leaves the
		// default 0.
		if (stickerData.lockX) {
			lockSelected = 2;
			if(stickerData.lockY) {
				lockSelected = 1;
			}
		} else {
			if(stickerData.lockY) {
				lockSelected = 3;
			} 
		}

		selectOneViewDeseltOther(lockSelected);

		// finalI is a per-iteration copy because the anonymous listener needs an effectively final
		// value, so each icon selects its own index.
		for(int i=0; i< imagesArray.length; i++) {
			final int finalI = i;
			imagesArray[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lockSelected = finalI;
					selectOneViewDeseltOther(finalI);
				}
			});
		}
		
		LinearLayout linearOK = (LinearLayout) layout.findViewById(R.id.linearOk);
		linearOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing both first means index 0, or any value outside 1..3, leaves both axes
				// unlocked.
				stickerData.lockX = false;
				stickerData.lockY = false;
				if(lockSelected == 1) {
					stickerData.lockX = true;
					stickerData.lockY = true;
				} else if(lockSelected == 2) {
					stickerData.lockX = true;
					stickerData.lockY = false;
				} else if (lockSelected == 3) {
					stickerData.lockX = false;
					stickerData.lockY = true;
				}

				// Checkbox states are read only here, so toggling them and then pressing Cancel
				// leaves StickerData untouched.
				stickerData.snapRotation = chkSnapRotation.isChecked();
				stickerData.centerSnap = chkSnapCenter.isChecked();
				stickerData.lockRatio = chkLockRatio.isChecked();
				dialog.dismiss();

			}
		});
		LinearLayout linearCancel = (LinearLayout) layout.findViewById(R.id.linearCancel);
		linearCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		dialog.show();
	}

	/**
	 * Turns on only the icon at position; a position outside 0..3 shows every icon off.
	 */
	private void selectOneViewDeseltOther(int position) {
		for(int i=0; i < imagesArray.length; i++) {
			ImageView imageView = imagesArray[i];
			if(position == i) {
				imageView.setImageResource(resOnArray[i]);
			} else {
				imageView.setImageResource(resOffArray[i]);
			}
		}
	}

}
