/*
 * Shows a dialog where the user picks how a caption is held in place (free, both axes, or one
 * axis) and turns rotation and center snapping on or off. The choices are made on the CaptionData
 * passed in, which is changed in place. The static factory creates an instance and calls show.
 * show inflates the layout, turns lockX/lockY into one of four image tiles, and loads the
 * checkboxes from the data. Choices stay in the instance fields until OK writes them back and logs
 * them. Cancel leaves the data as it was. A separate button asks for confirmation and then passes
 * the caption to the transform listener.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obletix.data.CaptionData;
import com.obletix.graphics.StickerTransform;
import com.obletix.help.AnalitycsHelper;
import com.obletix.memegen6source.R;

public class CaptionLockDialog {
	static final String LOG_TAG = "CaptionLockDialog";
	final int borderGrayRes = R.drawable.view_border_gray;
	final int borderColorRes = R.drawable.view_border_color;

	public static final boolean showTransformToSticker = true;
	
	private ImageView imageLockNone;
	private ImageView imageLockAll;
	private ImageView imageLockHori;
	private ImageView imageLockVert;
	
	
	/**
	 * The value is also the index into imagesArray, so the order of that array must match these
	 * codes.
	 */
	private int lockSelected = 0; // 0=none, 1=all, 2=vertical, 3=horisontal
	private ImageView[] imagesArray;
	private CheckBox chkLockRotation;
	private CheckBox chkLockWidth;
	
	private Button buttonTransformToSticker;
	
	private Activity activity;
	private CaptionData captionData;
	private StickerTransform.TransformListener transformListener;
	private CheckBox chkTextRotSnap;
	private CheckBox chkTextCenterSnap;
	
	public CaptionLockDialog(Activity activity, CaptionData captionData, StickerTransform.TransformListener transformListener) {
		this.activity = activity;
		this.captionData = captionData;
		this.transformListener = transformListener;
	}
	
	public static void makeCaptionLockDialog(Activity activity, CaptionData captionData, StickerTransform.TransformListener transformListener) {
		CaptionLockDialog captionLockDialog = new CaptionLockDialog(activity, captionData, transformListener);
		captionLockDialog.show();
	}
	
	
	private void show() {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();   
		
		LayoutInflater inflater = activity.getLayoutInflater();
	    final View view = inflater.inflate(R.layout.dialog_caption_lock, null);   
		dialog.setTitle(null);
	    dialog.setView(view);   
	    

		imageLockNone = (ImageView) view.findViewById(R.id.imageLockNone);
		imageLockAll = (ImageView) view.findViewById(R.id.imageLockAll);
		imageLockVert = (ImageView) view.findViewById(R.id.imageLockVert);
		imageLockHori = (ImageView) view.findViewById(R.id.imageLockHori);
			
		// The order none, all, vert, hori matches lockSelected values 0 to 3, and each click
		// listener captures its own index.
		imagesArray = new ImageView[] {imageLockNone, imageLockAll, imageLockVert, imageLockHori};
		
		for (int i=0;i<imagesArray.length; i++) {
			final ImageView imageView = imagesArray[i];
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lockSelected = index;
					selectOneViewDeseltOther(imageView);
				}
			});
		}
		
		// Sets the starting selection: lockX and lockY both true gives 1, only lockX gives 3, only
		// lockY gives 2, and neither leaves 0. For example, lockX=true and lockY=false gives 3,
		// which highlights imageLockHori.
		if (captionData.lockX) {
			lockSelected = 3;
			
			if (captionData.lockY) {
				lockSelected = 1;
			}
		} 
		else if (captionData.lockY) {
			lockSelected = 2;
		}
		// Runs after every click listener is set and imagesArray exists, because the highlight
		// helper loops over that array.
		selectOneViewDeseltOther(imagesArray[lockSelected]);
		
		chkLockRotation = (CheckBox) view.findViewById(R.id.chkLockRotation);
		chkLockWidth = (CheckBox) view.findViewById(R.id.chkLockWidth);
		chkTextRotSnap = (CheckBox) view.findViewById(R.id.chkTextRotSnap);
		chkTextCenterSnap = (CheckBox) view.findViewById(R.id.chkTextCenterSnap);
		
		if (captionData.lockRotation) {
			chkLockRotation.setChecked(true);
		}

		if (captionData.lockWidth) {
			chkLockWidth.setChecked(true);
		}

		chkTextRotSnap.setChecked(captionData.rotationSnapp);
		chkTextCenterSnap.setChecked(captionData.centerSnap);
		
		// These two boxes are hidden but are still loaded from captionData and written back on OK,
		// so their values pass through unchanged.
		chkLockRotation.setVisibility(View.GONE);
		chkLockWidth.setVisibility(View.GONE);
		
		buttonTransformToSticker = (Button) view.findViewById(R.id.buttonTransformToSticker);
		buttonTransformToSticker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setMessage(activity.getString(R.string.transformText2StickerMessage));
				
				dialogBuilder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// The editing dialog closes only when a listener exists and has been
						// called. This path never saves the pending lock choices.
						if (transformListener != null) {
							transformListener.transformToSticker();
							dialog.dismiss();
						}
					}
				});
				
				dialogBuilder.setNegativeButton(R.string.cancel, null);
				
				AlertDialog confirmDialog = dialogBuilder.create();
				confirmDialog.show();
				
			}
		});
		
		
		view.findViewById(R.id.textOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		
        		// Both flags are cleared first, so selection 0 (none) needs no branch of its own.
        		// Selections 1 to 3 then set the axis flags.
        		captionData.lockX = false;
        		captionData.lockY = false;
        		if (lockSelected == 1) {
        			captionData.lockX = true;
        			captionData.lockY = true;
        		} else if (lockSelected == 2) {
        			captionData.lockX = false;
        			captionData.lockY = true;
        		} else if (lockSelected == 3) {
        			captionData.lockX = true;
        			captionData.lockY = false;
        		}
        		
        		captionData.lockRotation = chkLockRotation.isChecked();
        		captionData.lockWidth = chkLockWidth.isChecked();
        		captionData.rotationSnapp = chkTextRotSnap.isChecked();
        		captionData.centerSnap = chkTextCenterSnap.isChecked();
        		
        		// Runs after the write-back, so the events report the values that were saved.
        		logAnalitycs();
                dialog.dismiss();
            }
            
        });

		view.findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
	     
        dialog.show();
	}

	/**
	 * Sends one event for each of the four lock flags, with the value as "true" or "false". The
	 * two snap options are not logged.
	 */
	private void logAnalitycs() {
		String s = Boolean.valueOf(captionData.lockX).toString();
		AnalitycsHelper.trackEvent(activity, "CaptionData", "lock x", s, null);
		s = Boolean.valueOf(captionData.lockY).toString();
		AnalitycsHelper.trackEvent(activity, "CaptionData", "lock y", s, null);
		s = Boolean.valueOf(captionData.lockRotation).toString();
		AnalitycsHelper.trackEvent(activity, "CaptionData", "lock rotation", s, null);
		s = Boolean.valueOf(captionData.lockWidth).toString();
		AnalitycsHelper.trackEvent(activity, "CaptionData", "lock width", s, null);
	}
	
	   
	/**
	 * Gives the chosen image the colored border and every other image in imagesArray the gray one.
	 * Comparing with equals keeps the chosen image from being grayed again.
	 */
	private void selectOneViewDeseltOther(ImageView imageView) {
		imageView.setBackgroundResource(borderColorRes);
		
		for (int i=0;i<imagesArray.length;i++) {
			final ImageView imageDeselect = imagesArray[i];
			
			if (!imageDeselect.equals(imageView)) {
				imageDeselect.setBackgroundResource(borderGrayRes);
			}
		}
		
		
	}
	
}
