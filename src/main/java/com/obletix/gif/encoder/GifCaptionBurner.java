/*
 * Turns one GIF frame into a finished picture with borders, stickers and captions burned in.
 * getBitmapForRender copies the frame and pads it with border space taken from the shared MemeData
 * settings. It fills the whole canvas with the border color, draws the frame, then the stickers,
 * then each caption sorted by draw order. Captions go through drawTextInRect, which scales their
 * geometry by previewScale, wraps the text with CaptionFormat, optionally rotates the canvas and
 * stamps outlined rows through drawText. One Paint is shared by every step, so each step sets the
 * style and color it needs and puts alpha back to 255.
 */
package com.obletix.gif.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.obletix.data.CaptionData;
import com.obletix.data.MemeData;
import com.obletix.data.StickerData;
import com.obletix.data.Vector2D;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.gif.data.GifData;
import com.obletix.memegen6source.CaptionFormat;
import com.obletix.memegen6source.R;
import com.obletix.ui.CaptionPanelHelper;

import java.util.ArrayList;
import java.util.Collections;

public class GifCaptionBurner {

    private static final String TAG_drawText = "drawText";

    private Context context;
    private Bitmap memeBitmap = null;
    private final MemeData memeData;
	private final GifData gifData;


    /**
     * Factor from preview-sized caption and sticker coordinates to frame pixels; 1 leaves
     * coordinates as they are.
     */
    private int previewScale = 1;
    private Typeface[] fontsArray;

	private ArrayList<CaptionData> captionArray;
	private ArrayList<StickerData> stickerArray;

    /**
     * bitmapWidth and bitmapHeight hold the unpadded frame size, while the meme fields hold the
     * padded canvas size and bitmapSizeField its larger side; all are refreshed on every render.
     */
    private int bitmapHeight;
	private int bitmapWidth;
	private int bitmapSizeField;
	private int memeHeightField;
	private int memeWidthField;
	private CaptionPanelHelper.BorderSize borderSize;

	private Paint paint;


    private int horizontalOffset = 0;
	private int verticalOffset = 0;

	private int canvasWidthToUse = 0;
    /**
     * Pixels taken off every caption's wrap width; calculateReduceTextWidthRel recomputes it for
     * each render.
     */
    private int reduceTextWidthRel = 6;

    private final int actionBarColor;

    public GifCaptionBurner(Context context, Bitmap frameToEdit, int previewScale) {
		memeBitmap = frameToEdit;
        this.context = context;
        this.previewScale = previewScale;

		memeData = MemeData.getMemeData(false);
		gifData = GifData.getGifData(false);
		initFonts();


		borderSize = new CaptionPanelHelper.BorderSize();
		captionArray = new ArrayList<>();
		stickerArray = new ArrayList<>();
		paint = new Paint();

        actionBarColor = context.getResources().getColor(R.color.actionBarRdeca);

    }

	private void initFonts() {
			fontsArray = FontHelper.getFontsArray(this.context);
	}


