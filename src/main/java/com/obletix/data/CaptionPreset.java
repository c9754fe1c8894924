/*
 * Holds a named caption style preset and turns its settings into a localized one-line summary.
 * Caption data passes through CaptionData.makeCopy both when it is stored and when it is returned.
 * The summary reads the stored fields and maps their numeric codes to string resources.
 */
package com.obletix.data;

import android.content.Context;

import com.obletix.memegen6source.R;

public class CaptionPreset {
	/**
	 * Font size labels shared by every preset. They are filled from the Context given on the first
	 * getFontSizeString call and reused after that.
	 */
	private static String[] textSizes;
	public String name;
	public String fileName;
	private CaptionData captionData;

	public boolean isDefault = false;
	public boolean isRecomended = false;
	
	public CaptionData getCaptionData() {
		return CaptionData.makeCopy(captionData);
	}
	
	
	public void setCaptionData(CaptionData captionData) {
		this.captionData = CaptionData.makeCopy(captionData);
	}
	
	
	/**
	 * Precondition: caption data must have been set, since every field is read from it. The result
	 * lists size, outline, alignment, max lines, width and upper case, each as a label followed by
	 * its value and joined by a comma and a space.
	 */
	public String getDescription(Context context) {
		StringBuilder descBuilder = new StringBuilder();
		
		String fontString = getFontSizeString(context);
		
		int outlineSize = captionData.outlineSize;
		
		int alignment = captionData.alignment;
		
		int maxLines = captionData.maxLines;
		
		// Width is rounded for display, so 72.6 shows as 73.
		int width = Math.round(captionData.width);
		
		boolean upperCase = captionData.userUperCase;
		
		descBuilder.append(context.getString(R.string.textSize));
		descBuilder.append(" ");
		descBuilder.append(fontString);
		
		descBuilder.append(",");
		descBuilder.append(" ");
		descBuilder.append(context.getString(R.string.textOutline));
		descBuilder.append(" ");
		descBuilder.append(outlineSize);

		descBuilder.append(",");
		descBuilder.append(" ");
		descBuilder.append(context.getString(R.string.alignment));
		descBuilder.append(" ");
		// Codes 0, 1 and 2 map to left, center and right; any other value leaves nothing after the
		// label.
		switch (alignment) {
		case 0:
			descBuilder.append(context.getString(R.string.left));
			break;
		case 1:
			descBuilder.append(context.getString(R.string.center));
			break;
		case 2:
			descBuilder.append(context.getString(R.string.right));
			break;
		}

		descBuilder.append(",");
		descBuilder.append(" ");
		descBuilder.append(context.getString(R.string.maxLines));
		descBuilder.append(" ");
		// Zero means the line count is not fixed and is shown with the auto string.
		if (maxLines == 0) {
			descBuilder.append(context.getString(R.string.auto));
		} else {
			descBuilder.append(maxLines);
		}
		
		descBuilder.append(",");
		descBuilder.append(" ");
		descBuilder.append(context.getString(R.string.textWidthSmall));
		descBuilder.append(" ");
		descBuilder.append(width);

		String upperText = context.getString(R.string.yes);
		if (!upperCase) {
			upperText = context.getString(R.string.no);
		}
		descBuilder.append(",");
		descBuilder.append(" ");
		descBuilder.append(context.getString(R.string.upperLeters));
		descBuilder.append(" ");
		descBuilder.append(upperText);
		
		return descBuilder.toString();
	}
	

	private String getFontSizeString(Context context) {
		if (textSizes == null) {
			textSizes = new String[9];
			textSizes[0] = context.getString(R.string.tiny);
			textSizes[1] = context.getString(R.string.tiny) + "+";

			textSizes[2] = context.getString(R.string.small);
			textSizes[3] = context.getString(R.string.small) + "+";

			textSizes[4] = context.getString(R.string.normal);
			textSizes[5] = context.getString(R.string.normal) + "+";

			textSizes[6] = context.getString(R.string.large);
			textSizes[7] = context.getString(R.string.large) + "+";

			textSizes[8] = context.getString(R.string.huge);

		}

		// fontSize indexes the nine labels, so it must be in 0 to 8; for example 5 gives the
		// normal label plus "+" and 8 gives huge.
		return textSizes[captionData.fontSize];
	}
}
