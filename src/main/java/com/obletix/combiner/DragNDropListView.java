/*
 * Lets rows be reordered or removed by dragging. onTouchEvent enters drag mode on a press in the
 * left third and keeps it until the gesture ends, so later moves stay in drag handling even after
 * the finger leaves that third. startDrag copies the row into a bitmap, which dispatchDraw paints
 * at the finger's height. Any action other than down or move ends the drag, frees the bitmap and
 * chooses drop or remove, but only on a real up.
 */
package com.obletix.combiner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are dragged by their left third (the thumbnail): the row floats under the
 * finger and lands where it is let go (DropListener), or is removed when let go beside the list
 * (RemoveListener). DragListener hears the start, each move and the stop.
 */
public class DragNDropListView extends ListView {

	private boolean mDragMode;
	private int mStartPosition = INVALID_POSITION;
	/**
	 * Gap between the row's top and the finger at press. For example, a press 30 px below the top
	 * of a row that starts at 200 draws the copy at finger y minus 30, so the row keeps its grip.
	 */
	private int mDragPointOffset;
	private int mDragY;
	private View mDragView;
	private Bitmap mDragBitmap;

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragListener mDragListener;

	public DragNDropListView(Context context) {
		super(context);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		if (action == MotionEvent.ACTION_DOWN && x < getWidth() / 3) {
			mDragMode = true;
		}
		if (!mDragMode) {
			return super.onTouchEvent(ev);
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mStartPosition = pointToPosition(x, y);
				if (mStartPosition != INVALID_POSITION) {
					View item = getChildAt(mStartPosition - getFirstVisiblePosition());
					mDragPointOffset = y - item.getTop();
					startDrag(item, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				drag(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			default:
				mDragMode = false;
				// Clamping x finds the row under y even when the finger ends beside the list. For
				// example, x = -40 is tested as 0.
				int endPosition = pointToPosition(Math.max(0, Math.min(x, getWidth() - 1)), y);
				stopDrag();
				if (mStartPosition != INVALID_POSITION && action == MotionEvent.ACTION_UP) {
					// A release left or right of the list removes the start row, whatever row lies
					// at that height.
					if (x < 0 || x >= getWidth()) {
						if (mRemoveListener != null) mRemoveListener.onRemove(mStartPosition);
					} else if (endPosition != INVALID_POSITION && mDropListener != null) {
						mDropListener.onDrop(mStartPosition, endPosition);
					}
				}
				mStartPosition = INVALID_POSITION;
				break;
		}
		return true;
	}

	private void startDrag(View item, int y) {
		item.setDrawingCacheEnabled(true);
		Bitmap cache = item.getDrawingCache();
		// The copy outlives the drawing cache, which is turned off on the next line. A null cache
		// only hides the floating image.
		mDragBitmap = cache != null ? Bitmap.createBitmap(cache) : null;
		item.setDrawingCacheEnabled(false);
		mDragView = item;
		mDragY = y;
		if (mDragListener != null) mDragListener.onStartDrag(item);
		invalidate();
	}

	private void drag(int x, int y) {
		mDragY = y;
		if (mDragListener != null) mDragListener.onDrag(x, y, this);
		invalidate();
	}

	private void stopDrag() {
		if (mDragView != null && mDragListener != null) mDragListener.onStopDrag(mDragView);
		mDragView = null;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn at x 0, so the copy slides only up and down.
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragPointOffset, null);
		}
	}
}
