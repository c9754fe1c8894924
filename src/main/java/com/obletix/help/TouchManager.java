/*
 * Tracks up to a fixed number of touch pointers, keeping each pointer's current and previous
 * position in two arrays indexed by pointer id. The caller wraps each MotionEvent with
 * newStickerMotionEvent, supplying its own adjusted coordinates, and passes the result to update,
 * which fills or clears the slots. The query methods then read that shared state to give
 * per-pointer movement and vectors between two pointers. Pointer ids are used directly as array
 * indexes, so they must stay below maxNumberOfTouchPoints.
 */
package com.obletix.help;

import android.view.MotionEvent;

import com.obletix.data.Vector2D;

public class TouchManager {
	/**
	 * Current position per pointer id; a null slot means that pointer is not down.
	 */
	private final Vector2D[] points;
    /**
     * Position before the latest move per pointer id, null until a pointer has been seen twice.
     */
    private final Vector2D[] previousPoints;

    private final int maxNumberOfTouchPoints;

    public TouchManager(int maxNumberOfTouchPoints) {
        this.maxNumberOfTouchPoints = maxNumberOfTouchPoints;
        points = new Vector2D[maxNumberOfTouchPoints];
        previousPoints = new Vector2D[maxNumberOfTouchPoints];
    }

    public boolean isPressed(int touchPoint) {
        return points[touchPoint] != null;
    }

    public int getPressCount() {
        int i = 0;
        for (Vector2D point : points) {
            if (point != null) {
                i++;
            }
        }
        return i;
    }

    /**
     * On a pointer's first sample there is no previous position, so the current one stands in and
     * the delta is zero; an unpressed pointer also yields a fresh default vector.
     */
    public Vector2D moveDelta(int touchPoint) {
        if (isPressed(touchPoint)) {
            Vector2D prev;
            if (previousPoints[touchPoint] != null) {
                prev = previousPoints[touchPoint];
            } else {
                prev = points[touchPoint];
            }
            return Vector2D.subtract(points[touchPoint], prev);
        } else {
            return new Vector2D();
        }
    }

    /**
     * Returns the vector pointing from vector1 to vector2, for example (1,1) to (4,5) gives (3,4).
     */
    public static Vector2D getVector(Vector2D vector1, Vector2D vector2) {
        if (vector1 == null || vector2 == null) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.subtract(vector2, vector1);
    }

    public Vector2D getPoint(int touchPoint) {
        return points[touchPoint] != null ? points[touchPoint] : new Vector2D();
    }

    public Vector2D getPreviousPoint(int touchPoint) {
        return previousPoints[touchPoint] != null ? previousPoints[touchPoint] : new Vector2D();
    }

    /**
     * Throws through the static overload if either pointer is not currently pressed.
     */
    public Vector2D getVector(int touchPoint1, int touchPoint2) {
        return getVector(points[touchPoint1], points[touchPoint2]);
    }

    /**
     * Falls back to the current positions unless both pointers already have a previous one.
     */
    public Vector2D getPreviousVector(int touchPoint1, int touchPoint2) {
        if (previousPoints[touchPoint1] != null &&
                previousPoints[touchPoint2] != null) {

            return getVector(previousPoints[touchPoint1], previousPoints[touchPoint2]);
        } else {
            return getVector(points[touchPoint1], points[touchPoint2]);
        }
    }
    
    /**
     * Pairs the raw MotionEvent with caller-adjusted positions, one per pointer index.
     */
    public class StickerMotionEvent {
    	public MotionEvent motionEvent;
    	public Vector2D[] adjustedVectors = new Vector2D[2];
    }

    public void update(StickerMotionEvent stickerMotionEvent) {
    	MotionEvent motionEvent = stickerMotionEvent.motionEvent;
        int action = motionEvent.getAction();

        final int POINTER_UP = 0x06;

        // Both masks keep the low 8 bits; for a pointer-up the bits above 8 hold the pointer
        // index, which is mapped to its id before the slot is cleared.
        if ((action & 255) == POINTER_UP
                || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            int actionIndex = motionEvent.getPointerId(action >> 8);
            points[actionIndex] = null;
            previousPoints[actionIndex] = null;
        } else {
            // Positions come from adjustedVectors by pointer index, not from the MotionEvent's own
            // coordinates.
            for (int i = 0; i < maxNumberOfTouchPoints; i++) {
                if (i < motionEvent.getPointerCount()) {
                    int pointerID = motionEvent.getPointerId(i);
                    Vector2D vector = new Vector2D(stickerMotionEvent.adjustedVectors[i].getX(), stickerMotionEvent.adjustedVectors[i].getY());

                    if (points[pointerID] == null) {
                        points[pointerID] = vector;
                    } else {
                        // The existing previous object is reused, and it takes the current
                        // position before the new one is applied.
                        if (previousPoints[pointerID] != null) {
                            previousPoints[pointerID].set(points[pointerID]);
                        } else {
                            previousPoints[pointerID] = new Vector2D(points[pointerID]);
                        }

                        // The new position is taken only when getLength of the difference is below
                        // 1024; a larger jump leaves current unchanged, so previous equals current
                        // and moveDelta returns zero.
                        if (Vector2D.subtract(points[pointerID],vector).getLength() < 32 * 32) {
                            points[pointerID].set(vector);
                        }
                    }
                } else if (motionEvent.findPointerIndex(i) == -1) {
                    // Slots past the pointer count are cleared by index i unless id i is still down.
                    points[i] = null;
                    previousPoints[i] = null;
                }
            }
        }
    }

    /**
     * v1 and v2 stand for pointer indexes 0 and 1 of motionEvent.
     */
    public StickerMotionEvent newStickerMotionEvent(float x1, float y1, float x2, float y2, MotionEvent motionEvent) {
    	StickerMotionEvent stickerMotionEvent = new StickerMotionEvent();
    	stickerMotionEvent.motionEvent = motionEvent;

    	Vector2D v1 = new Vector2D(x1, y1);
    	Vector2D v2 = new Vector2D(x2, y2);
    	
    	stickerMotionEvent.adjustedVectors[0] = v1;
		stickerMotionEvent.adjustedVectors[1] = v2;

    	return stickerMotionEvent;
    }
}
