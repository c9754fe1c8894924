/*
 * Renders a caption on a square transparent bitmap for stickers, scaling the caption's existing
 * layout to the bitmap instead of searching for a font size. getCaptionBitmap works on a copy and
 * anchors it at the top centre. changeFontSizeToFit then scales the font and rebuilds
 * captionOuterRect, and getAligmentX and its helpers place each row inside that rectangle. An
 * optional rounded backdrop is filled before drawText stamps outline and fill for each row. The
 * crop result is returned, the working bitmap is recycled, and the caller's Paint keeps the last
 * style, size and color set here.
 */
package com.obletix.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.obletix.data.CaptionData;
import com.obletix.memegen6source.CaptionFormat;

public class StickerTransformV2 {

	private final static float paddingPercent = 5f;

	public static Bitmap getCaptionBitmap(Context context, CaptionData captionData, Paint paint, int bitmapSize) {
		CaptionData cdCopy = CaptionData.makeCopy(captionData);
		Bitmap b = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		cdCopy.drawFromTop();
		// Horizontal centre and a top margin of 5% of the bitmap: a 512 bitmap gives startX 256
		// and startY 25.6. changeFontSizeToFit reads both, so they must be set first.
		cdCopy.startX = (bitmapSize / 2);
		cdCopy.startY = bitmapSize * 0.05f;
		changeFontSizeToFit(cdCopy, bitmapSize);
		CaptionFormat captionFormat = cdCopy.calculatedCaptionFormat;
		// The paint takes the scaled size so that measureText in the alignment helpers matches the
		// rows as drawn.
		paint.setTextSize(captionFormat.fontSize);
		int numRows = captionFormat.rows.size();
		float[] yArray = new float[numRows];
		float[] xArray = new float[numRows];
		for (int n = 0; n < numRows; n++) {
			// Baselines step one scaled font size per row below startY.
			yArray[n] = (cdCopy.startY + captionFormat.fontSize * (n + 1));
			xArray[n] = getAligmentX(cdCopy, paint, captionFormat.rows.get(n));
		}
		int outlineSize = cdCopy.outlineSize;
		// Sizes of 5 or more draw no stroked outline; a size of exactly 5 draws the rounded
		// backdrop instead.
		if (outlineSize >= 5) {
			outlineSize = 0;
		}
		// The backdrop is filled before the text so the rows land on top of it.
		drawRoundRectForText(canvas, cdCopy, paint);
		for (int n = 0; n < numRows; n++) {
			String outlineText = captionFormat.rows.get(n);
			drawText(canvas, paint, outlineText, xArray[n], yArray[n], outlineSize, cdCopy.colorIn, cdCopy.colorOut);
		}
		Bitmap newB = ImageHelper.cropBitmapTransparency(b);
		b.recycle();
		return newB;
	}


