/*
 * Shows a bitmap on a transparent, top-most SurfaceView and lets the user erase parts of it by
 * dragging, with undo, redo and export. Each stroke is stored twice, in view coordinates for
 * drawing on screen and in bitmap pixel coordinates for export, together with its brush width and
 * edge softness. These are kept in parallel lists guarded by lockDrawPaths. A render thread
 * started from surfaceCreated keeps clearing the surface and calling draw, which reaches onDraw;
 * onDraw fits the bitmap, erases it with the active paths in CLEAR mode and draws the brush
 * indicator. Undo and redo only move pathToUseCount within pathCount, and a new stroke drops every
 * path past it.
 */
package com.obletix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class ImageEraserPanel extends SurfaceView implements SurfaceHolder.Callback {

    private static final String LOG_TAG = "ImageEraserPanel";

    private Paint mBitmapPaint;
    private Paint mOverlayPaint;

    private WScratchViewThread mThread;

    private Bitmap bitmap;

    private Context context = null;

    /**
     * Parallel lists where index i of each describes the same stroke; the absolute ones are in
     * view coordinates, the relative ones in bitmap pixels.
     */
    List<Path> absolutePathList = new ArrayList<Path>();
    List<Path> relativePathList = new ArrayList<Path>();
    List<Float> revealSizeAbsList = new ArrayList<Float>();
    List<Float> revealSizeRelList = new ArrayList<Float>();
    List<Integer> smoothEdgeList = new ArrayList<Integer>();

    /**
     * Current touch point mapped into bitmap pixels: the view coordinate times scale, minus the
     * bitmap's offset.
     */
    private float relativeX;
    private float relativeY;
    private float scale;  //bitmap resize to fit on screen
    private Path pathTemp;
    private Path relativePath;




    private float startX = 0;
    private float startY = 0;

    /**
     * Set once a stroke has moved past the isScratch threshold; until then move events add
     * nothing, so a tap leaves an empty path.
     */
    private boolean mScratchStart = false;

    public static final int revealSize_MIN = 1;
    public static final int revealSize_MAX = 30;

    /**
     * Brush diameter as a percent of bitmap width, converted to view pixels by
     * calculateRevealSize.
     */
    private int mRevealSizeSet = 10;
    /**
     * Vertical gap in dp between the finger and the erase point, converted to deleteOffsetYPx on
     * every draw.
     */
    private int deleteOffsetYDp = 50;


    public static final int deleteOffset_MIN = 0;
    public static final int deleteOffset_MAX = 150;


    public static final int smoothEdges_MIN = 0;
    public static final int smoothEdges_MAX = 10;

    /**
     * Edge softness as a percent of the brush width, recorded per stroke and used as the blur
     * radius.
     */
    private int mSmoothEdgeSize = 5;

    private float touchIndicatorSize = 1f;


    private static final int touchIndicatorSizeWidthPercent = 5;

    private float mRevealSizePx = 1.0f;

    private int deleteOffsetYPx = 0;

    private int bitmapRelativeOffsetX;
    private int bitmapRelativeOffsetY;

    public int getmRevealSizeSet() {
        return mRevealSizeSet;
    }

    public void setmRevealSizeSet(int mRevealSizeSet) {
        this.mRevealSizeSet = mRevealSizeSet;
    }

    public int getDeleteOffsetYDp() {
        return deleteOffsetYDp;
    }

    public void setDeleteOffsetYDp(int deleteOffsetYDp) {
        this.deleteOffsetYDp = deleteOffsetYDp;
    }

    public int getmSmoothEdgeSize() {
        return mSmoothEdgeSize;
    }

    public void setmSmoothEdgeSize(int mSmoothEdgeSize) {
        this.mSmoothEdgeSize = mSmoothEdgeSize;
    }

    /**
     * pathCount strokes are stored, but only the first pathToUseCount are drawn and exported; the
     * rest form the redo tail.
     */
    private int pathToUseCount = 0;
    private int pathCount = 0;

    private EraserPanelListener eraserPanelListener = null;
    private boolean mIsAntiAlias = true;


    private float originalX = 0;
    private float originalY = 0;
    private Paint mToolPaint;

    private Object lockDrawPaths = new Object();

    private boolean clearCanvas = false;
    /**
     * When true, the next onDraw moves the brush indicator to the centre of the view;
     * surfaceChanged sets it again.
     */
    private boolean initalizeOriginalCord = true;

    public interface EraserPanelListener {
        public void pathNumberChanged();
    }

    public EraserPanelListener getEraserPanelListener() {
        return eraserPanelListener;
    }


    public int getPathToUseCount() {
        return pathToUseCount;
    }

    public int getPathCount() {
        return pathCount;
    }

    public void setEraserPanelListener(EraserPanelListener eraserPanelListener) {
        this.eraserPanelListener = eraserPanelListener;
    }



    public ImageEraserPanel(Context context, AttributeSet attr) {
        super(context, attr);

        // In edit mode (layout preview) all setup is skipped, and onDraw then just fills the view
        // with blue.
        if (!isInEditMode()) {
            Log.i(LOG_TAG, "ImageEraserPanel");
            this.context = context;
            mBitmapPaint = new Paint();
            mBitmapPaint.setAntiAlias(true);
            mBitmapPaint.setFilterBitmap(true);
            mBitmapPaint.setDither(true);

            mOverlayPaint = new Paint();
            mOverlayPaint.setStyle(Paint.Style.STROKE);
            mOverlayPaint.setStrokeCap(Paint.Cap.ROUND);
            mOverlayPaint.setStrokeJoin(Paint.Join.ROUND);

            // CLEAR mode sets every pixel under the stroke to fully transparent, which is how
            // erasing works; the paint colour has no effect.
            mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mOverlayPaint.setColor(Color.TRANSPARENT);


            mToolPaint = new Paint();
            mToolPaint.setStyle(Paint.Style.STROKE);
            mToolPaint.setColor(context.getResources().getColor(R.color.erraserGreen));
            float dp2 = DpiHelper.dpToPxFloat(context, 1.0f);
            mToolPaint.setStrokeWidth(dp2);
            Log.i(LOG_TAG, "dp2: " + dp2);

            // Top z-order and a TRANSPARENT format let cleared pixels show whatever lies beneath
            // the surface.
            setZOrderOnTop(true);
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            holder.setFormat(PixelFormat.TRANSPARENT);


            pathToUseCount = 0;
            pathCount = 0;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            synchronized(lockDrawPaths) {
                // A fresh copy of the bitmap is built for every frame. The rect and the derived
                // sizes are recomputed before the paths are drawn because they depend on the
                // current scale.
                Bitmap bmpToDraw = getBitmapToDraw(false);
                if (bmpToDraw != null) {
                    Rect rect = calculteBmpRect(bmpToDraw);
                    calculateRevealSize();
                    calculateDeleteOffsettoPx();
                    calculateTouchIndicatorSize();
                    canvas.drawBitmap(bmpToDraw, null, rect, mBitmapPaint);

                    int pathsToDraw = pathToUseCount;
                    // The count is capped at the list size here.
                    if (pathToUseCount > revealSizeAbsList.size()) {
                        pathsToDraw = revealSizeAbsList.size();
                    }
                    for (int i = 0; i < pathsToDraw; i++) {
                        float revealSizeAbs = revealSizeAbsList.get(i);
                        Path eraserPath = absolutePathList.get(i);

                        mOverlayPaint.setAntiAlias(mIsAntiAlias);
                        mOverlayPaint.setStrokeWidth(revealSizeAbs);
                        // The blur radius is the smooth-edge percent of the stroke width: a 100 px
                        // stroke with 5 gives 5 px, and 0 turns the mask filter off.
                        float blurIntensity = revealSizeAbs * smoothEdgeList.get(i)/100.0f;
                        if (blurIntensity > 0) {
                            mOverlayPaint.setMaskFilter(new BlurMaskFilter(blurIntensity, BlurMaskFilter.Blur.NORMAL));
                        } else {
                            mOverlayPaint.setMaskFilter(null);
                        }
                        canvas.drawPath(eraserPath, mOverlayPaint);
                    }
                }
                if (initalizeOriginalCord) {
                    initalizeOriginalCord = false;
                    originalX = (float) getWidth() / 2;
                    originalY = (float) getHeight() / 2;
                }

                // The outline ring shows the brush at the erase point, and the filled dot sits
                // deleteOffsetYPx lower, under the finger.
                mToolPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(originalX, originalY, mRevealSizePx / 2f, mToolPaint);
                mToolPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(originalX, originalY + deleteOffsetYPx, touchIndicatorSize / 2f, mToolPaint);
            }
        } else {
            canvas.drawColor(Color.BLUE);
        }
    }

    /**
     * Example: 10 percent of a 2000 px wide bitmap at scale 2 gives 200 / 2 = 100 view pixels.
     */
    private void calculateRevealSize() {
        //mRevealSizeSet -> mRevealSizePx
        mRevealSizePx = (mRevealSizeSet / 100.0f * bitmap.getWidth()) / scale;
    }

    private void calculateDeleteOffsettoPx() {
        deleteOffsetYPx = DpiHelper.dpToPx(context, deleteOffsetYDp);
    }

    /**
     * Five percent of the bitmap width in view pixels, so the dot scales with the image the same
     * way the brush does.
     */
    private void calculateTouchIndicatorSize() {
        touchIndicatorSize = bitmap.getWidth() * (float)touchIndicatorSizeWidthPercent / 100.0f / scale;
    }



    /**
     * Fits the bitmap into the view while keeping its aspect ratio, stores scale as bitmap pixels
     * per view pixel, and sets the offsets used to map touches. Example: a 2000x1000 bitmap in a
     * 1000x1000 view takes the last branch, giving scale 2 and rect 0,0,1000,500; centring then
     * adds 250 to top and bottom, and bitmapRelativeOffsetY becomes 500.
     */
    private Rect calculteBmpRect(Bitmap bmp) {
        scale = 1.0f;
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        int screenWidth = this.getWidth();
        int screenHeight = this.getHeight();
        Rect bmpRect;
        int left = 0;
        // A bitmap no larger than the view is scaled up, so scale ends below 1; the larger ratio
        // is chosen so that both sides fit.
        if (bmpWidth <= screenWidth && bmpHeight <= screenHeight) {
            float scaleX = (float)bmpWidth/(float)screenWidth;
            float scaleY = (float)bmpHeight/(float)screenHeight;
            scale = (scaleX > scaleY) ? scaleX : scaleY;
            int width = (int) (bmpWidth / scale);
            left = (screenWidth - width) / 2;
            bmpRect = new Rect(left, 0, left+ width, (int) (bmpHeight / scale));
        } else {
            // A bitmap that is too tall is first fitted to the height and centred horizontally; if
            // its width still overflows, it is fitted to the width instead.
            if (bmpHeight > screenHeight) {
                scale = (float)bmpHeight / (float)screenHeight;
                int width = (int) ((double) bmpWidth / scale);
                int widthOffet = (screenWidth - width)/2;
                if (width <= screenWidth) {
                    left = widthOffet;
                    bmpRect = new Rect(left, 0, left+width, screenHeight);
                } else {
                    scale = (float) bmpWidth / (float) screenWidth;
                    int height = (int) ((double) bmpHeight / scale);
                    bmpRect = new Rect(0, 0, screenWidth, height);
                }
            } else {
                scale = (float) bmpWidth / (float) screenWidth;
                int height = (int) ((double) bmpHeight / scale);
                bmpRect = new Rect(0, 0, screenWidth, height);
            }
        }
        // Offsets are in bitmap pixels. Vertical centring applies in every branch, horizontal
        // centring only where left was set.
        bitmapRelativeOffsetX = Math.round(left * scale);
        float oldValue = (float) (screenHeight-bmpRect.bottom)/2;
        bitmapRelativeOffsetY = Math.round(oldValue * scale);

        bmpRect.top += Math.round(oldValue);
        bmpRect.bottom += Math.round(oldValue);

        return bmpRect;
    }



    /**
     * Copies the bitmap into a new ARGB_8888 bitmap. For export, it erases the copy with the
     * relative paths and widths, so strokes land on bitmap pixels whatever the current view size.
     * Callers hold lockDrawPaths.
     */
    private synchronized Bitmap getBitmapToDraw(final boolean forExport) {
        Bitmap rtnBitmap = null;
        if (bitmap != null) {
            Matrix rotateFlipMatrix = new Matrix();
            // An identity matrix, so this yields a same-size copy.
            Bitmap fixedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateFlipMatrix, true);
            rtnBitmap = Bitmap.createBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(rtnBitmap);

            bitmapCanvas.drawBitmap(fixedBitmap, 0, 0, null);

            if (forExport) {
                List<Path> pathsToUse;
                List<Float> revealSizeToUse;
                pathsToUse = relativePathList;
                revealSizeToUse = revealSizeRelList;

                // Only the first pathToUseCount strokes are applied, which leaves undone strokes
                // out.
                for (int i = 0; i < pathToUseCount; i++) {
                    float revealSizeAbs = revealSizeToUse.get(i);
                    Path eraserPath = pathsToUse.get(i);

                    mOverlayPaint.setAntiAlias(mIsAntiAlias);
                    mOverlayPaint.setStrokeWidth(revealSizeAbs);
                    float blurIntensity = revealSizeAbs * smoothEdgeList.get(i)/100.0f;
                    if (blurIntensity > 0) {
                        mOverlayPaint.setMaskFilter(new BlurMaskFilter(blurIntensity, BlurMaskFilter.Blur.NORMAL));
                    } else {
                        mOverlayPaint.setMaskFilter(null);
                    }
                    bitmapCanvas.drawPath(eraserPath, mOverlayPaint);

                }
            } else {
                rtnBitmap.prepareToDraw();
            }

        }
        return rtnBitmap;
    }

    public Bitmap getBitmapForExport() {
        synchronized (lockDrawPaths) {
            return getBitmapToDraw(true);
        }
    }



    /**
     * Returns true for every event so the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  //FIRST TOUCH EVENT
                originalX = event.getX();
                // The erase point sits deleteOffsetYPx above the actual touch.
                originalY = event.getY() - deleteOffsetYPx;
                relativeX = originalX * scale - bitmapRelativeOffsetX;
                relativeY = originalY * scale - bitmapRelativeOffsetY;
                startX = originalX;
                startY = originalY;
                // Each touch-down starts a new stroke, even if no move follows.
                synchronized (lockDrawPaths) {
                    addNewPath();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                originalX = event.getX();
                originalY = event.getY() - deleteOffsetYPx;
                relativeX = originalX * scale - bitmapRelativeOffsetX;
                relativeY = originalY * scale - bitmapRelativeOffsetY;

                synchronized (lockDrawPaths) {
                    // Once a stroke has started, every move extends both the view path and the
                    // bitmap path with the same point.
                    if (mScratchStart) {
                        pathTemp.lineTo(originalX, originalY);
                        relativePath.lineTo(relativeX, relativeY);
                    } else {
                        // Before that, a point counts only once it is more than a tenth of the
                        // brush width away from the down point.
                        if (isScratch(startX, originalX, startY, originalY)){
                            mScratchStart = true;
                            pathTemp.lineTo(originalX, originalY);
                            relativePath.lineTo(relativeX, relativeY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mScratchStart = false;
              break;
            default :
                break;
        }
        return true;
    }

    /**
     * Starts a stroke at the current point in both coordinate systems. Undone strokes are removed
     * first: with pathCount 5 and pathToUseCount 3, indices 4 and 3 are dropped, and the new
     * stroke then makes both counts 4. Callers hold lockDrawPaths.
     */
    private void addNewPath() {
        pathTemp = new Path();
        pathTemp.moveTo(originalX, originalY);

        if (pathCount > pathToUseCount) {
            for (int i = pathCount - 1; i >= pathToUseCount; i--) {
                revealSizeAbsList.remove(i);
                revealSizeRelList.remove(i);
                smoothEdgeList.remove(i);
                absolutePathList.remove(i);
                relativePathList.remove(i);
            }
        }
        pathCount = pathToUseCount;

        revealSizeAbsList.add(mRevealSizePx);
        // Stored in bitmap pixels so that fixErasePositions can rescale it after a surface change.
        revealSizeRelList.add(mRevealSizePx * scale);
        smoothEdgeList.add(mSmoothEdgeSize);

        absolutePathList.add(pathTemp);

        //relative path for later fixing
        relativePath = new Path();
        relativePath.moveTo(relativeX, relativeY);
        relativePathList.add(relativePath);

        pathCount++;
        pathToUseCount++;
        if (eraserPanelListener!=null) {
            eraserPanelListener.pathNumberChanged();
        }
    }

    /**
     * Example: a 100 px brush needs a move longer than 10 px.
     */
    private boolean isScratch(float startX, float touchX, float startY, float touchY) {

        float d = (float) Math.sqrt(Math.pow(startX - touchX, 2) + Math.pow(startY - touchY, 2));
        if(d > mRevealSizePx / 10) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the bitmap and drops all strokes and the undo history.
     */
    public void setBitmap(final Bitmap bitmap) {
        synchronized(lockDrawPaths) {
            final Bitmap oldBmp = this.bitmap;
            this.bitmap = bitmap;
            clearCanvas = true;
            absolutePathList.clear();
            relativePathList.clear();
            revealSizeAbsList.clear();
            revealSizeRelList.clear();
            smoothEdgeList.clear();
            pathToUseCount = 0;
            pathCount = 0;

            // The old bitmap is recycled on a separate thread after a 200 ms pause, not here.
            if (oldBmp != null) {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            oldBmp.recycle();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                th.start();
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(LOG_TAG, "surfaceChanged");
        // Recomputes scale and offsets for the new size, then rebuilds the view-coordinate paths
        // from the bitmap-coordinate ones so strokes stay on the same image pixels.
        if (bitmap != null) {
            calculteBmpRect(getBitmapToDraw(false));
            fixErasePositions();
            initalizeOriginalCord = true;
        }
        // Re-arms teardown so that a later surfaceDestroyed stops the new render thread.
        isSurfaceDestroyed = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceCreated");
        mThread = new WScratchViewThread(getHolder(), this);
        mThread.setRunning(true);

        // The render thread is started only after a 200 ms pause on a helper thread.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mThread.start();
            }
        });
        th.start();
    }

    private boolean isSurfaceDestroyed = false;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceDestroyed");
        // forceDestroy and surfaceDestroyed share this flag, so the render thread is stopped and
        // joined only once.
        if (!isSurfaceDestroyed) {
            destroySurface02();
        }
    }


    /**
     * Stops the render loop and waits until the thread exits, retrying the join if it is
     * interrupted.
     */
    private void destroySurface02() {
        Log.i(LOG_TAG, "destroySurface02");
        boolean retry = true;
        mThread.setRunning(false);
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {}
        }
        isSurfaceDestroyed = true;
    }

    /**
     * Render loop: while running, it locks the surface canvas, clears it to transparent and calls
     * the view's draw, which runs onDraw. The canvas is posted in finally, so an exception during
     * drawing still unlocks it.
     */
    class WScratchViewThread extends Thread {

        private SurfaceHolder mSurfaceHolder;
        private ImageEraserPanel mView;
        /**
         * Volatile so that setRunning, called from another thread, is seen by the loop.
         */
        private volatile boolean mRun = false;


        public WScratchViewThread(SurfaceHolder surfaceHolder, ImageEraserPanel view) {
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }

        @Override
        public void run() {
            while (mRun) {
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        if (c != null) {
                            if (clearCanvas) {
                                clearCanvas = false;
                            }
                            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            mView.draw(c);
                        }
                    }
                } finally {
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }


    /**
     * Hides the latest stroke without deleting it, so redo can bring it back; the listener is
     * called even when nothing changed.
     */
    public void undo() {
        synchronized (lockDrawPaths) {
            if (pathToUseCount > 0) {
                pathToUseCount--;
            }
        }
        if (eraserPanelListener!=null) {
            eraserPanelListener.pathNumberChanged();
        }
    }

    /**
     * Shows the next stored stroke again, never going past pathCount.
     */
    public void redo() {
        synchronized (lockDrawPaths) {
            if (pathToUseCount < pathCount) {
                pathToUseCount++;
            }
        }

        if (eraserPanelListener!=null) {
            eraserPanelListener.pathNumberChanged();
        }
    }

    /**
     * Inverts the touch mapping: view = (bitmap + offset) / scale. Example: with scale 2 and
     * offsetY 500, bitmap y 0 maps to view y 250. Widths are divided by scale the same way, and
     * new lists replace the old ones.
     */
    public void fixErasePositions() {
        Log.i(LOG_TAG, "fixErasePositions");
        synchronized (lockDrawPaths) {
            absolutePathList = new ArrayList<Path>();
            revealSizeAbsList = new ArrayList<Float>();
            Matrix fixMatrix = new Matrix();
            float newScale = 1.0f / scale;
            fixMatrix.setScale(newScale, newScale);
            fixMatrix.postTranslate(bitmapRelativeOffsetX * newScale, bitmapRelativeOffsetY * newScale);
            for (int i = 0; i < relativePathList.size(); i++) {
                Path relativePath = relativePathList.get(i);
                Path absolutePath = new Path(relativePath);
                absolutePath.transform(fixMatrix);
                absolutePathList.add(absolutePath);

                float relativeSize = revealSizeRelList.get(i);
                float absoluteSize = relativeSize * newScale;
                revealSizeAbsList.add(absoluteSize);
            }
        }
    }

    /**
     * Stops the render thread unless surfaceDestroyed has already done so.
     */
    public void forceDestroy() {
        if (!isSurfaceDestroyed) {
            destroySurface02();
        }
    }


}
