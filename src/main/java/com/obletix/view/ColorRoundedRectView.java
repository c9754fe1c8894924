/*
 * Draws a colour swatch with a grey outline; setInnerColor stores the fill colour and invalidates
 * the view, so the next onDraw paints a rounded rectangle in that colour and then strokes the same
 * shape in grey.
 */
package com.obletix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a rounded rectangle filled with the inner colour and outlined in grey.
 */
public class ColorRoundedRectView extends View {
	private int innerColor = Color.WHITE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ColorRoundedRectView(Context context) {
		this(context, null);
	}

	public ColorRoundedRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInnerColor(int color) {
		innerColor = color;
		invalidate();
	}

	public int getInnerColor() {
		return innerColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is a fifth of the shorter side, so a 100×60 view gets radius 12.
		float radius = Math.min(getWidth(), getHeight()) / 5f;
		// The 2 px inset keeps the 2 px stroke, which is centred on the rectangle's edge, inside
		// the view's bounds.
		rect.set(2, 2, getWidth() - 2, getHeight() - 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(innerColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The one Paint and RectF are reused for both passes, so style, width and colour are set
		// again before the outline.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
