/*
 * Fills the whole canvas with a gray-and-white checkerboard of squares 15 dp wide, as a backdrop
 * behind other content. The paints are only created outside the layout editor, and in the editor
 * onDraw paints solid green instead.
 */
package com.obletix.addons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ChessBoardView extends View {
    private static final int rectSizeDp = 15;
    private Paint grayPaint;
    private Paint whitePaint;

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            grayPaint = new Paint();
            grayPaint.setStyle(Paint.Style.FILL);
            grayPaint.setColor(Color.GRAY);

            whitePaint = new Paint();
            whitePaint.setStyle(Paint.Style.FILL);
            whitePaint.setColor(Color.WHITE);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            drawTransparentBackground(canvas);
        } else {
            canvas.drawColor(Color.GREEN);
        }
    }

    private void drawTransparentBackground(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        int rectSizePx = dpToPx(getContext(), rectSizeDp);
        // Adding one column and one row covers partial squares at the edges: a width of 100 px
        // with 40 px squares gives 3 columns spanning 120 px, and the overflow is clipped.
        int chessWidth = width / rectSizePx + 1;
        int chessHeight = height / rectSizePx + 1;

        for (int i = 0; i < chessWidth; i++) {
            for (int j = 0; j < chessHeight; j++) {
                float x1 = i * rectSizePx;
                float y1 = j * rectSizePx;
                float x2 = x1 + rectSizePx;
                float y2 = y1 + rectSizePx;

                Paint innerPaint = grayPaint;
                // Squares where i + j is even are white, so the top-left square is white and the
                // colors alternate.
                if ((i + j) % 2 == 0) {
                    innerPaint = whitePaint;
                }

                canvas.drawRect(x1, y1, x2, y2, innerPaint);
            }
        }

    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5, which becomes 23 px.
        return (int) (dp * density + 0.5);
    }
}
