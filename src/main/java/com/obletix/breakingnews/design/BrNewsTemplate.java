/*
 * Holds the default look of a breaking-news banner: placement, width and margin values given as
 * fractions, text colours, and the four protected bitmap fields that are its only state. In this
 * class the bitmap and font getters return null and loadBitmaps does nothing. Most numeric getters
 * return fixed constants, but the bottom-item left margin is computed from the bottom-item width
 * getter.
 */
package com.obletix.breakingnews.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

public class BrNewsTemplate {

	/**
	 * Only recycleBitmaps reads or clears these four fields in this class.
	 */
	protected Bitmap bitmapNewsTop = null;
	protected Bitmap bitmapNewsBottom01 = null;
	protected Bitmap bitmapNewsBottom02 = null;
	protected Bitmap bitmapNewsBottom03 = null;
	
	protected Typeface headlineFont = null;
	protected Typeface tickerFont = null;
	protected Typeface timeFont = null;
	
	public void loadBitmaps(Context context) {
		
	}
	
	public Bitmap getBitmapTop() {
		return null;
	}
	
	public Bitmap getBitmapBottom01() {
		return null;
	}
	
	public Bitmap getBitmapBottom02() {
		return null;
	}
	
	public Bitmap getBitmapBottom03() {
		return null;
	}
	
	public Typeface getHeadlineFont(Context context) {
		return null;
	}
	
	public Typeface getTickerFont(Context context) {
		return null;
	}
	
	public Typeface getTimeFont(Context context) {
		return null;
	}
	
	
	/**
	 * Portrait and landscape use the same banner height fraction here.
	 */
	public float getBannerPortHeightPercent() {
		return 0.3f;
	}
	
	public float getBannerLandHeightPercent() {
		return 0.3f;
	}
	
	public float getTopItemMarginTopPercent() {
		return 0.02f;
	}
	
	public float getTopItemMarginLeftPercent() {
		return 0.03f;
	}
	
	public float getTopItemWidthPercent() {
		return 0.15f;
	}
	
	public float getBottomItemWidthPercent() {
		return 0.97f;
	}
	
	public float getBottomItemMarginLeftPercent() {
		// Derived rather than fixed, so the bottom item's margin and width always add up to 1:
		// with the default width of 0.97 this returns about 0.03, and overriding the width getter
		// moves the margin with it.
		return 1.0f-getBottomItemWidthPercent();
	}
	
	public float getBottomItemMarginBottomPercent() {
		return 0.02f;
	}
	
	public int getHeadlineColor() {
		return Color.BLACK;
	}
	
	public float getHeadlineFontFactor() {
		return 0.9f;
	}
	public float getHeadlineTextMarginBottom() {
		return 0.10f;
	}
	public float getHeadlineSpacing() {
		return -0.04f;
	}
	
	public int getTickerColor() {
		return Color.WHITE;
	}
	public float getTickerTextMarginTop() {
		return 0.11f;
	}
	public float getTickerTextMarginBottom() {
		return 0.25f;
	}
	public float getTickerSpacing() {
		return -0.04f;
	}
	
	public int getTimeColor() {
		return Color.WHITE;
	}
	
	public float getTimeTextMarginTop() {
		return 0.22f;
	}
	public float getTimeTextMarginBottom() {
		return 0.31f;
	}
	public float getTimeMarginLeftPercent() {
		return 0.3056f;
	}
	public float getTimeMarginTopPercent() {
		return 0.7615f;
	}
	public float getTimeSpacing() {
		return -0.04f;
	}
	
	/**
	 * The null checks let this run any number of times, and each field is cleared after recycle so
	 * a recycled bitmap, which Android refuses to draw, is not handed out again.
	 */
	public void recycleBitmaps() {
		if (bitmapNewsTop != null) {
			bitmapNewsTop.recycle();
			bitmapNewsTop = null;
		}
		if (bitmapNewsBottom01 != null) {
			bitmapNewsBottom01.recycle();
			bitmapNewsBottom01 = null;
		}
		if (bitmapNewsBottom02 != null) {
			bitmapNewsBottom02.recycle();
			bitmapNewsBottom02 = null;
		}
		if (bitmapNewsBottom03 != null) {
			bitmapNewsBottom03.recycle();
			bitmapNewsBottom03 = null;
		}
	}
}