    /**
     * Returns null when no frame was given; otherwise builds a new padded bitmap, leaving
     * memeBitmap unchanged. The method is synchronized, so renders on one instance don't
     * interleave their field and Paint updates.
     */
    public synchronized Bitmap getBitmapForRender() {
		Bitmap slikaToDraw = null;
		if (memeBitmap != null) {
			Matrix matrix1 = new Matrix();
			matrix1.reset();
			Bitmap slika1 = Bitmap.createBitmap(memeBitmap, 0, 0, memeBitmap.getWidth(), memeBitmap.getHeight(), matrix1, true);

			int bitmapWidth = 0;
			int bitmapHeight = 0;
			int left = 0;
			int top = 0;
			int bottom = 0;
			int right = 0;
			bitmapWidth = slika1.getWidth();
			bitmapHeight = slika1.getHeight();

			this.bitmapWidth = bitmapWidth;
			this.bitmapHeight = bitmapHeight;

			// Square mode splits the side difference evenly, e.g. a 400x300 frame gets 50 on top
			// and bottom for 400x400; with an odd difference integer division drops one pixel
			// (401x300 gives 401x400).
			if (memeData.borderSquare) {
				if (bitmapWidth > bitmapHeight) {
					left = 0;
					top = (bitmapWidth - bitmapHeight) / 2;
					right = 0;
					bottom = (bitmapWidth - bitmapHeight) / 2;
				}
				else if (bitmapHeight > bitmapWidth) {
					left = (bitmapHeight - bitmapWidth) / 2;
					top = 0;
					right = (bitmapHeight - bitmapWidth) / 2;
					bottom = 0;
				}
			} else {
				// Top and bottom borders are percentages of the frame height, left and right of
				// its width; a value of 10 percent on a height of 300 gives 30 pixels.
				if (memeData.borderTop > 0) {
					float borderPercent = MemeData.getBorderPercent(memeData.borderTop);
					top = (int) ((bitmapHeight) * (borderPercent / 100));
				} else {
					top = 0;
				}

				if (memeData.borderBottom > 0) {
					float borderPercent = MemeData.getBorderPercent(memeData.borderBottom);
					bottom = (int) ((bitmapHeight) * (borderPercent / 100));
				} else {
					bottom = 0;
				}

				if (memeData.borderLeft > 0) {
					float borderPercent = MemeData.getBorderPercent(memeData.borderLeft);
					left = (int) ((bitmapWidth) * (borderPercent / 100));
				} else {
					left = 0;
				}

				if (memeData.borderRight > 0) {
					float borderPercent = MemeData.getBorderPercent(memeData.borderRight);
					right = (int) ((bitmapWidth) * (borderPercent / 100));
				} else {
					right = 0;
				}

				// Squares the result after the percentage borders: a 400x300 frame with 30 top and
				// bottom is 400x360, so 20 more goes on top and bottom.
				if (memeData.borderSquareWithOtherBorders) {
					int borderSquareTopAdjust = 0;
					int borderSquareBottomAdjust = 0;
					int borderSquareLeftAdjust = 0;
					int borderSquareRightAdjust = 0;

					int totalWidth = bitmapWidth + left + right;
					int totalHeight = bitmapHeight + top + bottom;
					if (totalWidth > totalHeight) {
						borderSquareLeftAdjust = 0;
						borderSquareTopAdjust = (totalWidth - totalHeight)/2;
						borderSquareRightAdjust = 0;
						borderSquareBottomAdjust = (totalWidth - totalHeight)/2;
					} else if (totalHeight > totalWidth) {
						borderSquareLeftAdjust = (totalHeight - totalWidth)/2;
						borderSquareTopAdjust = 0;
						borderSquareRightAdjust = (totalHeight - totalWidth)/2;
						borderSquareBottomAdjust = 0;
					}
					top = top + borderSquareTopAdjust;
					bottom = bottom + borderSquareBottomAdjust;
					left = left + borderSquareLeftAdjust;
					right = right + borderSquareRightAdjust;
				}
			}

			borderSize = new CaptionPanelHelper.BorderSize();
			borderSize.left = left;
			borderSize.top = top;
			borderSize.right = right;
			borderSize.bottom = bottom;

			slikaToDraw = Bitmap.createBitmap((bitmapWidth + left + right), (bitmapHeight + top + bottom), Bitmap.Config.ARGB_8888);
			Canvas canvasSlika = new Canvas(slikaToDraw);

			// The fill covers the whole canvas, and the frame drawn next hides it everywhere
			// except the padding.
			canvasSlika.drawColor(memeData.borderColor);

			canvasSlika.drawBitmap(slika1, left, top, null);

			memeHeightField = canvasSlika.getHeight();
			memeWidthField = canvasSlika.getWidth();
            int largerSide = memeHeightField;
			if (memeWidthField > memeHeightField) {
				largerSide = memeWidthField;
			}
			this.bitmapSizeField = largerSide;

			// Stickers go down before captions so that text always lies above them.
			drawStickers(canvasSlika);

			// Display drawn text on canvas

			canvasWidthToUse = canvasSlika.getWidth();

			// With dontAdjustForBorder the captions wrap within the frame's own width and not
			// across the side padding.
			if (memeData.dontAdjustForBorder) {
				canvasWidthToUse = canvasWidthToUse - left - right;
			}
			calculateReduceTextWidthRel(canvasWidthToUse);

			if (captionArray != null) {
				// Sorting a copy keeps the caller's caption list in its own order.
				ArrayList<CaptionData> captionsToDisplay = new ArrayList(captionArray);
				Collections.sort(captionsToDisplay, CaptionData.drawOrderComparator);

				for (int a = 0; a < captionsToDisplay.size(); a++) {
					CaptionData tempCaption = captionsToDisplay.get(a);
					if (tempCaption != null) {
						// Left and right are computed at preview scale; drawTextInRect multiplies
						// them back up.
						tempCaption.calculateLeftAndRight(canvasWidthToUse / previewScale);

						// drawTextInRect rewrites left, startY, right and font size on the caption
						// it gets, so it is handed the makeCopy result and not the stored caption.
						CaptionData captionCopy = CaptionData.makeCopy(tempCaption);
						drawTextInRect(canvasSlika, captionCopy, false);
					}
				}

			}

			slikaToDraw.prepareToDraw();
		}
		return slikaToDraw;
	}

