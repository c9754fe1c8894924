/*
 * Lets the user paint and erase freehand strokes over a bitmap, and renders the result for
 * display, colour picking and export. Each touch is lifted by a configurable offset and mapped
 * into bitmap pixels using the scale and offsets that computeFitRect stored during the latest
 * onDraw. The mapped points are appended as smoothed paths to a stroke list, and actionEndIndex
 * marks how many of those strokes are applied. renderBitmap draws the applied strokes over
 * lastStepBitmap, or for export over a rotated full-size image loaded from sourcePath with scaled
 * strokes. Stroke edits and rendering both take drawLock, because they share the stroke list and
 * one mutable Paint.
 */
package com.obletix.draw.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

import unnamed.ChessPattern;
import unnamed.DrawActivityListener;
import unnamed.DrawMode;
import unnamed.DrawViewListener;
import unnamed.Stroke;
import unnamed.ViewUtils;

public class DrawView extends View {

    public final Paint bitmapPaint, cursorPaint, strokePaint;
    /**
     * Holds every recorded stroke, including undone ones; only indices below actionEndIndex are
     * rendered, and entries from actionEndIndex up to actionCount are redo history that
     * startStroke discards.
     */
    public final ArrayList<Stroke> strokes;
    public Path currentPath;

    public final Context context;
    public final int eraserColor;
    public final int alternateEraserColor;

    public boolean firstFrame = true;

    public int actionCount;
    /**
     * Count of applied strokes; renderBitmap draws indices from 0 up to, but not including, this
     * value.
     */
    public int actionEndIndex;

    /**
     * Current touch point in bitmap pixels, computed in handleTouch as the view coordinate times
     * fitScale minus the draw offset.
     */
    public float strokeX, strokeY;

    /**
     * Preview-size base image used by onDraw and the colour picker; while it is null,
     * renderBitmap(false) returns null and only the cursor is drawn.
     */
    public Bitmap lastStepBitmap = null;
    public DrawViewListener listener;

    public boolean cursorVisible;
    public float touchDownX = 0;
    public float touchDownY = 0;


    public String sourcePath;

    public boolean dragging = false;
    /**
     * Previous stroke point, which updateStroke uses as the quadratic control point.
     */
    public float lastX, lastY;

    /**
     * Held by onDraw, handleTouch and the render getters, so stroke edits never interleave with
     * rendering, which reads strokes and mutates strokePaint.
     */
    public final Object drawLock = new Object();
    public int rotateAngle;

    /**
     * Brush size as a percentage; onDraw turns it into percent/100 of a third of the bitmap width,
     * and treats a value of 1 as a single pixel.
     */
    public int drawSizeInPercent = 20;
    /**
     * Offsets in bitmap pixels that handleTouch subtracts after scaling view coordinates;
     * computeFitRect sets them.
     */
    public int drawOffsetX, drawOffsetY;
    /**
     * Brush diameter in view pixels, recomputed every onDraw; multiplying it by fitScale gives the
     * stroke width in bitmap pixels.
     */
    public float brushSize = 1.0f;

    /**
     * Bitmap pixels per view pixel, set by computeFitRect; view coordinates are multiplied by it
     * to reach bitmap space.
     */
    public float fitScale;

    /**
     * External zoom factor; drawCursor divides its line width and dot size by it so they keep a
     * steady on-screen size.
     */
    public float uiZoom = 1f;
    public float borderWidth = 2f;

    public DrawMode drawMode = DrawMode.DRAW;

    public float cursorX = 0, cursorY = 0;
    public final ChessPattern chessPatternLight, chessPatternDark;

    public boolean showChess = false;
    /**
     * 1 selects the light checkerboard and 2 the dark one; any other value draws no checkerboard.
     */
    public int chessMode = 1;

