/*
 * Shows a bitmap fitted and centered in the view and lets the user erase it to transparency with
 * finger strokes, with undo and redo. A touch-down starts a stroke whose points lie a set distance
 * above the finger; each point is stored in view pixels and, through scale and the bitmap offsets,
 * in bitmap pixels, with the stroke's width and edge softness in parallel lists. Every onDraw
 * rebuilds a copy of the bitmap, clears the first pathToUseCount strokes from it with a CLEAR
 * paint, and draws a ring at the erase point and a dot under the finger. Undo and redo only move
 * pathToUseCount within pathCount, and a new stroke discards the undone tail.
 */
package com.obletix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class ImageEraserPanel2 extends AppCompatImageView {

	/**
	 * Bounds for the settings, for callers; the setters below store any value without clamping to
	 * them.
	 */
	public static final int smoothEdges_MAX = 10;
	public static final int smoothEdges_MIN = 0;
	public static final int deleteOffset_MAX = 150;
	public static final int deleteOffset_MIN = 0;
	public static final int revealSize_MIN = 1;
	public static final int revealSize_MAX = 30;

	/**
	 * Diameter of the finger dot as a percentage of the bitmap width, turned into view pixels in
	 * calculateTouchIndicatorSize.
	 */
	private static final int touchIndicatorSizeWidthPercent = 5;

	private static final String LOG_TAG = "ImageEraserPanel2";
	private Context context = null;

	public interface EraserPanelListener {
		void pathNumberChanged();
	}

	private Bitmap bitmap;
	/**
	 * Five parallel lists in which index i describes the same stroke; relative entries are in
	 * bitmap pixels and are the ones erased, absolute entries are in view pixels and are rebuilt
	 * by fixErasePositions.
	 */
	List<Path> absolutePathList = new ArrayList<>();
	List<Path> relativePathList = new ArrayList<>();
	List<Float> revealSizeAbsList = new ArrayList<>();
	List<Float> revealSizeRelList = new ArrayList<>();
	List<Integer> smoothEdgeList = new ArrayList<>();
	private float startX = 0;
	private float startY = 0;

	private boolean mScratchStart = false;

	private Paint mBitmapPaint;

	/**
	 * Reveal width as a percentage of the bitmap width; 10 gives a stroke a tenth of the bitmap
	 * wide.
	 */
	private int mRevealSizeSet = 10;
	/**
	 * Vertical distance in dp between the finger and the erase point above it.
	 */
	private int deleteOffsetYDp = 50;
	private int mSmoothEdgeSize = 5;
	private float touchIndicatorSize = 1;
	private float mRevealSizePx = 1;
	private int deleteOffsetYPx = 0;

	/**
	 * pathCount strokes are stored and the first pathToUseCount are applied; 0 <= pathToUseCount
	 * <= pathCount, and the difference is what redo can restore.
	 */
	private int pathToUseCount = 0;
	private int pathCount = 0;

	private Paint mOverlayPaint;
	private Paint mToolPaint;

	private EraserPanelListener eraserPanelListener = null;

	private boolean mIsAntiAlias = true;
	private float originalX = 0;
	private float originalY = 0;
	private float originalX_old = 0;
	private float originalY_old = 0;
	/**
	 * Touch points mapped into bitmap pixels as (view - margin) * scale.
	 */
	private float relativeX = 0;
	private float relativeY = 0;
	private float relativeX_old = 0;
	private float relativeY_old = 0;
	private Path relativePath;
	private Path pathTemp;
	private Matrix mMatrix;

	/**
	 * Guards the stroke lists and counters shared by drawing, touch handling, setBitmap, undo,
	 * redo and fixErasePositions.
	 */
	private Object lockDrawPaths = new Object();

	private boolean clearCanvas = false;

	/**
	 * Bitmap pixels per view pixel, set by calculteBmpRect during onDraw; above 1 when the bitmap
	 * is shrunk to fit.
	 */
	private float scale;

	private Bitmap mScratchedTestBitmap;
	private Canvas mScratchedTestCanvas;

	private int bitmapRelativeOffsetX;
	private int bitmapRelativeOffsetY;

	/**
	 * When true, the next onDraw puts the tool at the view center.
	 */
	private boolean initalizeOriginalCord = true;

	public ImageEraserPanel2(Context context, AttributeSet attrs) {
		super(context, attrs);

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
			// CLEAR makes every pixel under the stroke fully transparent, so the red color has no
			// visible effect.
			mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mOverlayPaint.setColor(0xFFFF0000);
			mOverlayPaint.setDither(true);
			// This BEVEL join replaces the ROUND join set above.
			mOverlayPaint.setStrokeJoin(Paint.Join.BEVEL);


			mToolPaint = new Paint();
			mToolPaint.setStyle(Paint.Style.STROKE);
			mToolPaint.setColor(context.getResources().getColor(
					R.color.eraserGreen));
			float dp2 = DpiHelper.dpToPxFloat(context, 1);
			mToolPaint.setStrokeWidth(dp2);

			Log.i(LOG_TAG, "dp2: " + dp2);

			pathToUseCount = 0;
			pathCount = 0;
		}

	}

	public int getmRevealSizeSet() {
		return mRevealSizeSet;
	}

	public void setmRevealSizeSet(int mRevealSizeSet) {
		this.mRevealSizeSet = mRevealSizeSet;
		invalidate();
	}

	public int getDeleteOffsetYDp() {
		return deleteOffsetYDp;
	}

	public void setDeleteOffsetYDp(int deleteOffsetYDp) {
		this.deleteOffsetYDp = deleteOffsetYDp;
		invalidate();
	}

	public int getmSmoothEdgeSize() {
		return mSmoothEdgeSize;
	}

	public void setmSmoothEdgeSize(int mSmoothEdgeSize) {
		this.mSmoothEdgeSize = mSmoothEdgeSize;
		invalidate();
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

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);

		if (!isInEditMode()) {


			synchronized (lockDrawPaths) {
				// A freshly composed copy is built on every draw at the bitmap's own resolution,
				// then scaled into dst.
				Bitmap bmpToDraw = getBitmapToDraw(true);
				if (bmpToDraw != null) {
					// calculteBmpRect sets scale and the offsets, and the three size calculations
					// after it read scale, so they must follow it.
					Rect dst = calculteBmpRect(bmpToDraw);

					calculateRevealSize();
					calculateDeleteOffsettoPx();
					calculateTouchIndicatorSize();

					canvas.drawBitmap(bmpToDraw, null, dst, mBitmapPaint);
				}
				if (initalizeOriginalCord==true) {
					initalizeOriginalCord = false;
					originalX = getWidth()/2f;
					originalY = getHeight()/2f;

				}

				mToolPaint.setStyle(Paint.Style.STROKE);
				// The ring shows the reveal width at the erase point; the filled dot sits
				// deleteOffsetYPx lower, under the finger.
				canvas.drawCircle(originalX, originalY, mRevealSizePx / 2f, mToolPaint);
				mToolPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(originalX, originalY + deleteOffsetYPx, touchIndicatorSize / 2f, mToolPaint);

			}
		} else {
			canvas.drawColor(0xff0000ff);
		}

	}

	private void calculateRevealSize() {
		// Percent of the bitmap width converted to view pixels: a 1000 px bitmap, setting 10 and
		// scale 2 give 100 bitmap px shown as 50 view px.
		mRevealSizePx = ((float) mRevealSizeSet / 100f) * (float) bitmap.getWidth() / scale;

	}

	private void calculateDeleteOffsettoPx() {
		deleteOffsetYPx = DpiHelper.dpToPx(context, deleteOffsetYDp);

	}

	private void calculateTouchIndicatorSize() {
		// Example: a 1000 px wide bitmap at scale 2 gives 1000 * 5 / 100 / 2 = 25 view px.
		touchIndicatorSize = bitmap.getWidth() * touchIndicatorSizeWidthPercent / 100f / scale;
	}

	// Fits the bitmap into the view, centered; stores the scale and the offsets in bitmap pixels
	private Rect calculteBmpRect(Bitmap bitmap) {
		this.scale = 1;
		Rect rectFinal = null;

		int woriginal = bitmap.getWidth();
		int horiginal = bitmap.getHeight();

		int wmax = getWidth();
		int hmax = getHeight();
		int x = 0;

		// Fits both ways: scale is the larger ratio, at most 1, so the bitmap is enlarged until
		// one side fills the view; 400x300 in 800x800 gives scale 0.5 and an 800x600 rect.
		if ((woriginal <= wmax) && (horiginal <= hmax)) {

			float scaleW = (float) woriginal / (float) wmax;
			float scaleH = (float) horiginal / (float) hmax;
			scale = scaleW;
			if (scaleH > scaleW) {
				scale = scaleH;
			}
			int newWidth = (int) ((float) woriginal / scale);
			x = (wmax - newWidth) / 2;
			rectFinal = new Rect(x, 0, newWidth + x, (int) ((float) horiginal / scale));

		} else if (horiginal > hmax) {

			// Too tall: fit the height first; if the width would then overflow, fit the width
			// instead and leave x at 0.
			scale = ((float) horiginal / (float) hmax);
			int newWidth = (int) ((double) woriginal / scale);
			int offsetToTheRight = (wmax - newWidth) / 2;
			int xTemps = offsetToTheRight;
			int newHeight = hmax;
			if (newWidth <= wmax) {
				rectFinal = new Rect(xTemps, 0, newWidth + xTemps, newHeight);
				x = xTemps;
			} else {
				scale = ((float) woriginal / (float) wmax);
				newHeight = (int) ((double) horiginal / scale);
				rectFinal = new Rect(0, 0, wmax, newHeight);
			}
		} else {

			// Only too wide: fit the width; the height shrinks and stays within the view.
			scale = ((float) woriginal / (float) wmax);
			int newHeight = (int) ((double) horiginal / (double) scale);
			rectFinal = new Rect(0, 0, wmax, newHeight);

		}

		bitmapRelativeOffsetX = Math.round(x * scale);

		// Leftover height is split evenly; in the 800x600 example it is 100 view px, so the rect
		// moves to 100..700 and bitmapRelativeOffsetY is 50 bitmap px.
		float bitmapExtraOffsetY = ((float) hmax - rectFinal.bottom) / 2f;
		bitmapRelativeOffsetY = Math.round(scale * bitmapExtraOffsetY);

		rectFinal.top += Math.round(bitmapExtraOffsetY);
		rectFinal.bottom += Math.round(bitmapExtraOffsetY);

		return rectFinal;
	}

	private synchronized Bitmap getBitmapToDraw(boolean makePenedtBitmap) {

		Bitmap workingBitmap = null;

		if (bitmap != null) {
			Bitmap mutableBitmap = null;

			Matrix mtx = new Matrix();

			// The copy is drawn into a new ARGB_8888 bitmap so there is an alpha channel for CLEAR
			// to write zeros into.
			mutableBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

			workingBitmap = Bitmap.createBitmap(mutableBitmap.getWidth(), mutableBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			workingBitmap.setHasAlpha(true);

			Canvas canvas = new Canvas(workingBitmap);
			canvas.drawBitmap(mutableBitmap, 0, 0, null);

			if (makePenedtBitmap==true) {
				// Only the first pathToUseCount strokes are applied, which is how undo hides later
				// strokes without deleting them.
				for (int i = 0; i<pathToUseCount; i++) {
					float revealSize = revealSizeRelList.get(i);

					Path path = relativePathList.get(i);
					mOverlayPaint.setAntiAlias(mIsAntiAlias);
					mOverlayPaint.setStrokeWidth(revealSize);
					// Blur radius as a percentage of the stroke width: smoothing 5 on a 100 px
					// stroke gives 5 px; 0 gives a hard edge and removes the filter left by the
					// previous stroke.
					float blurRadius = (float) smoothEdgeList.get(i) * revealSize / 100f;
					if (blurRadius>0f) {
						mOverlayPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
					} else {
						mOverlayPaint.setMaskFilter(null);
					}

					canvas.drawPath(path, mOverlayPaint);
				}

			} else {
				workingBitmap.prepareToDraw();
			}

		}

		return workingBitmap;
	}

	/**
	 * Returns a new bitmap at the source's resolution with the applied strokes cleared and undone
	 * ones left out.
	 */
	public Bitmap getBitmapForExport() {
		Bitmap bitmapFinal = null;
		bitmapFinal = getBitmapToDraw(true);
		return bitmapFinal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {

		int action = me.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			originalX = me.getX();
			// The erase point is deleteOffsetYPx above the finger; the relative point subtracts
			// the bitmap margin after scaling to bitmap pixels.
			originalY = me.getY() - deleteOffsetYPx;
			relativeX = originalX * scale - bitmapRelativeOffsetX;
			relativeY = originalY * scale - bitmapRelativeOffsetY;

			startX = originalX;
			startY = originalY;

			// Every touch-down adds a stroke, even if the finger never moves.
			synchronized (lockDrawPaths) {
				addNewPath();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			originalX = me.getX();
			originalY = me.getY() - deleteOffsetYPx;
			relativeX = originalX * scale - bitmapRelativeOffsetX;
			relativeY = originalY * scale - bitmapRelativeOffsetY;

			synchronized (lockDrawPaths) {
				// Segments are added only after the finger has moved more than a tenth of the
				// reveal width from the down point; that first move restarts the path at the
				// current point.
				if (mScratchStart==true) {
					addToPath(false);
				} else {
					if (isScratch(startX, originalX, startY, originalY)==true) {
						mScratchStart = true;
						addToPath(true);
					}
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mScratchStart = false;
			invalidate();
			break;
		default:
			break;
		}

		return true;
	}

	private void addToPath(boolean isOnActionDown) {
		if (isOnActionDown==true) {
			pathTemp.moveTo(originalX, originalY);
			relativePath.moveTo(relativeX, relativeY);
		} else {
			// The previous point is the control and the curve ends halfway to the current one:
			// from (10,10) to (20,30) it ends at (15,20).
			pathTemp.quadTo(originalX_old, originalY_old, (originalX + originalX_old) / 2f,
					(originalY + originalY_old) / 2f);
			relativePath.quadTo(relativeX_old, relativeY_old, (relativeX + relativeX_old) / 2f,
					(relativeY + relativeY_old) / 2f);
		}

		originalX_old = originalX;
		originalY_old = originalY;
		relativeX_old = relativeX;
		relativeY_old = relativeY;
	}

	private void addNewPath() {

		pathTemp = new Path();
		pathTemp.moveTo(originalX, originalY);

		// Drop the undone paths before starting a new one
		if (pathCount>pathToUseCount) {
			// Removing from the end keeps lower indices valid: with pathCount 5 and pathToUseCount
			// 3, indices 4 then 3 go.
			for (int i = (pathCount- 1); i >= pathToUseCount; i--) {
				revealSizeAbsList.remove(i);
				revealSizeRelList.remove(i);
				smoothEdgeList.remove(i);
				absolutePathList.remove(i);
				relativePathList.remove(i);
			}
		}
		pathCount = pathToUseCount;

		revealSizeAbsList.add(mRevealSizePx);
		// Width kept in bitmap pixels, view width times scale, so it follows the bitmap when the
		// view size changes.
		revealSizeRelList.add(mRevealSizePx * scale);
		smoothEdgeList.add(mSmoothEdgeSize);
		absolutePathList.add(pathTemp);

		relativePath = new Path();
		relativePath.moveTo(relativeX, relativeY);
		relativePathList.add(relativePath);

		pathCount++;
		pathToUseCount++;

		if (eraserPanelListener != null) {
			eraserPanelListener.pathNumberChanged();
		}
	}

	private boolean isScratch(float xOld, float xNew, float yOld, float yNew) {
		boolean isScratch = false;
		double lineLenght = Math.sqrt((Math.pow(xOld - xNew, 2) + (Math.pow(yOld - yNew, 2))));
		if ((float) lineLenght>(mRevealSizePx / 10f)) {
			isScratch = true;
		}
		return isScratch;
	}

	public void setBitmap(final Bitmap newBitmap) {

		synchronized (lockDrawPaths) {
			// Swapping the bitmap drops the whole stroke history, since strokes are placed in the
			// old bitmap's pixels.
			final Bitmap oldBitmap = bitmap;
			bitmap = newBitmap;
			clearCanvas = true;

			absolutePathList.clear();
			relativePathList.clear();
			revealSizeAbsList.clear();
			revealSizeRelList.clear();
			smoothEdgeList.clear();
			pathToUseCount = 0;
			pathCount = 0;

			if (oldBitmap != null) {
				// The old bitmap is recycled on a separate thread 200 ms later, outside the lock;
				// any exception is only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
							oldBitmap.recycle();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}

		}
	}

	public void undo() {
		synchronized (lockDrawPaths) {
			// The stroke stays stored and is only left out of drawing until redo or a new stroke.
			if (pathToUseCount>0) {
				pathToUseCount--;
			}
		}
		if (eraserPanelListener != null) {
			eraserPanelListener.pathNumberChanged();
		}
		invalidate();
	}

	public void redo() {
		synchronized (lockDrawPaths) {
			if (pathToUseCount<pathCount) {
				pathToUseCount++;
			}
		}
		// As in undo, the listener is called even when the count was already at its bound.
		if (eraserPanelListener != null) {
			eraserPanelListener.pathNumberChanged();
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Log.i(LOG_TAG, "onSizeChanged");

		// Rebuilds the view-pixel lists with the scale and offsets from the last calculteBmpRect,
		// then recenters the tool on the next draw.
		if (bitmap!=null) {
			fixErasePositions();
			initalizeOriginalCord = true;
		}
	}

	public void fixErasePositions() {
		Log.i(LOG_TAG, "fixErasePositions");
		synchronized (lockDrawPaths) {
			absolutePathList = new ArrayList<Path>();
			revealSizeAbsList = new ArrayList<Float>();

			Matrix canvasMatrixReverse = new Matrix();
			// Inverse of the touch mapping, view = (relative + offset) / scale: with scale 2 and
			// offset 50, relative 150 maps back to 100.
			float scalePzoom = 1f / scale;

			canvasMatrixReverse.setScale(scalePzoom, scalePzoom);
			canvasMatrixReverse.postTranslate(bitmapRelativeOffsetX * scalePzoom, bitmapRelativeOffsetY * scalePzoom);

			for (int i = 0; i<(relativePathList.size()); i++) {
				Path pathTemp1 = relativePathList.get(i);
				Path pathTemp2 = new Path(pathTemp1);
				pathTemp2.transform(canvasMatrixReverse);
				absolutePathList.add(pathTemp2);

				Float revealSize = revealSizeRelList.get(i);
				// Width back to view pixels: 100 bitmap px at scale 2 is 50.
				Float newRevealSize = revealSize * scalePzoom;
				revealSizeAbsList.add(newRevealSize);
			}

		}
	}

}