    private void drawTextInRect(Canvas canvasSlika, CaptionData tempCaption, boolean iSselected) {

		tempCaption.calculatedCaptionFormat.fontSize = tempCaption.calculatedCaptionFormat.fontSize * previewScale;
		tempCaption.left = tempCaption.left * previewScale;
		tempCaption.startY = tempCaption.startY * previewScale;
		tempCaption.right = tempCaption.right * previewScale;

		String text = tempCaption.text;
        if (tempCaption.userUperCase) {
            text = text.toUpperCase();
        }
        int fontType = tempCaption.fontType;



        // fontType indexes fontsArray directly and must be within its bounds.
        Typeface typeface = fontsArray[fontType];
        int fontSize = tempCaption.fontSize;
        int lineSpaceRel = tempCaption.maxLines;
        int outlineSize = tempCaption.outlineSize;
        // Outline size 5 selects the rounded background box in drawRoundRectForText, so text
        // outlining is switched off for it and for any larger value.
        if (outlineSize >= 5) {
            outlineSize = 0;
        }
        int colorIn = tempCaption.colorIn;
        int colorOut = tempCaption.colorOut;
        float left = tempCaption.left;
        float startY = tempCaption.startY;
        float right = tempCaption.right;
		int width = (int) (right - left);
		width = width - reduceTextWidthRel;
		// Base font size is a tenth of the padded canvas width, or of the bare frame width with
		// dontAdjustForBorder; an 800-pixel width gives 80.
		float bitmapRealSize = memeWidthField;
		if (memeData.dontAdjustForBorder) {
			bitmapRealSize = bitmapWidth;
		}

		CaptionFormat captionFormat = null;
		float captionFontSize = bitmapRealSize / 10F;

		paint.setTypeface(typeface);

		// Size steps 0 to 8 map to offsets from -12 to 12 around the base size; any other value
		// leaves captionFormat null for the next call.
		switch (fontSize) {
			case 0:
				captionFormat = new CaptionFormat(text, captionFontSize, -12, width, paint);
				break;
			case 1:
				captionFormat = new CaptionFormat(text, captionFontSize, -10, width, paint);
				break;
			case 2:
				captionFormat = new CaptionFormat(text, captionFontSize, -8, width, paint);
				break;
			case 3:
				captionFormat = new CaptionFormat(text, captionFontSize, -4, width, paint);
				break;
			case 4:
				captionFormat = new CaptionFormat(text, captionFontSize, 0, width, paint);
				break;
			case 5:
				captionFormat = new CaptionFormat(text, captionFontSize, 4, width, paint);
				break;
			case 6:
				captionFormat = new CaptionFormat(text, captionFontSize, 8, width, paint);
				break;
			case 7:
				captionFormat = new CaptionFormat(text, captionFontSize, 10, width, paint);
				break;
			case 8:
				captionFormat = new CaptionFormat(text, captionFontSize, 12, width, paint);
				break;
		}

		captionFormat.formatToFit(lineSpaceRel);
		paint.setTextSize(captionFormat.fontSize);


		tempCaption.calculatedCaptionFormat = captionFormat;

		Log.i(TAG_drawText, "---NEW---");
		Log.i(TAG_drawText, "fontSize: " + captionFormat.fontSize);
		// In bottom-to-top mode startY is the last baseline. With 3 rows, font size 40 and startY
		// 500, the baselines are 420, 460 and 500, and the outer rect reaches up to 380.
		if (tempCaption.bottomToTop) {
			int howMuchSizeForSpacing = captionFormat.rows.size();
			CaptionData.CaptionOuterRect rec = tempCaption.captionOuterRect;
			rec.setData(left, startY - (captionFormat.fontSize * ((float) howMuchSizeForSpacing)), right, startY);

			// The outer rect has to be set first because the rotation pivots on its center.
			rotateCanvasForCaption(canvasSlika, tempCaption);
			float[] xStartArray = new float[howMuchSizeForSpacing];
			float[] yStartArray = new float[howMuchSizeForSpacing];
			for (int i = 0; i < howMuchSizeForSpacing; i++) {
				int index = captionFormat.rows.size() - 1 - i;

				yStartArray[i] = startY - (captionFormat.fontSize * index);

				xStartArray[i] = setAlignment(tempCaption, captionFormat.rows.get(i), captionFormat.fontSize);
			}
			// The box is drawn before any row so the text sits on top of it, which is why
			// positions are gathered first.
			drawRoundRectForText(canvasSlika, tempCaption, captionFormat.fontSize);
			for (int i = 0; i < howMuchSizeForSpacing; i++) {
				drawText(canvasSlika, captionFormat.rows.get(i), xStartArray[i], yStartArray[i], outlineSize, colorIn, colorOut, iSselected);
			}
			tempCaption.height = tempCaption.calculatedCaptionFormat.fontSize * ((float) howMuchSizeForSpacing);
			restoreCanvasForCaption(canvasSlika, tempCaption);


		} else {

			// Top-down, row i has its baseline at startY plus (i + 1) font sizes, so startY 100
			// with size 40 gives 140, 180 and so on.
			int howMuchSizeForSpacing = captionFormat.rows.size();
			CaptionData.CaptionOuterRect rec = tempCaption.captionOuterRect;
			rec.setData(left, startY, right, startY + (captionFormat.fontSize * ((float) howMuchSizeForSpacing)));

			rotateCanvasForCaption(canvasSlika, tempCaption);
			float[] xStartArray = new float[howMuchSizeForSpacing];
			float[] yStartArray = new float[howMuchSizeForSpacing];
			for (int i = 0; i < howMuchSizeForSpacing; i++) {

				yStartArray[i] = startY + (captionFormat.fontSize * (i + 1));

				xStartArray[i] = setAlignment(tempCaption, captionFormat.rows.get(i), captionFormat.fontSize);

			}
			drawRoundRectForText(canvasSlika, tempCaption, captionFormat.fontSize);
			for (int i = 0; i < howMuchSizeForSpacing; i++) {
				drawText(canvasSlika, captionFormat.rows.get(i), xStartArray[i], yStartArray[i], outlineSize, colorIn, colorOut, iSselected);
			}
			tempCaption.height = tempCaption.calculatedCaptionFormat.fontSize * ((float) howMuchSizeForSpacing);
			restoreCanvasForCaption(canvasSlika, tempCaption);

		}
    }

