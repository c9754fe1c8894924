/*
 * Holds a meme's top and bottom caption text, with per-position font type, alignment and line
 * limit, and an optional list of freely placed caption texts. Stored alignment 0 means "use the
 * default": the alignment getters resolve it through CaptionHelper on every read, and any other
 * stored value is returned unchanged.
 */
package com.obletix.data;

import java.util.ArrayList;

public class MemeCaption {
	public String textUp = null;
	public String textDown = null;

	private int fontTypeTop = 0;
	private int fontTypeBottom = 0;

	private int alignTop = 1;
	private int alignBottom = 1;

	private int maxLinesTop = 2;
	private int maxLinesBottom = 2;
	
	/**
	 * Stays null until the first addCaption call, so code that reads it must handle null when no
	 * free texts were added.
	 */
	public ArrayList<MemeCaptionText> captionTextList = null;

	public MemeCaption() {
	}

	/**
	 * Alignment is not set here, so both positions keep the field default of 1.
	 */
	public MemeCaption(String textUp, String textDown) {
		this.textDown = textDown;
		this.textUp = textUp;
		fontTypeTop = 0;
		fontTypeBottom = 0;
		maxLinesTop = 2;
		maxLinesBottom = 2;
	}

	public void addCaption(MemeCaptionText newText) {
		if (captionTextList == null) {
			captionTextList = new ArrayList<MemeCaptionText>();
		}

		captionTextList.add(newText);
	}

	public int getFontTypeTop() {
		return fontTypeTop;
	}

	public void setFontTypeTop(int fontTypeTopE) {
		fontTypeTop = fontTypeTopE;
	}

	public int getFontTypeBottom() {
		return fontTypeBottom;
	}

	public void setFontTypeBottom(int fontTypeBottomE) {
		fontTypeBottom = fontTypeBottomE;
	}

	public int getAlignTop() {
		// The default is looked up at read time and is not stored back, so alignTop stays 0.
		if (alignTop == 0) {
			return CaptionHelper.getDefaultTextAlignment();
		}
		return alignTop;
	}

	public void setAlignTop(int alignTopE) {
		alignTop = alignTopE;
	}

	public int getAlignBottom() {
		if (alignBottom == 0) {
			return CaptionHelper.getDefaultTextAlignment();
		}
		return alignBottom;
	}

	public void setAlignBottom(int alignBottomE) {
		alignBottom = alignBottomE;
	}

	public int getMaxLinesTop() {
		return maxLinesTop;
	}

	public void setMaxLinesTop(int maxLinesTopE) {
		maxLinesTop = maxLinesTopE;
	}

	public int getMaxLinesBottom() {
		return maxLinesBottom;
	}

	public void setMaxLinesBottom(int maxLinesBottomE) {
		maxLinesBottom = maxLinesBottomE;
	}



}
