/*
 * Fills the whole canvas with a checkerboard of white and gray squares, sized from 15 dp, as a
 * background pattern. In the layout editor it skips creating paints and paints solid green
 * instead.
 */
package com.obletix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.obletix.help.DpiHelper;

public class ChessBoardView extends View {

    /**
     * Square side in dp, passed to DpiHelper.dpToPx on every draw to get the pixel side.
     */
    private static final int rectSizeDp = 15;

    private Paint grayPaint;
    private Paint whitePaint;

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean isEditMode = isInEditMode();
        // Paints exist only outside edit mode, so onDraw must check the same flag before drawing
        // with them.
        if (!isEditMode) {
            grayPaint = new Paint();
            grayPaint.setStyle(Style.FILL);
            grayPaint.setColor(Color.GRAY);

            whitePaint = new Paint();
            whitePaint.setStyle(Style.FILL);
            whitePaint.setColor(Color.WHITE);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean isEditMode = isInEditMode();
        if (!isEditMode) {

            drawTransparentBackground(canvas);
        } else {
            canvas.drawColor(Color.GREEN);
        }

    }

    private void drawTransparentBackground(Canvas canvas) {
        int cHeight = canvas.getHeight();
        int cWidth = canvas.getWidth();
        int rectSize = DpiHelper.dpToPx(getContext(), rectSizeDp);

        // Adding one covers a partial last square; e.g. width 100 px with 30 px squares gives 3 +
        // 1 = 4 columns, the last clipped at the edge.
        int numberOfColumns = (cWidth / rectSize) + 1;
        int numberOfLines = (cHeight / rectSize) + 1;

        for (int i = 0; i < numberOfColumns; i ++) {
            for (int j = 0; j < numberOfLines; j ++) {
                float xCor = i * rectSize;
                float yCor = j * rectSize;
                Paint paintToUse = grayPaint;
                int sumOfIndex = i + j;
                // Even index sums get white, so the top-left square is white and colors alternate
                // along both rows and columns.
                if (sumOfIndex % 2 == 0) {
                    paintToUse = whitePaint;
                }
                canvas.drawRect(xCor, yCor, xCor + rectSize, yCor + rectSize, paintToUse);
            }
        }

    }


}