    /**
     * Fakes an outline by stamping the text in eight directions at growing offsets. Strength is
     * textSize * outlineWidth / 20, and the pass count is that value halved and rounded, at least
     * 1. Offsets start at 2 and grow by 1, e.g. size 40 and width 2 give 4, then 2 passes at
     * offsets 2 and 3. When the strength is 2 or less, the offset starts at 1 and the value is not
     * halved.
     */
    private void drawText(Canvas canvasSlika, String drawThis, float xStart, float yStart, int outlineWidth, int textColor, int outlineColor, boolean iSselected) {
        float x = xStart;
        float y = yStart;

        float textSize = paint.getTextSize();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setColor(outlineColor);


        float outlineSize = outlineWidth;
        float distanceMultiplier = 2;
        outlineSize = textSize * outlineSize / 20F;
        float tempDistanceMultiplier = outlineSize / distanceMultiplier;
        if (outlineSize <= distanceMultiplier) {
            distanceMultiplier = 1;
            tempDistanceMultiplier = outlineSize / distanceMultiplier;
        }
        outlineSize = Math.round(tempDistanceMultiplier);
        if (outlineSize == 0f) {
            outlineSize = 1f;
        }

        // Selected captions and zero-width outlines get only the fill pass.
        boolean dontDrawOutline = false;
        if (iSselected) {
            dontDrawOutline = true;
        }
        if (outlineWidth == 0) {
            dontDrawOutline = true;
        }

		if (!dontDrawOutline) {
            for (float i = 0; i < outlineSize; i++) {
                canvasSlika.drawText(drawThis, x - distanceMultiplier, y - distanceMultiplier, paint);
                canvasSlika.drawText(drawThis, x - distanceMultiplier, y + distanceMultiplier, paint);

                canvasSlika.drawText(drawThis, x + distanceMultiplier, y - distanceMultiplier, paint);
                canvasSlika.drawText(drawThis, x + distanceMultiplier, y + distanceMultiplier, paint);

                canvasSlika.drawText(drawThis, x, y - distanceMultiplier, paint);
                canvasSlika.drawText(drawThis, x, y + distanceMultiplier, paint);

                canvasSlika.drawText(drawThis, x - distanceMultiplier, y, paint);
                canvasSlika.drawText(drawThis, x + distanceMultiplier, y, paint);
                distanceMultiplier = distanceMultiplier + 1f;
            }
        }
        paint.setColor(textColor);
        // setColor resets alpha from the color, so the faded alpha for a selected caption is
        // applied after it and undone after drawing.
        if (iSselected) {
            paint.setAlpha(157);
        }

        canvasSlika.drawText(drawThis, x, y, paint);
        paint.setAlpha(255);

    }