    public int chessCellSize = 15;
    public boolean removeBackground = false;
    /**
     * Ratio of the full-size export image to the preview; renderBitmap multiplies stroke paths and
     * widths by it when exporting.
     */
    public int exportScale = 1;


    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        eraserColor = context.getResources().getColor(R.color.eraserGreen);
        alternateEraserColor = context.getResources().getColor(R.color.eraserPink);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.STROKE);
        // Sets the cursor colour, so it must run after the eraser colour fields above are
        // assigned.
        setAlternateEraserColor(false);
        borderWidth = ViewUtils.dpToPx(context, 1f);

        cursorPaint.setStrokeWidth(borderWidth);

        cursorPaint.setFilterBitmap(true);
        cursorPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        strokePaint.setColor(drawColor);

        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setFilterBitmap(true);
        strokePaint.setAntiAlias(true);


        strokes = new ArrayList();
        actionEndIndex = 0;
        actionCount = 0;
        drawMode = DrawMode.DRAW;
        cursorVisible = true;

        Resources res = context.getResources();
        chessPatternLight = new ChessPattern(Color.GRAY, Color.WHITE);
        chessPatternDark = new ChessPattern(res.getColor(R.color.backEraserGridDark01), res.getColor(R.color.backEraserGridDark02));

        // Converts the 15 dp default into pixels once; any later value assigned to chessCellSize
        // is taken as pixels.
        chessCellSize = ViewUtils.dpToPx(chessCellSize, getContext());

    }

    /**
     * Only stores the colour; it applies from the next startStroke in DRAW mode, and earlier
     * strokes keep their own colour.
     */
    public void setCurrentColor(int value) {
        drawColor = value;
    }

    /**
     * Begins a stroke at strokeX, strokeY, so those must be set first; the caller must hold
     * drawLock, as handleTouch does.
     */
    public final void startStroke() {
        // drop redo history beyond the current position
        if (actionCount > actionEndIndex) {
            for (int i = actionCount - 1; i >= actionEndIndex; i--) {
                strokes.remove(i);
            }
        }
        // After trimming, the list holds exactly the applied strokes, so the new stroke lands at
        // index actionEndIndex.
        actionCount = actionEndIndex;

        currentPath = new Path();
        currentPath.moveTo(strokeX, strokeY);

        Stroke newStroke = new Stroke();
        newStroke.path = null;
        newStroke.width = null;
        newStroke.erase = false;
        newStroke.color = Color.BLACK;

        // Width is stored in bitmap pixels, so later brush or fit changes leave it unchanged; for
        // example, brushSize 50 with fitScale 2 gives a 100-pixel stroke.
        newStroke.width = brushSize * fitScale;
        newStroke.path = currentPath;
        // Any mode other than DRAW or ERASER keeps the black, non-erasing defaults set above.
        if (drawMode == DrawMode.DRAW) {
            newStroke.color = drawColor;
            newStroke.erase = false;
        } else if (drawMode == DrawMode.ERASER) {
            newStroke.color = Color.TRANSPARENT;
            newStroke.erase = true;
        }
        // The stored stroke shares its Path object with currentPath, so later updateStroke calls
        // grow this stroke in place.
        strokes.add(newStroke);

        actionCount++;
        actionEndIndex++;

        if (listener != null) {
            // The casts require a DrawActivityListener whose activity is a DrawActivity; any other
            // listener type throws ClassCastException here.
            DrawActivity activity = (DrawActivity) ((DrawActivityListener) listener).activity;
            activity.afterChangeAction();
        }
    }


    /**
     * A first call moves the pen to the current point, so the drawn line starts where the drag
     * threshold was crossed, not at touch-down.
     */
    public final void updateStroke(boolean isFirst) {
        if (currentPath != null) {
            if (isFirst) {
                currentPath.moveTo(strokeX, strokeY);
            } else {
                // The previous point is the control and the midpoint to the new point is the end.
                // For example, last (0,0) and new (10,4) give control (0,0) and end (5,2), so the
                // path stops half a segment short of the latest touch.
                currentPath.quadTo(lastX, lastY, (strokeX + lastX) / 2, (strokeY + lastY) / 2);
            }
            lastX = strokeX;
            lastY = strokeY;
        }
    }


    public int getmDrawSizeSet() {
        return drawSizeInPercent;
    }

    /**
     * Colour for new DRAW strokes; field initializers run before the constructor body, so it is
     * already black when the constructor passes it to strokePaint.
     */
    public int drawColor = Color.BLACK;
    /**
     * Vertical distance in dp between the finger and the drawing point; onDraw converts it into
     * drawOffsetYPx.
     */
    public int drawOffsetYdp = 50;
    public int drawOffsetYPx = 0;
    /**
     * Finger dot radius in view pixels, set in onDraw to 5% of the bitmap width divided by
     * fitScale.
     */
    public float cursorRadius = 1f;


    /**
     * Always 0, so renderBitmap replays every applied stroke from the first one.
     */
    private int getPathStartIndex() {
        return 0;
    }

    private Bitmap getLastStepBitmap() {
        return lastStepBitmap;
    }

    private Bitmap getFullSizeBitmap() {
        return ViewUtils.loadRotatedBitmap(rotateAngle, sourcePath);
    }

    /**
     * Returns a new bitmap with the applied strokes drawn over the base image, or null when there
     * is no base image.
     */
    public final Bitmap renderBitmap(boolean forExport) {
        Bitmap inputBitmap = null;
        Bitmap resultBitmap = null;

        if (forExport) {
            inputBitmap = getFullSizeBitmap();
            // With removeBackground set, the loaded image only supplies the size; a blank
            // transparent bitmap replaces it, so the export contains the strokes alone.
            if (removeBackground && inputBitmap != null) {
                Bitmap transparentBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                transparentBitmap.setHasAlpha(true);
                inputBitmap = transparentBitmap;
            }
        } else {
            inputBitmap = getLastStepBitmap();
        }

        if (inputBitmap != null) {
            int width = inputBitmap.getWidth();
            int height = inputBitmap.getHeight();

            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            resultBitmap.setHasAlpha(true);
            Canvas inputCanvas = new Canvas(resultBitmap);
            inputCanvas.drawBitmap(inputBitmap, 0, 0, null);

            // Strokes go onto their own layer, so eraser strokes clear only painted pixels and not
            // the base image; the layer is composited at the end.
            Bitmap strokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            strokesBitmap.setHasAlpha(true);
            Canvas strokesCanvas = new Canvas(strokesBitmap);
            for (int i = this.getPathStartIndex(); i < actionEndIndex; i++) {
                Stroke mstroke = strokes.get(i);
                Path path = mstroke.path;
                if (path != null) {
                    float thickness = mstroke.width;
                    if (forExport) {
                        thickness *= exportScale;
                    }
                    // strokePaint is shared, so width, colour and transfer mode are set again for
                    // every stroke.
                    strokePaint.setStrokeWidth(thickness);
                    strokePaint.setColor(mstroke.color);

                    if (mstroke.erase) {
                        // CLEAR zeroes the pixels the stroke covers on the stroke layer, whatever
                        // the paint colour is.
                        PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                        strokePaint.setXfermode(pdMode);
                        strokePaint.setAlpha(0);
                    } else {
                        strokePaint.setXfermode(null);
                        strokePaint.setColor(mstroke.color);
                    }
                    // A copy of the path is scaled, so the stored preview-space path stays intact.
                    // For example, with exportScale 2 a point at (100,40) is drawn at (200,80)
                    // with doubled width.
                    if (forExport) {
                        Matrix scaleMatrix = new Matrix();
                        scaleMatrix.setScale(exportScale, exportScale);
                        Path scaledWritePath = new Path(path);
                        scaledWritePath.transform(scaleMatrix);
                        strokesCanvas.drawPath(scaledWritePath, strokePaint);
                    } else {
                        strokesCanvas.drawPath(path, strokePaint);
                    }

                }
            }
            inputCanvas.drawBitmap(strokesBitmap, 0, 0, null);
        }
        return resultBitmap;
    }


    // Fits the bitmap into the view, centred, and stores the scale and offsets
    // used to map view coordinates to bitmap coordinates.
    public final Rect computeFitRect(Bitmap bitmap) {
        Rect output = null;

        // Example: a 500×250 bitmap in a 1000×1000 view gets fitScale max(0.5, 0.25) = 0.5 and a
        // 1000×500 rect. Centring shifts the rect down 250 and sets drawOffsetY to round(250×0.5)
        // = 125, so a touch at view y 250 maps to bitmap y 0.
        fitScale = 1.0f;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int viewW = getWidth();
        int viewH = getHeight();

        int left = 0;
        int top = 0;
        // Both sides fit, so fitScale is the larger side ratio (at most 1) and dividing by it
        // enlarges the image until one side fills the view.
        if ((w <= viewW) && (h <= viewH)) {

            float wScale = (float) w / viewW;
            float hScale = (float) h / viewH;

            fitScale = wScale;
            if (hScale > wScale) {
                fitScale = hScale;
            }

            w = (int) (w / fitScale);
            left = (viewW - w) / 2;
            h = (int) (h / fitScale);
            top = 0;

            output = new Rect(left, top, left + w, top + h);

        } else if (h > viewH) {
            fitScale = (float) h / viewH;
            int scaledW = (int) ((double) w / fitScale);

            if (scaledW <= viewW) {
                left = (viewW - scaledW) / 2;
                output = new Rect(left, 0, left + scaledW, viewH);
            } else {
                fitScale = (float) w / viewW;
                h = (int) ((double) h / fitScale);
                output = new Rect(0, 0, viewW, h);
            }
        } else {
            // Only the width overflows, so the image scales by width and starts at the left edge.
            fitScale = (float) w / viewW;
            h = (int) ((double) h / fitScale);
            output = new Rect(0, 0, viewW, h);
        }
        // left is in view pixels; multiplying by fitScale converts it to bitmap pixels, matching
        // how handleTouch subtracts it after scaling.
        drawOffsetX = Math.round((left * fitScale));
        // Every branch leaves the rect at the top, so this centres it vertically and stores the
        // same shift in bitmap pixels.
        float topF = ((float) viewH - output.bottom) / (float) 2;
        drawOffsetY = Math.round((topF * fitScale));
        output.top += Math.round(topF);
        output.bottom += Math.round(topF);
        return output;
    }

    /**
     * Draws an outline circle of brush diameter at the drawing point, plus a filled dot
     * drawOffsetYPx lower where the finger is.
     */
    public final void drawCursor(Canvas canvas) {
        if (cursorVisible) {
            cursorPaint.setStrokeWidth(borderWidth / uiZoom);
            cursorPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cursorX, cursorY, brushSize / 2, cursorPaint);
            cursorPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cursorX, cursorY + drawOffsetYPx, cursorRadius / (uiZoom * 2), cursorPaint);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor, shows a plain blue fill instead of rendering.
        if (isInEditMode()) {
            canvas.drawColor (Color.BLUE);
            return;
        }
        synchronized (drawLock) {
            Rect bitmapRect = null;

            Bitmap b = renderBitmap(false);
            if (b != null) {
                Bitmap bitmap = b;
                bitmapRect = computeFitRect(bitmap);
                // Example: 20% on a 900-pixel-wide bitmap gives 0.2×900/3 = 60 bitmap pixels. With
                // fitScale 0.9, brushSize becomes about 66.7 view pixels, which startStroke turns
                // back into a 60-pixel stroke.
                float viewScale = (float) drawSizeInPercent / 100f;

                // renderBitmap(false) returned non-null here, which means lastStepBitmap is set.
                float imageW = (float) lastStepBitmap.getWidth();
                float calculatedBrushSize = viewScale * imageW / 3f;


                if (drawSizeInPercent == 1) {
                    calculatedBrushSize = 1f;
                }
                // brushSize and the offsets are recomputed every frame, so touches always use the
                // values from the most recent draw.
                brushSize = calculatedBrushSize / fitScale;
                drawOffsetYPx = ViewUtils.dpToPx(drawOffsetYdp, context);
                cursorRadius = 0.05f * (float) lastStepBitmap.getWidth();
                cursorRadius = cursorRadius / fitScale;
                // The checkerboard is drawn beneath the bitmap inside its rect, so it shows
                // through transparent areas.
                if (showChess) {
                    if (chessMode == 1) {
                        chessPatternLight.draw(canvas, bitmapRect, chessCellSize);
                    } else if (chessMode == 2) {
                        chessPatternDark.draw(canvas, bitmapRect, chessCellSize);
                    }
                }
                canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);
            }

            // On the first frame the cursor is centred in the view, whether or not a bitmap
            // exists.
            if (firstFrame) {
                firstFrame = false;
                cursorX = (float) getWidth() / 2f;
                cursorY = (float) getHeight() / 2f;
            }
            drawCursor(canvas);
        }
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only DRAW and ERASER respond to touch; other modes ignore it but still consume the
        // event.
        switch (drawMode) {
            case DRAW:
                handleTouch(event);
                break;
            case ERASER:
                handleTouch(event);
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    public final void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cursorX = event.getX();
                // The drawing point sits drawOffsetYPx above the finger so the finger does not
                // hide it.
                cursorY = event.getY() - drawOffsetYPx;

                strokeX = ((cursorX * fitScale) - drawOffsetX);
                strokeY = ((cursorY * fitScale) - drawOffsetY);
                touchDownX = cursorX;
                touchDownY = cursorY;
                // A tap that never passes the threshold still adds a stroke with no drawn segment,
                // and it counts as an action.
                synchronized (drawLock) {
                    startStroke();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                cursorX = event.getX();
                cursorY = event.getY() - drawOffsetYPx;

                strokeX = ((cursorX * fitScale) - drawOffsetX);
                strokeY = ((cursorY * fitScale) - drawOffsetY);


                synchronized (drawLock) {
                    if (dragging) {
                        updateStroke(false);
                    } else {
                        // start drawing only once the finger moved beyond a tenth of the brush size
                        double dx = touchDownX - cursorX;
                        double dy = touchDownY - cursorY;
                        float absDistance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

                        // Example: with brushSize 60 view pixels, the finger must move more than 6
                        // pixels from touch-down.
                        if (absDistance > (brushSize / 10)) {
                            dragging = true;
                            updateStroke(true);
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only UP and CANCEL clear dragging. Any other action, including pointer events,
                // leaves it unchanged.
                dragging = false;
                invalidate();
                break;
            default:
                break;
        }

    }

    public void setDrawOffsetYDp(int value) {
        drawOffsetYdp = value;
        invalidate();
    }

    public int getDrawOffsetYDp() {
        return drawOffsetYdp;
    }

    /**
     * The parameter is the brush size percentage, not a scale; invalidating makes onDraw recompute
     * brushSize.
     */
    public void setmDrawSizeSet(int viewScale) {
        drawSizeInPercent = viewScale;
        invalidate();
    }

    public void setDrawViewListener(DrawViewListener l) {
        this.listener = l;
    }

    public int getActionCount() {
        return actionCount;
    }

    public int getActionEndIndex() {
        return actionEndIndex;
    }


    /**
     * The cursor shows only in DRAW and ERASER, the two modes that accept touch.
     */
    public void setDrawViewMode(DrawMode mode) {
        this.drawMode = mode;

        if (drawMode == DrawMode.ERASER) {
            cursorVisible = true;
        } else if (drawMode == DrawMode.DRAW) {
            cursorVisible = true;
        } else {
            cursorVisible = false;
        }
        invalidate();
    }


    /**
     * Changes only the cursor colour, choosing between the two eraser colours loaded in the
     * constructor.
     */
    public void setAlternateEraserColor(boolean isPink) {
        if (isPink) {
            cursorPaint.setColor(alternateEraserColor);
        } else {
            cursorPaint.setColor(eraserColor);
        }
    }

    /**
     * Renders from the full-size source with scaled strokes, and returns null when no source
     * bitmap is obtained.
     */
    public Bitmap getBitmapForExport() {
        Bitmap b = null;
        synchronized (drawLock) {
            b = renderBitmap(true);
        }
        return b;
    }

    /**
     * Returns the preview composite at lastStepBitmap size, the same image onDraw shows.
     */
    public Bitmap getBitmapForColorPicker() {
        Bitmap b = null;
        synchronized (drawLock) {
            b = renderBitmap(false);
        }
        return b;
    }


    /**
     * These setters do not invalidate, so a change shows only on the next draw or export.
     */
    public void setShowChess(boolean show) {
        showChess = show;
    }

    public void setUiZoom(float zoom) {
        uiZoom = zoom;
    }

    /**
     * Affects only the export source that getFullSizeBitmap loads.
     */
    public void setRotateAngle(int angle) {
        rotateAngle = angle;
    }

    public void setRemoveBackground(boolean b) {
        removeBackground = b;
    }
}
