/*
 * Renders a schematic preview bitmap of one collage layout: light gray boxes where images go and
 * sample text sized to fit each text area, on a black or white background. getPreviewImage drives
 * the work in a fixed order. It refreshes the paint color, derives the bitmap size from the max
 * bounds and the layout's view scale, then asks the layout for image and text rectangles at that
 * size, because both rectangle lists depend on width and height. The computed size, the two
 * rectangle lists and the paints are instance state reused across calls, and the public render
 * path is synchronized on the instance.
 */
package com.obletix.collage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.obletix.collage.data.CollageLayout;
import com.obletix.graphics.ImageHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class CollageGenerator {

    private static final String TAG = "CollageGenerator";
    /**
     * Supplies the view scale, the pro-lock flag and the image and text rectangles; calcDimensions
     * and calculateRectPosition use it directly, and only isLockedPro accepts null.
     */
    private CollageLayout collageLayout = null;

    private boolean isDarkMode = false;
    private Typeface typeface = null;
    private int heightMax = -1;
    private int widthMax = -1;
    /**
     * Border scale used by addBorersToRect; zero or negative leaves the image rectangles exactly
     * as the layout returns them.
     */
    private int borderPercent = 0;
    private final Context context;

    /**
     * Output bitmap size, -1 until calcDimensions runs at the start of each preview.
     */
    private int height = -1;
    private int width = -1;

    private String textToDraw = null;

    /**
     * Static, so it is loaded once by loadCollageIcon and then reused by every generator.
     */
    private static Bitmap addCollageIcon;

    /**
     * Cleared and refilled by calculateRectPosition on every preview; the draw methods read these
     * lists, so that refill has to happen first.
     */
    private ArrayList<RectF> rectImageArray = new ArrayList<>();
    private ArrayList<RectF> rectTextArray = new ArrayList<>();

    private Paint rectPaint;
    private Paint blackPaint;

    public CollageGenerator(CollageLayout collageLayout, boolean isDarkMode, Typeface typeface, int heightMax, int widthMax, int borderPercent, String textToDraw, Context context) {
        this.collageLayout = collageLayout;
        this.isDarkMode = isDarkMode;
        this.typeface = typeface;
        this.heightMax = heightMax;
        this.widthMax = widthMax;
        this.borderPercent = borderPercent;
        this.textToDraw = textToDraw;
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setColor(context.getResources().getColor(R.color.collageLigtGray));

        // Gets its style and color in setColors and its typeface and size in drawText, so this one
        // paint is mutable state shared by those steps.
        blackPaint = new Paint();
    }

    /**
     * Height starts as heightMax divided by the view scale and width as heightMax. When that
     * height exceeds widthMax, height becomes widthMax and width becomes widthMax times the scale.
     * Example: heightMax 400, widthMax 150 and scale 2 give height 200, which exceeds 150, so the
     * result is height 150 and width 300.
     */
    private void calcDimensions() {

        int vHeightMax = heightMax;
        int vWidthMax = widthMax;

        float maxHeightF = (float) vHeightMax;
        float maxWidthF = (float) vWidthMax;

        int rHeight = Math.round((maxHeightF / collageLayout.getViewScale()));
        int rWidth = Math.round(maxHeightF);

        if (rHeight > maxWidthF) {
            rHeight = Math.round(maxWidthF);
            rWidth = Math.round(maxWidthF * collageLayout.getViewScale());
        }

        height = rHeight;
        width = rWidth;
    }

    /**
     * Reports the layout's pro lock, or false when no layout is set.
     */
    public boolean isLockedPro() {
        if (collageLayout != null) {
            return collageLayout.isLockedPro();
        }

        return false;
    }

    public synchronized Bitmap getPreviewImage() {

        setColors();
        calcDimensions();

        calculateRectPosition();

        // Bitmap.createBitmap rejects a width or height of zero or less, so the computed size must
        // be positive here.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);

        if (isDarkMode) {
            canvas.drawColor(Color.BLACK);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // Image boxes are drawn first, so text drawn afterwards lies on top wherever the two
        // overlap.
        drawImageRects(canvas);
        drawTextRects(canvas);

        return b;
    }

    /**
     * Runs before each render because drawText later changes the typeface and size on this same
     * paint.
     */
    private void setColors() {
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(context.getResources().getColor(R.color.collageDarkGray));
    }

    private synchronized void calculateRectPosition() {
        // The layout returns rectangles in pixels of the current width and height, so
        // calcDimensions must run before this.
        ArrayList<RectF> rectArrayPlain = collageLayout.getImageArray(width, height);

        if (borderPercent > 0) {
            rectArrayPlain = addBorersToRect(rectArrayPlain);
        }

        rectImageArray.clear();
        rectImageArray.addAll(rectArrayPlain);

        rectArrayPlain = collageLayout.getTextArray(width, height);
        rectTextArray.clear();
        rectTextArray.addAll(rectArrayPlain);
    }

    private ArrayList<RectF> addBorersToRect(ArrayList<RectF> rectArrayPlain) {
        // Example: borderPercent 50 on an 800 px wide preview gives 50 * 0.0625 * 800 / 100 = 25
        // px. Each rectangle then loses 25 px on every side and shrinks by 50 px in each
        // dimension. New RectF objects are built, so the layout's own rectangles are left
        // unchanged.
        float borderSize = borderPercent * 0.0625f * width / 100;

        ArrayList<RectF> rectArrayWithBorder = new ArrayList<>();

        for (int i = 0; i < rectArrayPlain.size(); i++) {
            RectF rectPlain = rectArrayPlain.get(i);
            RectF rectWithBorder = new RectF(rectPlain.left + borderSize, rectPlain.top + borderSize, rectPlain.right - borderSize, rectPlain.bottom - borderSize);
            rectArrayWithBorder.add(rectWithBorder);
        }

        return rectArrayWithBorder;
    }

    private synchronized void drawImageRects(Canvas canvas) {
        for (int i = 0; i < rectImageArray.size(); i++) {
            RectF rectToDraw = rectImageArray.get(i);

            canvas.drawRect(rectToDraw, rectPaint);
        }
    }

    /**
     * Centers the shared add icon in each image rectangle with two translates: the first puts the
     * icon's center at the origin, the second moves it onto the rectangle's center. Example: a 64
     * x 64 icon in a rectangle centered at (200, 150) ends with its top-left corner at (168, 118).
     */
    private synchronized void drawImages(Canvas canvas) {
        loadCollageIcon(context);

        Matrix iconMatrix = new Matrix();

        for (int i = 0; i < rectImageArray.size(); i++) {
            RectF rectToDraw = rectImageArray.get(i);

            float rectW = rectToDraw.right - rectToDraw.left;
            float rectH = rectToDraw.bottom - rectToDraw.top;

            float rectCenterX = rectToDraw.left + rectW / 2;
            float rectCenterY = rectToDraw.top + rectH / 2;

            int iconW = addCollageIcon.getWidth();
            int iconH = addCollageIcon.getHeight();

            iconMatrix.reset();

            iconMatrix.postTranslate(-iconW / 2f, -iconH / 2f);
            iconMatrix.postTranslate(rectCenterX, rectCenterY);

            canvas.drawBitmap(addCollageIcon, iconMatrix, blackPaint);
        }
    }

    private synchronized void drawTextRects(Canvas canvas) {
        for (int i = 0; i < rectTextArray.size(); i++) {
            RectF rectToDraw = rectTextArray.get(i);

            drawText(canvas, rectToDraw);
        }
    }

    /**
     * Draws the sample text centered in one text rectangle; a null rectangle draws nothing.
     */
    private void drawText(Canvas canvas, RectF rectF) {
        if (rectF == null) {
            return;
        }

        float rectHeight = rectF.bottom - rectF.top;
        float rectWidth = rectF.right - rectF.left;

        // The font starts at half the rectangle height and shrinks by a tenth of that start on
        // each step. For a 100 px tall rectangle that is 50 px, then 45, then 40, and so on.
        float size = rectHeight / 2;
        float lowerSize = size / 10f;
        // The target starts as the rectangle's own width; the local width declared below shadows
        // the field, which is why the cap uses this.width.
        float requiredWidth = rectF.right - rectF.left;
        // text may take at most two thirds of the collage width
        float smallWidth = this.width * 0.666666667f;
        if (smallWidth < requiredWidth) {
            requiredWidth = smallWidth;
        }

        Typeface rTypeface = typeface;

        blackPaint.setTypeface(rTypeface);
        blackPaint.setTextSize(size);
        // If the text already fits at the starting size, the loop below never runs.
        float width = blackPaint.measureText(textToDraw);
        int count = 0;

        // shrink the text until it fits, giving up after 20 steps
        while (width > requiredWidth) {

            size = size - lowerSize;
            blackPaint.setTextSize(size);
            width = blackPaint.measureText(textToDraw);

            count++;
            if (count > 20) {
                break;
            }
        }

        // The horizontal start centers the measured width in the rectangle. The baseline is placed
        // so a box of the final text size sits vertically centered: for a rectangle from 0 to 100
        // with size 40, the baseline is 100 - (100 - 40) / 2 = 70.
        float textCenterX = rectF.left + (rectWidth - width) / 2;
        float textBottomY = rectF.bottom - (rectHeight - size) / 2;

        canvas.drawText(textToDraw, textCenterX, textBottomY, blackPaint);
    }

    /**
     * Only stores the flag; the background color changes on the next getPreviewImage call.
     */
    public void setDarkMode(boolean newDarkMode) {
        if (newDarkMode != isDarkMode) {
            this.isDarkMode = newDarkMode;
        }
    }

    /**
     * Synchronized on the class, so generators rendering on separate threads share one load of the
     * icon.
     */
    private synchronized static void loadCollageIcon(Context context) {
        if (addCollageIcon == null) {
            addCollageIcon = ImageHelper.getBitmapFromVectorResource(context, R.drawable.ic_add_collage, 4);
        }
    }
}
