/*
 * Describes one positioned caption text: its size, outline, colors, font, alignment, line limit
 * and rotation. The constructor replaces an out-of-range outline or font size with the default,
 * converts the rotation from degrees to radians, and gives black text a white outline.
 */
package com.obletix.data;

public class MemeCaptionText {
	public int x = 0;
	public int y = 0;
	public int w = 100;
	public int outLine = 2;
	public int colorIn = 0;
	public int colorOut = 0;
	private int fontSize = 4;
	public boolean uperCase = true;
	public String text = null;
	public int fontType = 0;
	private int alignment = 1;
	public int maxLines = 2;
	public float rotation = 0.0f;
	public boolean staticText = false;
	
	public MemeCaptionText(int x, int y, int w, int outLine, int colorIn, int colorOut, int fontSize, int fontType, boolean uperCase, String text, int alignment,
			int maxLines, int rotationDegrees, boolean staticText) {
		super();
		this.x = x;
		this.y = y;
		this.w = w;
		// An outline outside 0..5 keeps the default of 2.
		if (outLine >= 0 && outLine <= 5) {
			this.outLine = outLine;
		}
		this.colorIn = colorIn;
		this.colorOut = colorOut;
		// Font size is passed 1-based and stored 0-based. For example, 5 stores 4, while 0 or 10
		// keeps the default of 4.
		if (fontSize-1 >= 0 && fontSize-1 <= 8) {
			this.fontSize = fontSize-1;
		}
		this.fontType = fontType;
		this.uperCase = uperCase;
		this.text = text;
		this.alignment = alignment;
		this.maxLines = maxLines;
		// Zero degrees skips the conversion and leaves rotation at 0.
		if (rotationDegrees != 0) {
			rotation = Vector2D.getRadiansFromDegrees(rotationDegrees);
		}
		this.staticText = staticText;
		// This runs last, so it replaces any colorOut that was passed in; only exact opaque black
		// (0xFF000000) triggers it.
		checkOutlineColorInverz();
	}
	
	// black text gets a white outline
	private void checkOutlineColorInverz() {
		if (colorIn == 0xFF000000) {
			colorOut = 0xFFFFFFFF;
		}
	}
	
	public int getFontSize() {
		return fontSize;
	}

	public int getAlignment() {
		if (alignment == 0) {
			return CaptionHelper.getDefaultTextAlignment();
		}
		return alignment;
	}

	

}
