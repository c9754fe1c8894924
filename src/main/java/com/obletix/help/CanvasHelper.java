package com.obletix.help;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CanvasHelper {

	/** Draws a straight line from (x1, y1) to (x2, y2) as a path, so path effects (dashes) apply. */
	public static void drawPath(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		canvas.drawPath(path, paint);
	}
}
