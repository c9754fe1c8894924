/*
 * Decides whether the caption panel should offer an extra line, and holds shared caption-panel
 * constants and callback interfaces. showPlusOneLineUI reads only the computed format and maxLines
 * of the CaptionData it is given; the rest of the class is static values and interface
 * declarations.
 */
package com.obletix.ui;

import com.obletix.data.CaptionData;

public class CaptionPanelHelper {

	/**
	 * Returns true only when a computed format exists, its font was shrunk, maxLines is neither 10
	 * nor 0, and linesDrawn has reached lastMaxLines. Example: shrunk font, maxLines 3, linesDrawn
	 * 3, lastMaxLines 3 gives true; linesDrawn 2 gives false. Null captionData or a null format
	 * gives false.
	 */
	public static boolean showPlusOneLineUI(CaptionData captionData) {
		boolean showPlusOneLine = false;
		if(captionData != null) {
			if(captionData.calculatedCaptionFormat != null) {
				boolean fontSizeReadjusted = captionData.calculatedCaptionFormat.hasFontSizeBeenShrunk();
				// Both 10 and 0 count as having no fixed line limit, so the extra-line option
				// never shows for them.
				boolean hasNoFixedMaxLines = (captionData.maxLines == 10 || captionData.maxLines == 0);
				boolean linesDrawnBelowMaxLines = (captionData.calculatedCaptionFormat.linesDrawn < captionData.calculatedCaptionFormat.lastMaxLines);

				if(fontSizeReadjusted && hasNoFixedMaxLines == false && linesDrawnBelowMaxLines == false) {
					showPlusOneLine = true;
				}
			}
		}

		return showPlusOneLine;
	}

	final public static int minTouchHeightDpi = 35;
	final public static int multiTouchRangeDpi = 80;

	////////////////////////////////////////////
	final public static int roundedCornerRadiusPercent = 5;

	final public static float paddingTop = 4;
	final public static float paddingBottom = 14;

	final public static float centerSnapDistance = 5;
	final public static float centerlinePaintWidth = 1;



	final public static int lineBreakAbs = 10;
	final public static int reduceTextWidthAbs = 6;


	/**
	 * Mutable per-side sizes, each starting at 0.
	 */
	static public class BorderSize {
		public int left = 0;
		public int right = 0;
		public int top = 0;
		public int bottom = 0;
	}

	///////////////////////////////////

	final public static int canvasMarginAbs = 10;
	final public static int linePaintWidth = 2;
	final public static float fonSizeDelilnik = 10;


	final public static float outlineMultiplier = 20;
	final public static int fontSzeMutiplier2 = 2;
	final public static int fontSzeMutiplier4 = 4;
	final public static int fontSzeMutiplier8 = 8;



	final public static boolean doDuplicateSticker = true;
	final public static boolean doLineHeight = false;

	public static enum PanelMode {
		MEME_EDIT, ZOOM
	}



	public interface CaptionPanelListener {
		public void stickerSelected(long colorPicked);
		public void captionSelected(int captionNum, boolean doFocusEditText);
		public void undoHistoryChanged(int size);
		public void updateDefaultCaptionData(CaptionData newDefaultCaptionData);
	}

	public interface DrawDoneListenerCaptions {
		public void drawDone(int captionNum);
	}

	public interface DrawDoneListenerSticker {
		public void drawDone(int stickerId);
	}

}
