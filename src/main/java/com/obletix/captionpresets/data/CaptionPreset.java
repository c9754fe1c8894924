/*
 * Wraps one caption style preset: a display name, its file name, default and recommended flags,
 * and a private CaptionData copy that callers only reach through copies. setCaptionData stores a
 * copy and records the index from FontHelper.getOriginalFontIndex. getCaptionData returns a fresh
 * copy whose fontType is rebuilt from that recorded index with FontHelper.getSortedFontIndex. The
 * string getters turn the stored numeric fields into readable labels for lists and summaries.
 */
package com.obletix.captionpresets.data;

import android.content.Context;

import com.obletix.data.CaptionData;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.memegen6source.R;

public class CaptionPreset {
	public String name;
	public String fileName;
	public boolean isDefault = false;
	public boolean isRecomended = false;
	/**
	 * Stays -1 until setCaptionData runs; it is compared against a font's stored index when
	 * presets are counted or removed by font.
	 */
	private int originalOrStoredIndex = -1;
	private CaptionData captionData;
    /**
     * These label tables are shared by every preset and filled lazily from the first Context
     * passed in. Each getter indexes its table directly with the matching CaptionData field, so a
     * value past the table's end throws ArrayIndexOutOfBoundsException.
     */
    private static String[] textSizes;
    private static String[] outlineSizes;
    private static String[] aligments;
    private static String[] maxLines;

	public int getOriginalOrStoredIndex() {
		return originalOrStoredIndex;
	}

	public void setOriginalOrStoredIndex(int originalOrStoredIndex) {
		this.originalOrStoredIndex = originalOrStoredIndex;
	}

	public CaptionData getCaptionData() {
		// Callers get their own copy, so edits to the returned object do not reach this preset.
		CaptionData captionDataCopy = CaptionData.makeCopy(captionData);

		int sortedIndex = FontHelper.getSortedFontIndex(null, originalOrStoredIndex);
		captionDataCopy.fontType = sortedIndex;

		return captionDataCopy;
	}

	public void setCaptionData(CaptionData captionData) {
		// Copying first keeps later changes to the caller's object out of the preset, and the font
		// index is then taken from the copy's fontType.
		this.captionData = CaptionData.makeCopy(captionData);

		int originalFontIndex = FontHelper.getOriginalFontIndex(this.captionData.fontType);
		originalOrStoredIndex = originalFontIndex;
	}

    /**
     * Builds a comma separated summary of size, outline, alignment, max lines, width and upper
     * case. The outline is written as its raw number, an alignment outside 0 to 2 leaves only its
     * label, maxLines 0 shows the auto text, and width is rounded, so 90.6 prints as 91.
     */
    public String getDescription(Context context) {
        StringBuilder sb = new StringBuilder();

        String textSize = getFontSizeString(context);
        sb.append(context.getString(R.string.textSize));
        sb.append(" " + textSize);


        int outlineSize = captionData.outlineSize;
        sb.append(",");
        sb.append(" ");
        sb.append(context.getString(R.string.textOutline));
        sb.append(" " + outlineSize);

        int align = captionData.alignment;
        sb.append(",");
        sb.append(" ");
        sb.append(context.getString(R.string.alignment));
        sb.append(" ");
        switch(align) {
            case 0: sb.append(context.getString(R.string.left)); break;
            case 1: sb.append(context.getString(R.string.center)); break;
            case 2: sb.append(context.getString(R.string.right)); break;
        }

        int maxLines = captionData.maxLines;
        sb.append(",");
        sb.append(" ");
        sb.append(context.getString(R.string.maxLines));
        sb.append(" ");
        if (maxLines == 0) {
            sb.append(context.getString(R.string.auto));
        } else {
            sb.append(maxLines);
        }

        int width = Math.round(captionData.width);
        sb.append(",");
        sb.append(" ");
        sb.append(context.getString(R.string.textWidthSmall));
        sb.append(" " + width);

        boolean userUpperCase = captionData.userUperCase;

        String uppercaseString = context.getString(R.string.yes);
        if (!userUpperCase) {
            uppercaseString = context.getString(R.string.no);
        }
        sb.append(",");
        sb.append(" ");
        sb.append(context.getString(R.string.upperLeters));
        sb.append(" " + uppercaseString);

        return sb.toString();
    }

	public String getFontSizeString(Context context) {
		if (textSizes == null) {
			// Nine entries for fontSize 0 to 8, alternating a size word with the same word plus a
			// plus sign, so fontSize 3 gives the small text followed by +.
			textSizes = new String[] { context.getString(R.string.tiny), context.getString(R.string.tiny) + "+",
					context.getString(R.string.small), context.getString(R.string.small) + "+",
					context.getString(R.string.normal), context.getString(R.string.normal) + "+",
					context.getString(R.string.large), context.getString(R.string.large) + "+",
					context.getString(R.string.huge),

			};
		}

		String fontSizeText = textSizes[captionData.fontSize];
		return fontSizeText;
	}

	public String getOutlineSizeString(Context context) {
		if (outlineSizes == null) {
			// Six entries for outlineSize 0 to 5: the off text, the digits 1 to 4, then the fill
			// text.
			outlineSizes = new String[] { context.getString(R.string.off), "1", "2", "3", "4", context.getString(R.string.fill) };
		}

		String outlineSizeText = outlineSizes[captionData.outlineSize];
		return outlineSizeText;
	}

	public String getAlignentString(Context context) {
		if (aligments == null) {
			aligments = new String[] { context.getString(R.string.left), context.getString(R.string.center), context.getString(R.string.right) };
		}

		String text = aligments[captionData.alignment];
		return text;
	}

	public String getMaxLinesString(Context context) {

		if (maxLines == null) {
			// Eleven entries for maxLines 0 to 10, where 0 maps to the auto text.
			maxLines = new String[] { context.getString(R.string.auto), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		}

		String text = maxLines[captionData.maxLines];
		return text;
	}

	public String getUppercaseString(Context context) {
		String text = "";
		if (captionData.userUperCase) {
			text = context.getString(R.string.yes);
		} else {
			text = context.getString(R.string.no);
		}
		return text;
	}

	public String getWidthString(Context context) {
		int width = Math.round(captionData.width);
		return "" + width;
	}



}
