/*
 * Holds one source image for combining: its URIs, display name, a small thumbnail, a rotation in
 * degrees and a quality choice that sets the decode size of the full bitmap. Thumbnails and the
 * full bitmap are both decoded from uriToLoadBitmap and rotated by the current rotation. The full
 * bitmap is cached until clearBitmap, so a later rotation or quality change reaches it only after
 * that call. Replaced thumbnails and cleared bitmaps are recycled, so no view may keep drawing an
 * old one.
 */
package com.obletix.combiner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obletix.graphics.ImageHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.RenderHelper;
import com.obletix.memegen6source.R;

import java.io.InputStream;

public class CombineImageData {

	public String filePath;
	public Uri originalUri;
	public Uri uriToLoadBitmap;
	public String displayName;
	public Bitmap thumbnail;
	/**
	 * Applied on every decode; rotateImageRight keeps it at 0, 90, 180 or 270.
	 */
	public int rotation = 0;
	/**
	 * Value before the last rotateImageRight, restored by revertRotation; this gives one level of
	 * undo only.
	 */
	private int lastRotation = 0;
	private String shortName = null;
	public int imageSize = 0;
	/**
	 * 0 decodes the full bitmap within 1024 pixels and 1 within 2048 (see getMaxSizeForQuality).
	 */
	public int quality = 0;
	private Bitmap bitmap;
	/**
	 * Pending choice while the quality dialog is open; it is copied to quality only on OK.
	 */
	private int newQuality = 0;
	public static boolean hasCombinedImageBeenSavedShared = false;
	
	/**
	 * Caches displayName on the first call, so later changes to displayName are not seen.
	 */
	public String getShortName() {
		if (shortName!=null) {
			return shortName;
		} else {
			shortName = displayName;
			return shortName;
		}
		
	}
	
	
	public boolean makeThumnbnail(Context context) {
		boolean success = false;
		
		// The old thumbnail is recycled only after the new one is assigned, so any failure leaves
		// the current thumbnail usable.
		Bitmap oldThumbnail = thumbnail;
		try {
			Bitmap newThumbnail =IntentHelper.getBitmapPreviewFromUri(uriToLoadBitmap, 128, context);
			if (newThumbnail==null) {
				return false;
			}
			
			if (rotation==0) {
				//ok
			} else {
				Bitmap originalBmp = newThumbnail;
				newThumbnail =ImageHelper.rotateBitmap(originalBmp, rotation);
				originalBmp.recycle();
			}
			
			thumbnail = newThumbnail;	
			success = true;
			if (oldThumbnail!=null) {
				oldThumbnail.recycle();
			}
		} catch (Exception e ) {
			e.printStackTrace();

		}
		
		return success;
		
	}
	
	/**
	 * Unlike makeThumnbnail this leaves the field alone, so it can run on a worker thread and be
	 * swapped in later with replaceThumbnail.
	 */
	public Bitmap getThumnbnail(Context context) {
		
		
		try {
			Bitmap newThumbnail =IntentHelper.getBitmapPreviewFromUri(uriToLoadBitmap, 128, context);
			
			if (newThumbnail==null) {
				return null;
				
			} else {
				if (rotation!=0) {
					Bitmap originalBmp = newThumbnail;
					newThumbnail =ImageHelper.rotateBitmap(originalBmp, rotation);
					originalBmp.recycle();
				}	
				return newThumbnail;
				
			}
			
		} catch (Exception e ) {
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	/**
	 * Recycles the previous thumbnail, so any view still showing it must be given the new one.
	 */
	public void replaceThumbnail(Context context, Bitmap newThumb) {
		
		Bitmap oldThumbnail = thumbnail;
		thumbnail = newThumb;
		if (oldThumbnail!=null) {
			oldThumbnail.recycle();
		}
		
		
	}
	
	public void readSizeSetQuality(Context context) {
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
	
			// Reads only the width and height from the header, without decoding pixels.
			options.inJustDecodeBounds = true;    
	        InputStream is = context.getContentResolver().openInputStream(uriToLoadBitmap);
			BitmapFactory.decodeStream(is,null,options);
	
			int imageW = options.outWidth;
			int imageH = options.outHeight;
			
			// Keeps the longer side, e.g. 3000 x 4000 gives 4000.
			imageSize = imageW;
			if (imageH>imageSize) {
				imageSize = imageH;
			}
	       is.close();
	       
	       int qualityLevel = RenderHelper.getQualityLevel();
	       
	      int[] qualityOptions = IntentHelper.getQualityOptions3(uriToLoadBitmap,  context);
	      // High quality (1) only when the render level is at least 3 and two or more options are
	      // offered; otherwise 0.
	      quality = (qualityLevel>=3 && qualityOptions.length>=2)?1:0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	
	public int rotateImageRight(Context context) {

		lastRotation = rotation;
		// Wraps around: 270 + 90 gives 0.
		rotation =  (rotation+90)%360;
		return rotation;

	}
	
	public void revertRotation(Context context ) {
		rotation = lastRotation;
	}
	
	
	public void chooseQaulity(Activity activity) {
		try {
			
			// Starts the pending choice at the current value, so OK without a tap keeps it.
			this.newQuality = quality;

			String lowS = activity.getString(R.string.low);
			String highS = activity.getString(R.string.high);
			int qualityLevel = RenderHelper.getQualityLevel();
		      int[] qualityOptions = IntentHelper.getQualityOptions3(uriToLoadBitmap,  activity);
			// At render level 2 or lower only one entry is shown, labelled high when the first
			// option is 1, else low.
			if (qualityLevel<=2) {
				String stringToDisplay = lowS;
				if (qualityOptions[0]==1) {
					stringToDisplay = highS;
				}
				CharSequence[] itemsToDisplay = { stringToDisplay };
				chooseQaulity02(activity, itemsToDisplay);
				return;
			}

			if (qualityOptions.length>=2) {
					CharSequence[] itemsToDisplay = { lowS, highS };					
					chooseQaulity02(activity, itemsToDisplay);
			} else {
					CharSequence[] itemsToDisplay = { highS };
					chooseQaulity02(activity, itemsToDisplay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void chooseQaulity02(Activity activity, CharSequence[] itemsToDisplay){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.SelectPicQuality);
		
		
		// quality sets the pre-checked row; a tap only updates newQuality until OK.
		builder.setSingleChoiceItems(itemsToDisplay, quality,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						newQuality = item;

					}
				});
		
		AlertDialog dialog = builder.create();
		
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						quality = newQuality;
					}
				});
		
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();			
		GraficniHelper.setRedButtonsForLoliPop(activity,dialog,true);


	}
	
	private int getMaxSizeForQuality() {
		return quality==1?2048:1024;
	}
	
	
	/**
	 * Decodes once and caches; the size bound and rotation in force at that moment stay until
	 * clearBitmap.
	 */
	public Bitmap getBitmap(Context context) {
		if (bitmap==null) {
			try {
				int maxSize = getMaxSizeForQuality();
				Bitmap newBitmap = IntentHelper.getBitmapPreviewFromUri(uriToLoadBitmap, maxSize, context);
				if (rotation!=0) {
					Bitmap originalBmp = newBitmap;
				newBitmap = ImageHelper.rotateBitmap(originalBmp, rotation);
				originalBmp.recycle();
				}	
				
				bitmap = newBitmap;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Dropping the cache makes the next getBitmap decode again with the current rotation and
	 * quality.
	 */
	public void clearBitmap() {
		if (bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	
}