    /**
     * Saves only for a nonzero rotation, given in radians; restoreCanvasForCaption tests the same
     * condition, keeping save and restore balanced.
     */
    private void rotateCanvasForCaption(Canvas canvas, CaptionData tempCaption) {
		if (tempCaption.rotation != 0) {
			canvas.save();
			Vector2D center = tempCaption.captionOuterRect.getCenter();
			canvas.rotate(Vector2D.getDegreesFromRadians(tempCaption.rotation), center.getX(), center.getY());

		}
	}

	private void restoreCanvasForCaption(Canvas slikaCanvas, CaptionData tempCaption) {
		if (tempCaption.rotation != 0) {
			slikaCanvas.restore();
		}
	}

    /**
     * Alignment 0 is left, 1 center and 2 right; any other value returns x = 0.
     */
    int setAlignment(CaptionData tempCaption, String textToDraw, float textSize) {

        int xStart = 0;
        //align 0 left, 1 center, 2 right
        if (tempCaption.alignment == 0) {
            xStart = getAlignLeft(tempCaption, textToDraw, textSize);

        } else if (tempCaption.alignment == 1) {
            xStart = getAlignCenter(tempCaption, textToDraw, textSize);
        } else if (tempCaption.alignment == 2) {
            xStart = getAlignRight(tempCaption, textToDraw, textSize);
        }
        return xStart;

    }

    /**
     * Centers on the measured width: left 100, right 500 and text 200 wide give x = 200.
     */
    int getAlignCenter(CaptionData captionItem, String text, float textSize) {
        int x;
        float width = (int) paint.measureText(text);
        float spaceLeft = ((captionItem.right - captionItem.left) - width) / 2f;

        x = (int) (captionItem.left + spaceLeft);

        return x;
    }

    /**
     * Inset is 1 pixel below a text size of 15 and 2 from there up; the text is not measured.
     */
    int getAlignLeft(CaptionData captionItem, String text, float textSize) {
        int x;
        float inset = 1f;

        if (textSize < 15f) {
            inset = 1f;
        } else {
            inset = 2f;
        }

        x = (int) (captionItem.left + inset);
        return x;
    }

    /**
     * Right alignment is left + (span − text width) − inset: left 100, right 500, width 200 and
     * size 40 give 298.
     */
    int getAlignRight(CaptionData captionItem, String text, float textSize) {
        int x;

        float inset = 1f;

        if (textSize < 15f) {
            inset = 1f;
        } else {
            inset = 2f;
        }
        float width = (int) paint.measureText(text);
        float widthDifference = (captionItem.right - captionItem.left) - width;
        float widthDifferenceWithSomeMargin = widthDifference - inset;
        x = (int) (captionItem.left + widthDifferenceWithSomeMargin);

        return x;
    }