	/**
	 * Outline thickness scales with the text: textSize * outlineSize / 20. Above 2, offsets start
	 * at 2 and half that count of passes runs; otherwise offsets start at 1. Example: size 40 with
	 * outline 2 gives 4, so 2 passes at offsets 2 and 3. Size 10 with outline 1 gives 0.5, which
	 * rounds to 1 pass at offset 1. A count that rounds to 0 is raised to 1.
	 */
	private static void drawText(Canvas canvas, Paint paint, String text, float x, float y, int outlineSize, int textColor,
								 int outlineColor) {

		float textSize = paint.getTextSize();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(outlineColor);

		float tempOutlineSize = textSize * outlineSize / 20f;

		float outlineStepSize = 2f;
		if (tempOutlineSize > 2) {
			outlineStepSize = 2f;
			tempOutlineSize = tempOutlineSize / 2;
		} else {
			outlineStepSize = 1;
			tempOutlineSize = tempOutlineSize / 1;
		}
		float outlineWidthMultiplier = Math.round(tempOutlineSize);
		if (outlineWidthMultiplier == 0) {
			outlineWidthMultiplier = 1;
		}

		boolean textHasOutline = (outlineSize != 0);
		if (textHasOutline) {
			for (int n = 0; n < outlineWidthMultiplier; ++n) {
				canvas.drawText(text, x - outlineStepSize, y - outlineStepSize, paint);
				canvas.drawText(text, x - outlineStepSize, y + outlineStepSize, paint);
				canvas.drawText(text, x + outlineStepSize, y - outlineStepSize, paint);
				canvas.drawText(text, x + outlineStepSize, y + outlineStepSize, paint);

				canvas.drawText(text, x, y - outlineStepSize, paint);
				canvas.drawText(text, x, y + outlineStepSize, paint);
				canvas.drawText(text, x - outlineStepSize, y, paint);
				canvas.drawText(text, x + outlineStepSize, y, paint);

				outlineStepSize += 1;
			}
		}
		paint.setColor(textColor);
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Scales the font by the smaller of two factors so the outer rectangle fits the bitmap, with
	 * one 5% padding per side horizontally and three in total vertically. Example: a 512 bitmap
	 * (padding 25.6) and a 400 by 200 caption give 460.8/400 = 1.152 and 435.2/200 = 2.176, so
	 * 1.152; a font of 30 becomes 34.56. The rectangle is rebuilt 460.8 wide centred on startX
	 * (left 25.6, right 486.4) and runs from startY down rows times the new size.
	 */
	private static void changeFontSizeToFit(CaptionData captionData, int bitmapSize) {
		float fontSize = captionData.calculatedCaptionFormat.fontSize;

		float paddingSize = 0.05f * bitmapSize;
		float widthCaption = captionData.captionOuterRect.getWidth();
		float heightCaption = captionData.captionOuterRect.getHeight();
		float widthFactor = (bitmapSize - (2 * paddingSize)) / widthCaption;
		float heightFactor = (bitmapSize - (3 * paddingSize)) / heightCaption;
		float factor = widthFactor < heightFactor ? widthFactor : heightFactor;
		float newFontSize = fontSize * (factor);

		float newWidth = widthCaption * (factor);
		captionData.calculatedCaptionFormat.fontSize = newFontSize;

		int rows = captionData.calculatedCaptionFormat.rows.size();
		float left = captionData.startX - (newWidth / 2f);
		float right = captionData.startX + (newWidth / 2f);
		float top = captionData.startY;
		float bottom = captionData.startY + (rows * newFontSize);
		captionData.captionOuterRect.setData(left, top, right, bottom);
	}

	/**
	 * Alignment 0, 1 and 2 select left, centre and right; any other value returns 0.
	 */
	private static float getAligmentX(CaptionData cp, Paint paint, String text) {
		float txtX = 0;
		if (cp.alignment == 0) {
			txtX = getAlignLeft(cp, paint, text);
		} else if (cp.alignment == 1) {
			txtX = getAlignCenter(cp, paint, text);
		} else if (cp.alignment == 2) {
			txtX = getAlignRight(cp, paint, text);
		}
		return txtX;
	}

	/**
	 * Centres the truncated measured width inside captionOuterRect: leftR 25.6, width 460.8 and
	 * text width 200 give 25.6 + 130.4 = 156.
	 */
	private static float getAlignCenter(CaptionData cp, Paint paint, String text) {
		float sidePadding = 0;
		int txtWidth = (int) paint.measureText(text);
		float startX = (cp.captionOuterRect.getWidth() - txtWidth) / 2.0f;
		float txtX = (cp.captionOuterRect.leftR + startX - sidePadding);
		return txtX;
	}

	/**
	 * Inset of 1 pixel from leftR below font size 15 and 2 otherwise, read from the caption's font
	 * size rather than the paint's.
	 */
	private static float getAlignLeft(CaptionData cp, Paint paint, String text) {
		float textSize = cp.calculatedCaptionFormat.fontSize;
		float sizeRaditor = textSize < 15 ? 1 : 2;
		float txtX = (cp.captionOuterRect.leftR + sizeRaditor);
		return txtX;
	}

	/**
	 * The row's right edge sits at leftR plus the rectangle width, minus the same inset.
	 */
	private static float getAlignRight(CaptionData cp, Paint paint, String text) {
		int txtWidth = (int) paint.measureText(text);

		float textSize = cp.calculatedCaptionFormat.fontSize;
		float sizeRaditor = textSize < 15 ? 1 : 2;
		float startX = cp.captionOuterRect.getWidth() - txtWidth;
		float txtX = (cp.captionOuterRect.leftR + startX - sizeRaditor);
		return txtX;
	}

	/**
	 * The backdrop is the outer rectangle grown by a tenth of the font size, with 3.5 times that
	 * added at the bottom, and corners of radius a fifth of the font size, filled with colorOut.
	 */
	private static void drawRoundRectForText(Canvas canvasSlika, CaptionData captionData, Paint paint) {
		if (captionData.outlineSize == 5) {
			float textSize = captionData.calculatedCaptionFormat.fontSize;
			float rectRadius = textSize * 0.2f;
			float margin = textSize * 0.1f;
			CaptionData.CaptionOuterRect rect = captionData.captionOuterRect;
			RectF modifiedRectF = new RectF(rect.leftR - margin, rect.topR - margin, rect.rightR + margin, rect.bottomR + (margin * 3.5f));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(captionData.colorOut);
			canvasSlika.drawRoundRect(modifiedRectF, rectRadius, rectRadius, paint);
			paint.setAlpha(255);
		}
	}

}
