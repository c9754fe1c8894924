/*
 * Renders a caption as text on a square transparent bitmap for use as a sticker, and copies a
 * caption's scale, position and rotation onto sticker data. getCaptionBitmap drives the flow. It
 * works on a copy of the caption and picks the largest font that fits through getFontSizeToFit and
 * doesCaptionFit. It then places each row's baseline and x position through setAlignment and its
 * three helpers, draws every row with drawText and returns a cropped bitmap. The Paint passed in
 * is reconfigured along the way (text size, style, color, anti-aliasing) and is not restored.
 */
package com.obletix.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.obletix.data.CaptionData;
import com.obletix.data.StickerData;
import com.obletix.memegen6source.CaptionFormat;

public class StickerTransform {

	/**
	 * Pixel margin kept free across the bitmap width: rows wider than size minus this do not fit,
	 * and the copy's left and right bounds are computed from the same reduced width.
	 */
	private final static int extraPaddingSpace = 20;

	public interface TransformListener {
		public void transformToSticker();
	}

	/**
	 * Layout runs before drawing because every row position depends on the font size chosen first.
	 * All position changes go to the object returned by makeCopy, never directly to captionData.
	 */
	public static Bitmap getCaptionBitmap(Context context, CaptionData captionData, Paint paint, int size) {
		CaptionData cdCopy = CaptionData.makeCopy(captionData);
		float padding = extraPaddingSpace;
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// Largest whole font size from 100 down to 5 that fits the bitmap.
		int fontSize = getFontSizeToFit(cdCopy, paint, size);
		paint.setTextSize(fontSize);
		CaptionFormat captionFormat = cdCopy.calculatedCaptionFormat;
		int numRows = captionFormat.rows.size();
		float[] xArray = new float[numRows];
		float[] yArray = new float[numRows];
		// Both divisions are integer before the cast, so odd values round down: a size of 201
		// gives startX 100, and fontSize 41 gives startY 20.
		cdCopy.startX = (float) (size / 2);
		cdCopy.startY = (float) (fontSize / 2);
		// The left and right bounds computed here for the padded width are what the alignment
		// helpers read.
		cdCopy.calculateLeftAndRight((int) (size - padding));
		for (int n = 0; n < numRows; n++) {
			String text = captionFormat.rows.get(n);
			// Baselines step one font size per row below startY: fontSize 40 (startY 20) gives 60,
			// 100 and 140 for three rows.
			yArray[n] = (cdCopy.startY + fontSize * (n + 1));
			xArray[n] = setAlignment(cdCopy, text, fontSize, paint);
		}
		int outlineSize = cdCopy.outlineSize;
		// Outline sizes of 5 or more are drawn with no outline at all.
		if (outlineSize >= 5) {
			outlineSize = 0;
		}
		for (int n = 0; n < numRows; n++) {
			String outlineText = captionFormat.rows.get(n);
			drawText(canvas, paint, outlineText, xArray[n], yArray[n], outlineSize, cdCopy.colorIn, cdCopy.colorOut);
		}
		// b is recycled once the crop result exists, so only newB may be used after this.
		Bitmap newB = ImageHelper.cropBitmapTransparency(b);
		b.recycle();
		return newB;
	}

	/**
	 * Maps alignment 0, 1 and 2 to the left, centre and right helpers; any other value yields x =
	 * 0. The result is an int, so fractional positions are dropped before the caller stores it as
	 * float.
	 */
	private static int setAlignment(CaptionData cp, String text, float fontSize, Paint paint) {

		int txtX = 0;
		if (cp.alignment == 0) {
			txtX = getAlignLeft(cp, text, fontSize);
		} else if (cp.alignment == 1) {
			txtX = getAlignCenter(cp, text, fontSize, paint);
		} else if (cp.alignment == 2) {
			txtX = getAlignRight(cp, text, fontSize, paint);
		}
		return txtX;
	}

	/**
	 * Centres the measured row width between left and right, with the width truncated to int
	 * first. Example: left 10, right 190, width 80 gives (180 - 80) / 2 = 50, so x = 60.
	 */
	private static int getAlignCenter(CaptionData cp, String text, float fontSize, Paint paint) {
		float sidePadding = 0;
		int txtWidth = (int) paint.measureText(text);
		float startX = (cp.right - cp.left - txtWidth) / 2.0f;
		int txtX = (int) (cp.left + startX - sidePadding);
		return txtX;
	}

	/**
	 * Places text just inside left, with an inset of 1 pixel below font size 15 and 2 pixels
	 * otherwise; the text is not measured.
	 */
	private static int getAlignLeft(CaptionData cp, String text, float fontSize) {
		int txtX;
		float sidePadding;
		sidePadding = fontSize < 15 ? 1 : 2;
		txtX = (int) (cp.left + sidePadding);
		return txtX;
	}