    /**
     * For outline size 5 only, draws a box around the outer rect padded by 10% of textSize on
     * three sides and 3.5 times that below, with corners at 20%; size 40 gives padding 4, bottom
     * 14 and radius 8.
     */
    private void drawRoundRectForText(Canvas newCanvas, CaptionData tempCaption, float textSize) {
		if (tempCaption.outlineSize == 5) {
			float roundSize = textSize * 0.20F;
			float border = textSize * 0.10F;
			CaptionData.CaptionOuterRect outerRect = tempCaption.captionOuterRect;

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(tempCaption.colorOut);
			newCanvas.drawRoundRect(new RectF(outerRect.leftR - border, outerRect.topR - border, outerRect.rightR + border, outerRect.bottomR + (3.5F * border)), roundSize, roundSize, paint);
			paint.setAlpha(255);
		}
    }

    /**
     * Sorts the stored sticker list in place, then walks it from the end. Each matrix centers the
     * sticker on the origin, scales it, rotates it from radians and moves it to its position.
     * Scale and position are multiplied by previewScale when it is above 1.
     */
    private void drawStickers(Canvas canvasSlika) {

		Collections.sort(stickerArray, StickerData.drawOrderComparator);

		for (int i = stickerArray.size() - 1; i >= 0; i--) {
			StickerData tempSticker = stickerArray.get(i);
            if (tempSticker != null) {
                Bitmap stickerBitmap = tempSticker.getBitmapToDraw();
				if (stickerBitmap != null) {

					Matrix mat = new Matrix();
					mat.reset();

					if (previewScale > 1) {
						float tempPreviewScale = previewScale;
						float translateX = -tempSticker.stickerWidth/2f;
						float translateY = -tempSticker.stickerHeight/2f;
						mat.postTranslate(translateX, translateY);
						mat.postScale(tempPreviewScale*tempSticker.stickerScaleX, tempPreviewScale*tempSticker.stickerScaleY);
						mat.postRotate(Vector2D.getDegreesFromRadians(tempSticker.rotation));
						mat.postTranslate(tempPreviewScale*tempSticker.stickerPosition.getX(), tempPreviewScale*tempSticker.stickerPosition.getY());
					} else {
						float translateX = -tempSticker.stickerWidth/2f;
						float translateY = -tempSticker.stickerHeight/2f;
						mat.postTranslate(translateX, translateY);
						mat.postScale(tempSticker.stickerScaleX, tempSticker.stickerScaleY);
						mat.postRotate(Vector2D.getDegreesFromRadians(tempSticker.rotation));
						mat.postTranslate(tempSticker.stickerPosition.getX(), tempSticker.stickerPosition.getY());
					}

					// Each sticker's alpha goes through the shared Paint and is reset afterwards.
					paint.setAlpha(tempSticker.getAplhaValue());
					canvasSlika.drawBitmap(stickerBitmap, mat, paint);
					paint.setAlpha(255);

				}
			}
		}
	}

    /**
     * Six pixels per started 1024 pixels of width: 800 gives 6, 1024 gives 12 and 2100 gives 18.
     */
    private void calculateReduceTextWidthRel(int canvasWidthToUse) {
        int reduceTextWidth = 6;
        int tempReduceTextWidthRel = ((canvasWidthToUse / 1024) + 1);
        if (tempReduceTextWidthRel < 1) {
            tempReduceTextWidthRel = 1;
        }
        reduceTextWidthRel = reduceTextWidth * tempReduceTextWidthRel;
    }

    /**
     * Returns the live list, so changes by the caller show up in the next render.
     */
    public ArrayList<CaptionData> getCaptionArray() {
        return captionArray;
    }

    /**
     * A null list is accepted; getBitmapForRender then draws no captions.
     */
    public void setCaptionArray(ArrayList<CaptionData> captionArray) {
        this.captionArray = captionArray;
    }

    public ArrayList<StickerData> getStickerArray() {
        return stickerArray;
    }

    public void setStickerArray(ArrayList<StickerData> stickerArray) {
        this.stickerArray = stickerArray;
    }
}
