package com.obletix.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class PatternGenerator {

	/**
	 * A plain background of one colour: width is size, height is size / ratio (ratio = width / height).
	 */
	public static Bitmap generateBackground(float size, float ratio, int color) {
		int width = Math.round(size);
		int height = Math.max(1, Math.round(size / ratio));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * A grid of rows x columns cells on backColor with lines of lineThickness px in lineColor,
	 * outer edges included. The image is size x size; with squareCells the cells are square and
	 * the image shrinks on the side with fewer cells.
	 */
	public static Bitmap generateGridBackground(float size, int rows, int columns, float lineThickness,
			int backColor, int lineColor, boolean squareCells) {
		float cellW = size / columns;
		float cellH = size / rows;
		if (squareCells) {
			cellW = cellH = Math.min(cellW, cellH);
		}
		int width = Math.max(1, Math.round(cellW * columns));
		int height = Math.max(1, Math.round(cellH * rows));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(backColor);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.FILL);
		float half = lineThickness / 2f;
		for (int c = 0; c <= columns; c++) {
			float x = Math.min(width - half, Math.max(half, c * cellW));
			canvas.drawRect(x - half, 0, x + half, height, paint);
		}
		for (int r = 0; r <= rows; r++) {
			float y = Math.min(height - half, Math.max(half, r * cellH));
			canvas.drawRect(0, y - half, width, y + half, paint);
		}
		return bitmap;
	}
}
