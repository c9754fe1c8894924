/*
 * Composites a meme bitmap: renderBitmap copies the source, pads it from LayoutSettings, fills the
 * background and draws the stickers, then sorts the text items and draws each non-dirty one
 * through drawTextItem. drawTextItem fits the text with TextFitter, records its bounds on the
 * style, rotates the canvas via applyRotation, draws an optional box, then draws every line with
 * drawOutlinedText at an x taken from measureTextX. All drawing shares one Paint, whose typeface
 * and size drawTextItem sets before the helpers read them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;
import java.util.Collections;

final public class MemeRenderer
{
	public final Bitmap sourceBitmap;
	public final int scale;

	public final LayoutSettings settings;

	public final Typeface typefaces[];

	public ArrayList items;
	public ArrayList stickers;

	public int padding = 6 * 1;

	/**
	 * drawTextItem reads sourceWidth or canvasWidth for its starting text size, so renderBitmap
	 * must set them before any text is drawn.
	 */
	public int sourceWidth;
	public int canvasWidth;
	public int outputWidth = 0;

	public MemeRenderer(Context context, Bitmap sourceBitmap, int scale_)
	{
		this.sourceBitmap = sourceBitmap;

		scale = scale_;

		settings = LayoutSettings.create(false);

		typefaces = FontUtils.getTypefaces(context);

		new CanvasOffset(2);

		items = new ArrayList();

		stickers = new ArrayList();

		paint = new Paint();

		context.getResources().getColor(R.color.actionBarRdeca);
	}

	public final Paint paint;

	public final synchronized Bitmap renderBitmap()
	{
		Bitmap bitmap = null;

		if (sourceBitmap != null)
		{
			Bitmap source = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
					new Matrix(), true);

			int naturalWidth = source.getWidth();
			int naturalHeight = source.getHeight();
			sourceWidth = naturalWidth;

			int addTop = 0;
			int addBottom = 0;
			int addLeft = 0;
			int addRight = 0;

			// Square mode: 800x600 gives a delta of 100 above and below, for 800x800; an odd gap
			// such as 801x600 still gives 100 and an 801x800 result, because integer division
			// drops the remainder.
			if (settings.square && !settings.usePercent)
			{
				// pad the shorter side evenly so the result is square
				if (naturalWidth > naturalHeight)
				{
					int delta = (naturalWidth - naturalHeight) / 2;

					addTop = delta;
					addBottom = delta;
				}
				else if (naturalHeight > naturalWidth)
				{
					int delta = (naturalHeight - naturalWidth) / 2;

					addLeft = delta;
					addRight = delta;
				}
			}
			else
			{
				int newWidth = naturalWidth;
				int newHeight = naturalHeight;

				// With usePercent, topPercent is applied directly, so 10 on a 600-pixel height
				// adds 60; otherwise a positive settings.top goes through LayoutSettings.percentOf
				// first.
				if (settings.usePercent)
				{
					addTop = (int) (settings.topPercent / 100.0f * newHeight);
				}
				else
				{
					if (settings.top > 0)
					{
						float percentValue = LayoutSettings.percentOf(settings.top);
						addTop = (int) ((percentValue / 100.0f) * newHeight);
					}
				}

				// Bottom, left and right always go through percentOf, even with usePercent; the
				// vertical margins scale by the height and the horizontal ones by the width.
				if (settings.bottom > 0)
				{
					float percentValue = LayoutSettings.percentOf(settings.bottom);
					addBottom = (int) ((percentValue / 100.0f) * newHeight);
				}

				if (settings.left > 0)
				{
					float percentValue = LayoutSettings.percentOf(settings.left);
					addLeft = (int) ((percentValue / 100.0f) * newWidth);
				}

				if (settings.right > 0)
				{
					float percentValue = LayoutSettings.percentOf(settings.right);
					addRight = (int) ((percentValue / 100.0f) * newWidth);
				}

				// Auto-centre, only without usePercent, evens out the padded sizes: 800x600 with
				// no margins gives a delta of 100 above and below, making 800x800.
				if (settings.autoCenter && !settings.usePercent)
				{
					// look which side needs to grow
					int totalWidth = newWidth + addLeft + addRight;
					int totalHeight = newHeight + addTop + addBottom;

					if (totalWidth > totalHeight)
					{
						// split evenly across top and bottom
						int delta = ((totalWidth - totalHeight) / 2);
						addTop += delta;
						addBottom += delta;
					}
					else if (totalHeight > totalWidth)
					{
						int delta = ((totalHeight - totalWidth) / 2);

						addLeft += delta;
						addRight += delta;
					}
				}
			}

			CanvasOffset offset = new CanvasOffset(2);
			offset.left = addLeft;
			offset.top = addTop;

			// The canvas is the source plus all four margins; the source is drawn after the
			// background fill, so the margins show backgroundColor.
			bitmap = Bitmap.createBitmap(naturalWidth + addLeft + addRight, naturalHeight + addTop + addBottom,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(settings.backgroundColor);

			canvas.drawBitmap(source, addLeft, addTop, null);

			canvas.getHeight();

			canvasWidth = canvas.getWidth();

			drawStickers(canvas);

			outputWidth = canvas.getWidth();

			if (settings.mirror)
			{
				outputWidth = (canvas.getWidth() - addLeft - addRight);
			}

			// One padding step per started 1024 pixels of output width: 800 gives 1 step and 6
			// pixels, and 2048 gives 3 steps and 18 pixels.
			int paddingSteps = outputWidth / 1024 + 1;
			padding = (paddingSteps >= 1 ? paddingSteps : 1) * 6;

			if (this.items != null)
			{
				ArrayList orderedItems = new ArrayList(this.items);
				Collections.sort(orderedItems, TextStyle.DEFAULT_STYLE);

				for (int i = 0; i < orderedItems.size(); i++)
				{
					TextStyle style = (TextStyle) orderedItems.get(i);

					if (style != null)
					{
						// Bounds are computed on the stored item, but drawing uses the
						// TextStyle.copy result, because drawTextItem scales coordinates and
						// replaces shadowEffect and offset in place.
						style.computeBounds(outputWidth);

						TextStyle styleDeepCopy = TextStyle.copy(style);

						if (!styleDeepCopy.dirty)
							drawTextItem(canvas, styleDeepCopy);
					}
				}
			}

			bitmap.prepareToDraw();
		}

		return bitmap;
	}

	/**
	 * Saves the canvas only for a non-zero style.scale, so callers must restore under the same
	 * test; the angle comes from PointF2.toDegrees and the pivot is the centre of style.shadow.
	 */
	public static void applyRotation(Canvas canvas, TextStyle style)
	{
		if (style.scale != 0.0f)
		{
			canvas.save();

			PointF2 point = style.shadow.getCenter();

			canvas.rotate(PointF2.toDegrees(style.scale), point.x, point.y);
		}
	}

	/**
	 * Draws a rounded box only when lineSpacing is 5, the value that also sets the outline width
	 * to 0 in drawTextItem. With fontSize 40, the corner radius is 8, the margin is 4 and the box
	 * reaches 14 below the bounds.
	 */
	public final void drawBackground(Canvas canvas, TextStyle style, float fontSize)
	{
		if (style.lineSpacing == 5)
		{
			float rx;
			float ry;
			rx = ry = fontSize * 0.2f;

			float margin = fontSize * 0.1f;

			final Rect4 bounds = style.shadow;

			RectF backgroundBounds = new RectF(bounds.left - margin, bounds.top - margin, bounds.right + margin,
					bounds.bottom + (3.5f * margin));

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(style.color);

			canvas.drawRoundRect(backgroundBounds, rx, ry, paint);
			paint.setAlpha(255);
		}
	}

	/**
	 * Draws the outline as eight offset copies in the last colour argument, then the text itself
	 * on top in the fill colour; the text size must already be set on paint.
	 */
	public final void drawOutlinedText(Canvas canvas, String text, float posX, float posY, int outline, int fill,
			int outlineFill)
	{
		float fontSize = paint.getTextSize();

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		paint.setColor(outlineFill);

		paint.setFontFeatureSettings("liga 0");

		final float widthMargin = 2;

		// With fontSize 40 and outline 3 the margin is 6, giving 3 passes at offsets 2, 3 and 4;
		// with fontSize 20 and outline 1 the margin is 1, giving one pass at offset 1.
		float margin = fontSize * outline / 20;
		float widthStart = widthMargin;
		int loops = 0;
		if (margin > widthMargin)
			loops = (int) Math.round(margin / widthMargin);
		else
		{
			loops = (int) Math.round(margin / 1);
			widthStart = 1;
		}

		if (loops == 0)
		{
			loops = 1;
		}

		if (outline != 0)
		{
			// draw the text shifted in all eight directions, growing the offset each pass
			for (int i = 0; i < loops; i++)
			{
				canvas.drawText(text, posX - widthStart, posY - widthStart, paint);
				canvas.drawText(text, posX - widthStart, posY + widthStart, paint);
				canvas.drawText(text, posX + widthStart, posY - widthStart, paint);
				canvas.drawText(text, posX + widthStart, posY + widthStart, paint);

				canvas.drawText(text, posX, posY - widthStart, paint);
				canvas.drawText(text, posX, posY + widthStart, paint);

				canvas.drawText(text, posX - widthStart, posY, paint);
				canvas.drawText(text, posX + widthStart, posY, paint);

				widthStart += 1;
			}
		}

		paint.setColor(fill);
		canvas.drawText(text, posX, posY, paint);

		paint.setAlpha(255);
	}

	public final void drawStickers(Canvas canvas)
	{
		// Sorts the stickers list itself with MemeLayer.POOL, then walks it backwards, so the last
		// sorted sticker is painted first and the first one ends up on top.
		Collections.sort(stickers, MemeLayer.POOL);

		for (int i = stickers.size() - 1; i >= 0; i--)
		{
			MemeLayer sticker = (MemeLayer) stickers.get(i);

			if (sticker != null && sticker.getDisplayBitmap() != null)
			{
				Matrix matrix = new Matrix();
				matrix.reset();

				// Transform order matters: centre by half the crop offsets, scale by cropRight and
				// cropBottom, rotate by scaleX in degrees, then move to position. When scale is
				// above 1, the scale factors and the position are multiplied by scale; otherwise
				// the branch matches a factor of 1.
				if (scale > 1)
				{
					float factor = scale;

					float translateX = -sticker.cropLeft / 2.0f;
					float translateY = -sticker.cropTop / 2.0f;

					matrix.postTranslate(translateX, translateY);

					float scaleX = sticker.cropRight * factor;
					float scaleY = sticker.cropBottom * factor;

					matrix.postScale(scaleX, scaleY);

					matrix.postRotate(PointF2.toDegrees(sticker.scaleX));

					matrix.postTranslate(sticker.position.x * factor, sticker.position.y * factor);
				}
				else
				{
					float translateX = -sticker.cropLeft / 2.0f;
					float translateY = -sticker.cropTop / 2.0f;

					matrix.postTranslate(translateX, translateY);

					float scaleX = sticker.cropRight;
					float scaleY = sticker.cropBottom;

					matrix.postScale(scaleX, scaleY);

					matrix.postRotate(PointF2.toDegrees(sticker.scaleX));

					matrix.postTranslate(sticker.position.x, sticker.position.y);
				}

				paint.setAlpha(sticker.getAlphaByte());
				canvas.drawBitmap(sticker.getDisplayBitmap(), matrix, paint);
				paint.setAlpha(255);

			}
		}
	}

	public final void drawTextItem(Canvas canvas, TextStyle style)
	{
		// Coordinates and the previous fitted size are multiplied by scale in place, which is why
		// renderBitmap passes in a copy.
		final float factor = scale;
		style.shadowEffect.fittedSize *= factor;
		style.left *= factor;
		style.top *= factor;
		style.right *= factor;

		final int gravity = style.gravity;
		String text = style.text;
		if (style.visible)
			text = text.toUpperCase();

		final Typeface typeface = typefaces[gravity];
		final int lineCount = style.lineCount;
		final int mode = style.mode;
		final int alpha = style.lineSpacing;
		// A lineSpacing of 5 or more means no outline, and 5 also turns on the background box.
		final int borderWidth = alpha >= 5 ? 0 : alpha;
		final int border = style.shadowColorIndex;
		final int fillColour = style.color;

		final float mashedLeft = style.left;
		final float top = style.top;
		final float right = style.right;
		// The available width is the item's width less padding; text starts at a tenth of the base
		// width, e.g. 100 for a 1000-pixel canvas, and TextFitter adjusts it according to mode.
		final int drawWidth = (int) (right - mashedLeft) - padding;
		final float baseWidth = settings.mirror ? sourceWidth : canvasWidth;
		final float startingTextSize = baseWidth / 10;

		paint.setTypeface(typeface);

		TextFitter fitter = TextFitter.create(text, startingTextSize, lineCount, drawWidth, paint);
		fitter.fit(mode);

		paint.setTextSize(fitter.fittedSize);

		style.shadowEffect = fitter;

		Log.i("drawText", "---NEW---");
		Log.i("drawText", "fontSize: " + fitter.fittedSize);

		final float scale = style.getScale();

		// With pendingY the block grows upward from top: 3 lines at size 40, scale 1 and top 500
		// give bounds from 380 to 500 and baselines at 420, 460 and 500.
		if (style.pendingY)
		{
			int sizeLocal = fitter.lines.size();

			final Rect4 bounds = style.shadow;
			float bottom = sizeLocal * fitter.fittedSize;
			bounds.set(mashedLeft, top - bottom * scale, right, top);

			applyRotation(canvas, style);

			float[] startPointsX = new float[sizeLocal];
			float[] startPointsY = new float[sizeLocal];

			// lines are stacked upwards, the last one sitting on top
			for (int i = 0; i < sizeLocal; i++)
			{
				startPointsY[i] = top - fitter.fittedSize * (fitter.lines.size() - 1 - i) * scale;

				int gravityOffsetX = 0;
				gravityOffsetX = measureTextX(style, (String) fitter.lines.get(i), fitter.fittedSize);
				startPointsX[i] = gravityOffsetX;
			}

			// The box is drawn after the rotation and before the lines, so it turns with the text
			// and sits beneath it.
			drawBackground(canvas, style, fitter.fittedSize);

			for (int i = 0; i < sizeLocal; i++)
			{
				drawOutlinedText(canvas, (String) fitter.lines.get(i), startPointsX[i], startPointsY[i], borderWidth,
						border, fillColour);
			}

			style.offset = fitter.fittedSize * sizeLocal;

			if (style.scale != 0.0f)
				canvas.restore();
		}
		else
		{
			// Otherwise the block grows downward: 3 lines at size 40, scale 1 and top 100 give
			// baselines at 140, 180 and 220 and bounds from 100 to 220.
			int sizeLocal = fitter.lines.size();

			final Rect4 bounds = style.shadow;
			float bottom = fitter.fittedSize * sizeLocal;
			bounds.set(mashedLeft, top, right, bottom * scale + top);

			applyRotation(canvas, style);

			float[] startPointsX = new float[sizeLocal];
			float[] startPointsY = new float[sizeLocal];

			for (int i = 0; i < sizeLocal; i++)
			{
				startPointsY[i] = fitter.fittedSize * scale * (i + 1) + top;

				int gravityOffsetX = 0;
				gravityOffsetX = measureTextX(style, (String) fitter.lines.get(i), fitter.fittedSize);
				startPointsX[i] = gravityOffsetX;
			}
			drawBackground(canvas, style, fitter.fittedSize);

			for (int i = 0; i < sizeLocal; i++)
			{
				drawOutlinedText(canvas, (String) fitter.lines.get(i), startPointsX[i], startPointsY[i], borderWidth,
						border, fillColour);
			}

			style.offset = fitter.fittedSize * sizeLocal;

			if (style.scale != 0.0f)
				canvas.restore();
		}
	}

	// x position of a line for left (0), centered (1) or right (2) alignment
	public final int measureTextX(TextStyle style, String text, float fontSize)
	{
		final int alignment = style.alignment;

		if (alignment == 0)
		{
			final float ratio = fontSize < 15 ? 1.0f : 2.0f;
			return (int) (style.left + ratio);
		}

		// Centred: left 100, right 500 and a 200-pixel line give 200.
		if (alignment == 1)
		{
			final float width = (int) paint.measureText(text);
			return (int) ((style.right - style.left - width) / 2 + style.left);
		}

		// Right-aligned: the same values with a font size of 15 or more give 500 - 200 - 2 = 298.
		if (alignment == 2)
		{
			final float ratio = fontSize < 15 ? 1.0f : 2.0f;
			final float width = (int) paint.measureText(text);
			return (int) (style.right - style.left - width + style.left - ratio);
		}

		return 0;
	}

}
