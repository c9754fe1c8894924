/*
 * Holds one shared set of border settings for the meme being edited, behind a static accessor that
 * can reset it. The border fields can be copied and compared, for example to detect edits. Static
 * helpers map border slider positions 0..30 to percentages and back.
 * predictModernMemeTopBorderPercent estimates a top border percentage from a font size and the
 * image size.
 */
package com.obletix.data;

import com.obletix.help.MathHelper;
import com.obletix.help.TextHelper;

public class MemeData {
	public static final int fontSizeModernCustom = 3;

	/**
	 * getMemeData(true) replaces this instance with fresh defaults; setMemeData stores whatever it
	 * is given, including null.
	 */
	private static MemeData memeDataSingle = null;

	//border
	public int borderTop = 0;
	public int borderBottom = 0;
	public int borderLeft = 0;
	public int borderRight = 0;
	public boolean borderSquare = false;
	public int borderColor = 0xFF000000;
	public int tempBorderColor = 0xFF000000;
	public boolean dontAdjustForBorder = false;
	public boolean borderSquareWithOtherBorders = false;
	public boolean isMultiPanelMeme = false;
	public boolean borderRoundCorners = false;

	private MemeData() {
		borderTop = 0;
		borderBottom = 0;
		borderLeft = 0;
		borderRight = 0;
		borderSquare = false;
		borderColor = 0xFF000000;
		tempBorderColor = 0xFF000000;
		dontAdjustForBorder = false;
		borderSquareWithOtherBorders = false;
		isMultiPanelMeme = false;
		borderRoundCorners = false;
	}

	public static MemeData getMemeData(boolean startNew) {
		if (memeDataSingle == null || startNew) {
			memeDataSingle = new MemeData();
		}
		return memeDataSingle;
	}
	
	public static void setMemeData(MemeData imd) {
		memeDataSingle = imd;
	}

	/**
	 * Only border fields are copied; isMultiPanelMeme is left at false in the copy.
	 */
	public MemeData makeCopyBorderData() {
		MemeData copy = new MemeData();
		copy.borderTop = borderTop;
		copy.borderBottom = borderBottom;
		copy.borderLeft = borderLeft;
		copy.borderRight = borderRight;
		copy.borderSquare = borderSquare;
		copy.borderColor = borderColor;
		copy.tempBorderColor = tempBorderColor;
		copy.dontAdjustForBorder = dontAdjustForBorder;
		copy.borderSquareWithOtherBorders = borderSquareWithOtherBorders;
		copy.borderRoundCorners = borderRoundCorners;
		return copy;
	}

	/**
	 * tempBorderColor and isMultiPanelMeme are not compared, so a difference in those fields alone
	 * still counts as identical.
	 */
	public boolean areBorderValuesIndentical(MemeData copy) {
		if (copy.borderTop != borderTop) return false;
		if (copy.borderBottom != borderBottom) return false;
		if (copy.borderLeft != borderLeft) return false;
		if (copy.borderRight != borderRight) return false;
		if (copy.borderSquare != borderSquare) return false;
		if (copy.borderColor != borderColor) return false;
		if (copy.dontAdjustForBorder != dontAdjustForBorder) return false;
		if (copy.borderSquareWithOtherBorders != borderSquareWithOtherBorders) return false;
		if (copy.borderRoundCorners != borderRoundCorners) return false;
		return true;
	}

	public static String getBorderPercentAsString(int pos) {
		float perc = getBorderPercent(pos);
		// Whole percentages print as integers, others through the decimal helper; for example,
		// position 3 gives 7.5.
		String rs = MathHelper.isFloatInteger(perc) ? TextHelper.getSimpleIntegerString(Math.round(perc)) : TextHelper.get2DecimaOnePlaceString(perc);
		return rs;
	}



	/**
	 * Returns the first index whose percentage is strictly above pos. For example, pos 10 gives 5
	 * (12.5), because index 4 equals 10 exactly. A negative pos gives 0, and pos 100 or more gives
	 * 30.
	 */
	public static int getClosestBorderIndex(float pos) {
		for (int i = 0; i < 31; i++) {
			float perc = getBorderPercent(i);

			if (perc > pos) {
				return i;
			}
		}
		return 30;
	}

	/**
	 * Positions 0..20 step by 2.5 up to 50, then by 5: 21 gives 55 and 30 gives 100, so the two
	 * ranges join at 50.
	 */
	public static float getBorderPercent(int pos) {
		if (pos <= 20) {
			return pos * 2.5f;
		} else {
			return (pos - 10) * 5f;
		}
	}

	public static float predictModernMemeTopBorderPercent(int fontSize, float imageWidth, float imageHeight) {
		// top border
		int calTestFontSize = 20;
		float screenHeightFix = 1.35f;
		float screenHeightFixY = screenHeightFix * imageHeight;
		float screenWidthFix = 1.10f;
		float screenWidthFixX = screenWidthFix * imageWidth;
		float screenSizeX = screenWidthFixX / 10f;

		float widthTestFontFactor = 0;
		// A size outside 0..8 leaves the factor at 0, the same as size 4.
		switch (fontSize) {
		case 0: widthTestFontFactor = -12; break;
		case 1: widthTestFontFactor = -10; break;
		case 2: widthTestFontFactor = -8; break;
		case 3: widthTestFontFactor = -4; break;
		case 4: widthTestFontFactor = 0; break;
		case 5: widthTestFontFactor = +4; break;
		case 6: widthTestFontFactor = +8; break;
		case 7: widthTestFontFactor = +10; break;
		case 8: widthTestFontFactor = +12; break;
		}


		float fontStep = screenSizeX / (float)calTestFontSize;
		// Worked example for a 1000x1000 image at size 4: screenSizeX is 110 and fontStep is 5.5,
		// so marg is (110 - 5.5) * 3 = 313.5, then 360.525 after the 1.15 factor.
		float marg = (screenSizeX + widthTestFontFactor * fontStep - fontStep) * 3f;

		float marginHeightFix = 1.15f;
		marg = marg * (marginHeightFix);

		float mmp = screenHeightFixY / 400f;
		float marginModeTopBorder = 4f;
		float tbb = mmp * marginModeTopBorder;
		float tt = marg + tbb;
		// Continuing the example: tbb is 1350 / 400 * 4 = 13.5, tt is 374.025, and the result is
		// 37.4025 percent. An image height of 0 gives a non-finite result.
		float stt = tt / imageHeight;

		float tt2 = 100f * stt;
		return tt2;
	}

}
