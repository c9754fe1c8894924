/*
 * Holds one sticker's position, size, scale, rotation, lock flags, opacity and caption timing,
 * plus its bitmap and a lazily built mirrored copy. getBitmapToDraw returns the mirrored bitmap
 * when isFLiped is set, creating it with ImageHelper.mirror on first need and reusing it
 * afterwards. destroy recycles both bitmaps. makeCopy duplicates the settings into a new object.
 * sendToFront and drawOrderComparator together decide stacking by drawOrder.
 */
package com.obletix.data;

import android.graphics.Bitmap;

import com.obletix.gif.data.CaptionTime;
import com.obletix.graphics.ImageHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class StickerData {

	public long id = 0;
	
	public float handleX = 0;
	public float handleY = 0;
	
	private Bitmap stickerBitmap = null;
	private Bitmap flipedStickerBitmap = null;

	public Vector2D stickerPosition = new Vector2D();

	public float stickerWidth = -1;
	public float stickerHeight = -1;

	public float stickerScaleX = -1;
	public float stickerScaleY = -1;

	public float stickerRatio = -1;

	public boolean drawRedForDelete = false;
	
	public int drawOrder = -1;
	
	public float rotation = 0;
	public float rotationRaw = 0;
	public boolean lockRotation = false;

	public boolean lockSize = false;
	public boolean lockX = false;
	public boolean lockY = false;
	public boolean snapRotation = true;
	public boolean isFLiped = false;
	
	/**
	 * Percent from 0 to 100, turned into a 0 to 255 alpha by getAplhaValue.
	 */
	public int transparency = 100;//percent
	
	public boolean centerSnap = true;
	
	public boolean lockRatio = true;

	public CaptionTime captionTime = new CaptionTime();

	/**
	 * Sets drawOrder to one above the highest in the list, skipping null entries. Example: orders
	 * 0, 3 and 1 give 4; an empty list gives 0.
	 */
	public void sendToFront(ArrayList<StickerData> stickerDrawArray) {
		int highestZindex = 0;
		StickerData stickerData;
		for (int i=0; i<stickerDrawArray.size(); i++) {
			stickerData = stickerDrawArray.get(i);
			if (stickerData!=null) {
				if (highestZindex<=stickerData.drawOrder) {
					highestZindex = stickerData.drawOrder+1;
				}
			}
		}
		this.drawOrder=highestZindex;
	}

	public void setStickerBitmap(Bitmap bmp) {
		stickerBitmap = bmp;
	}

	public Bitmap getBitmapToDraw() {
		if (isFLiped) {
			if (flipedStickerBitmap==null) {
				flipedStickerBitmap = ImageHelper.mirror(stickerBitmap);
			}
			return flipedStickerBitmap;
		}
		else {
			return stickerBitmap;
		}
	}

	public static StickerData makeCopy(StickerData toCopy) {
		StickerData copy = new StickerData();
		copy.id = toCopy.id;
		copy.handleX = toCopy.handleX;
		copy.handleY = toCopy.handleY;

		// The copy shares the same Bitmap object, so calling destroy on either sticker recycles
		// the bitmap the other still draws. The mirrored cache is not copied and is rebuilt on
		// demand.
		copy.stickerBitmap = toCopy.stickerBitmap;
		copy.stickerPosition = toCopy.stickerPosition.makeCopy();

		copy.stickerWidth = toCopy.stickerWidth;
		copy.stickerHeight = toCopy.stickerHeight;

		copy.stickerScaleX = toCopy.stickerScaleX;
		copy.stickerScaleY = toCopy.stickerScaleY;

		copy.stickerRatio = toCopy.stickerRatio;

		copy.drawOrder = toCopy.drawOrder;

		copy.rotation = toCopy.rotation;
		copy.rotationRaw = toCopy.rotationRaw;
		copy.lockRotation = toCopy.lockRotation;

		copy.lockSize = toCopy.lockSize;
		copy.lockRotation = toCopy.lockRotation;
		copy.lockX = toCopy.lockX;
		copy.lockY = toCopy.lockY;
		copy.snapRotation = toCopy.snapRotation;
		copy.isFLiped = toCopy.isFLiped;

		copy.transparency = toCopy.transparency;

		copy.centerSnap = toCopy.centerSnap;

		copy.lockRatio = toCopy.lockRatio;

		// Copied field by field into the copy's own CaptionTime, so the two stickers do not share
		// timing.
		copy.captionTime.startCaption = toCopy.captionTime.startCaption;
		copy.captionTime.endCaption = toCopy.captionTime.endCaption;

		return copy;
	}

	/**
	 * Sorts by descending drawOrder: with s1 at 2 and s2 at 5 the result is 3, so s2 comes first.
	 */
	public static Comparator<StickerData> drawOrderComparator = new Comparator<StickerData>() {

		public int compare(StickerData s1, StickerData s2) {
			return s2.drawOrder-s1.drawOrder;
		}
	};

	/**
	 * Example: 100 gives 255; 50 gives 127.5, which rounds to 128.
	 */
	public int getAplhaValue() {
		float alphaVal = (((float)(transparency))/100f)*255f;
		return Math.round(alphaVal);
	}

	public void setScale(float scale) {
		stickerScaleX = scale;
		stickerScaleY = scale;
	}

	/**
	 * Both fields are set to null after recycling, so a sticker that isn't flipped returns null
	 * from getBitmapToDraw instead of a recycled bitmap.
	 */
	public void destroy() {
		ImageHelper.recycleBitmap(flipedStickerBitmap);
		flipedStickerBitmap=null;

		ImageHelper.recycleBitmap(stickerBitmap);
		stickerBitmap = null;
	}
}