	/**
	 * Puts the row's right edge at right minus the same 1 or 2 pixel inset. Example: left 10,
	 * right 190, width 80, font 40 gives 10 + 100 - 2 = 108.
	 */
	private static int getAlignRight(CaptionData cp, String text, float fontSize, Paint paint) {
		float sidePadding;
		sidePadding = fontSize < 15 ? 1 : 2;
		int txtX;
		int txtWidth = (int) paint.measureText(text);
			float startX = cp.right - cp.left - txtWidth;
			txtX = (int) (cp.left + startX - sidePadding);
		return txtX;
	}

	/**
	 * Draws an outline by stamping the text in outlineColor at eight offsets per pass (four
	 * diagonals, four axis directions), then draws textColor on top. Example: outlineSize 2 at
	 * text size 15 or more runs 4 passes at offsets 2, 3, 4 and 5 pixels, giving 32 outline copies
	 * and one fill.
	 */
	private static void drawText(Canvas canvas, Paint paint, String text, float x, float y, int outlineSize, int textColor, int outlineColor) {

		float outlineStepSize = paint.getTextSize() < 15 ? 1 : 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		paint.setColor(outlineColor);
		boolean textHasOutline = outlineSize != 0;
		if (textHasOutline) {
			for (int n = 0; n < (2 * outlineSize); ++n) {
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
	 * Fills a rounded rectangle in colorOut behind the rows only when outlineSize is exactly 5. It
	 * spans left to right and runs from startY down rows times fontSize. It is grown by a tenth of
	 * the font size, with 3.5 times that at the bottom, and its corners have a radius of a fifth
	 * of the font size.
	 */
	@SuppressWarnings("unused")
	private static void drawRoundRectForText(Canvas canvasSlika, CaptionData captionData, float fontSize, Paint paint, int size) {
		if (captionData.outlineSize == 5) {
			float rectRadius = fontSize * 0.2f;
			float margin = fontSize * 0.1f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(captionData.colorOut);
			int bitmapOffset = (size - extraPaddingSpace) / 2;
			int rows = captionData.calculatedCaptionFormat.rows.size();
			RectF rectF = new RectF(captionData.left, captionData.startY, captionData.right,
					captionData.startY + (rows * fontSize));
			RectF modifiedRectF = new RectF(rectF.left - margin, rectF.top - margin, rectF.right + margin, rectF.bottom + (margin * 3.5f));
			canvasSlika.drawRoundRect(modifiedRectF, rectRadius, rectRadius, paint);
			paint.setAlpha(255);
		}

	}

	/**
	 * Linear search from 100 downward, so the largest fitting size wins. 5 is returned when none
	 * fit, even if 5 still overflows.
	 */
	private static int getFontSizeToFit(CaptionData captionData, Paint paint, int bitmapSize) {
		for (int fontSize = 100; fontSize >= 5; fontSize--) {
			boolean fits = doesCaptionFit(captionData, paint, bitmapSize, fontSize);
			if (fits) {
				return fontSize;
			}
		}
		return 5;
	}

	/**
	 * Sets the paint's text size as a side effect so that measureText uses the candidate. Height
	 * fits when (rows + 1) font sizes stay strictly under size: 3 rows in a 200 bitmap allow at
	 * most 49. Any row wider than size minus padding fails at once.
	 */
	private static boolean doesCaptionFit(CaptionData captionData, Paint paint, int size, int fontSize) {
		paint.setTextSize(fontSize);
		CaptionFormat captionFormat = captionData.calculatedCaptionFormat;
		boolean heightFits = (fontSize * (captionFormat.rows.size() + 1)) < size;
		boolean widthFits = true;
		for (int n = 0; n < captionFormat.rows.size(); n++) {
			String text = captionFormat.rows.get(n);
			float txtWidth = paint.measureText(text);
			if (txtWidth > (size - extraPaddingSpace)) {
				return false;
			}
		}
		return heightFits && widthFits;
	}

	/**
	 * Scales the sticker uniformly so the height of its drawn bitmap matches captionData.height: a
	 * caption height of 300 and a 600-pixel bitmap give 0.5 on both axes. The sticker is centred
	 * on the caption's outer rectangle, and the caption rotation is copied into both rotation
	 * fields.
	 */
	public static void setStickerData(CaptionData captionData, StickerData stickerData) {
		float widthCaption = captionData.height;
		float heightSticker = stickerData.getBitmapToDraw().getHeight();
		float widthSticker = stickerData.getBitmapToDraw().getWidth();
		float widthSourceSticker = stickerData.stickerWidth;
		float heightSourceSticker = stickerData.stickerHeight;

		float scaleX = (widthCaption / heightSticker);
		float scaleY = scaleX;
		stickerData.stickerScaleX = scaleX;
		stickerData.stickerScaleY = scaleY;

		stickerData.stickerPosition = captionData.captionOuterRect.getCenter();

		stickerData.rotation = captionData.rotation;
		stickerData.rotationRaw = stickerData.rotation;
	}

}
