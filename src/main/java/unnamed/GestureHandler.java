/*
 * Turns callbacks from the platform gesture and scale detectors into changes on a shared
 * GestureState. Taps become clicks or an animated double-tap zoom, scrolls pan the matrix, flings
 * start a scroller-driven animation, and pinches scale around the focus. Scroll and pinch first
 * pass through the state's ExitDetector, which may claim the gesture as an exit drag or pinch;
 * while it does, normal pan and zoom are skipped. Each direct matrix edit is a postTranslate or
 * postScale on MatrixState.matrix followed by updateFromMatrix. The scaleDetected flag that
 * onScaleBegin sets is later read by onDoubleTapEvent and onScaleEnd.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

public final class GestureHandler implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener
{
    /**
     * Shared state that every callback reads and edits; the handler keeps no state of its own.
     */
    public final GestureState state;

    public GestureHandler(GestureState state)
    {
        this.state = state;
    }

    @Override
    public final boolean onDown(MotionEvent e)
    {
        // A new touch halts any running fling and clears the interrupted flag; returning false
        // leaves the down event unconsumed.
        GestureState state = this.state;
        state.flingInterrupted = false;
        state.stopFlingAnimation();
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        GestureState state = this.state;
        GestureSettings settings = state.settings;
        // With double tap off, the click fires here at once; otherwise it waits for
        // onSingleTapConfirmed, so a second tap can still become a double tap.
        if (!settings.isGesturesEnabled() || !settings.doubleTapEnabled)
            state.view.performClick();
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Without the down event, the slop distance below cannot be measured.
        if (e1 == null)
            return false;
        boolean result;
        GestureState state = this.state;

        int scrollSlop = state.touchSlop;
        GestureSettings stateSettings = state.settings;
        if (!stateSettings.isGesturesEnabled() || !stateSettings.panEnabled || state.isAnimating()
            || Float.isNaN(distanceX) || Float.isNaN(distanceY))
            return false;
        ExitDetector scrolly = state.exitDetector;
        // The detector reports distance as previous minus current position, so negating it gives
        // the finger's movement.
        float dx = -distanceX,
                dy = -distanceY,
                touchSlop = scrolly.exitSlop;
        GestureState state1 = scrolly.gestureState;
        StateLimiter positions = state1.stateLimiter;
        GestureSettings settings = state1.settings;
        MatrixState matrixState = state1.state;
        // Exit detection is tried only until it is either detected or ruled out;
        // skipScrollDetection latches the ruling-out.
        if (!scrolly.skipScrollDetection && !scrolly.isExitDetected() && scrolly.canDetectExit())
        {
            int scroll;
            if (settings.isGesturesEnabled())
                scroll = settings.exitType;
            else
                scroll = 4;
            // Only exit types 1 and 2 allow a scroll exit, and not during a pinch or rotation;
            // with gestures disabled the type is forced to 4, which never matches.
            if ((scroll == 1 || scroll == 2) && !scrolly.scaleInProgress && !scrolly.rotationInProgress)
            {
                ZoomLimits bounds = positions.zoomLimits;
                bounds.calculate(matrixState);
                float rm = bounds.minZoom;
                // The exit can start only at or below minimum zoom and while no restriction is
                // counted.
                if (MatrixState.compare(matrixState.zoom, rm) <= 0 && settings.restrictionCount <= 0)
                {
                    RectF t = ExitDetector.tmpRect;
                    BoundsTransformer transformer = positions.movementBounds;
                    transformer.update(matrixState);
                    RectF localBounds = transformer.bounds;
                    float deg = transformer.rotation;
                    // Movement bounds are kept unrotated, so they are rotated into view space
                    // before the y position is compared.
                    if (deg == 0f)
                    {
                        t.set(localBounds);
                    }
                    else
                    {
                        Matrix matrix = BoundsTransformer.tmpMatrix;
                        matrix.setRotate(deg, transformer.rotationPivotX, transformer.rotationPivotY);
                        matrix.mapRect(t, localBounds);
                    }
                    // Scroll counts toward an exit only when the content already sits at or past
                    // the bound it is dragged toward; with room left in that direction, the move
                    // stays a normal pan.
                    if (!(dy > 0 && MatrixState.compare(matrixState.y, t.bottom) < 0) &&
                        !(dy < 0 && MatrixState.compare(matrixState.y, t.top) > 0))
                    {
                        scrolly.totalScrollX += dx;
                        scrolly.totalScrollY += dy;
                        // Vertical travel past exitSlop starts the exit and records the start y.
                        // Horizontal travel past it rules the exit out for this gesture. Vertical
                        // is checked first, so if both pass together, the exit wins.
                        if (Math.abs(scrolly.totalScrollY) > touchSlop)
                        {
                            scrolly.scrollExitDetected = true;
                            scrolly.initialY = matrixState.y;
                            settings.restrictionCount++;
                        }
                        else if (Math.abs(scrolly.totalScrollX) > touchSlop)
                        {
                            scrolly.skipScrollDetection = true;
                        }
                    }
                }
            }
        }
        boolean exitHandled;
        if (scrolly.scrollExitDetected)
        {
            // The direction is fixed by the first exit move.
            if (scrolly.scrollDirection == 0)
                scrolly.scrollDirection = Math.signum(dy);
            float moveDy;
            // Further moves in the exit direction are damped once exitState is below 0.75. For
            // example, at exitState 0.3 a 10 px move becomes 4 px. Moves back toward the start are
            // not damped.
            if (scrolly.exitState < 0.75f && Math.signum(dy) == scrolly.scrollDirection)
                moveDy = dy * (scrolly.exitState / 0.75f);
            else
                moveDy = dy;
            // extendY is half the larger side of the movement area, or of the viewport if no area
            // is set, signed by direction. For a 1000 by 2000 viewport with direction +1 it is
            // 1000, so a y 250 px past initialY gives exitState 1 - 250/1000 = 0.75.
            float extendY = scrolly.scrollDirection * 0.5f *
                Math.max(settings.movementAreaSet ? settings.movementAreaWidth : settings.viewportWidth,
                    settings.movementAreaSet ? settings.movementAreaHeight : settings.viewportHeight);
            scrolly.exitState = 1 - (matrixState.y + moveDy - scrolly.initialY) / extendY;
            Matrix matrix = MatrixUtils.scratchMatrix;
            scrolly.exitState = Math.max(0.01f, Math.min(scrolly.exitState, 1));
            // At 1, y snaps exactly to initialY instead of adding the move.
            if (scrolly.exitState == 1)
                matrixState.translateTo(matrixState.x, scrolly.initialY);
            else
            {
                MatrixState.verify(0f);
                MatrixState.verify(moveDy);
                matrixState.matrix.postTranslate(0, moveDy);
                matrixState.updateFromMatrix(false, false);
            }
            scrolly.updateExitState();
            if (scrolly.exitState == 1)
                scrolly.endDetection();
            exitHandled = true;
        }
        else
        {
            exitHandled = scrolly.isExitDetected();
        }
        // While an exit is active or detected, the move is consumed and no pan is applied.
        if (exitHandled)
            return true;
        if (!state.scrollDetected)
        {
            state.scrollDetected = Math.abs(e2.getX() - e1.getX()) > scrollSlop ||
                Math.abs(e2.getY() - e1.getY()) > scrollSlop;
            // The move that passes the slop only starts the scroll
            if (state.scrollDetected)
                return false;
        }
        // Pans by the finger movement and records that this touch changed the state.
        if (state.scrollDetected)
        {
            MatrixState matrixState1 = state.state;
            MatrixState.verify(dx);
            MatrixState.verify(dy);
            matrixState1.matrix.postTranslate(dx, dy);
            matrixState1.updateFromMatrix(false, false);
            state.stateChangedDuringTouch = true;
        }
        result = state.scrollDetected;
        return result;
    }

    @Override
    public final void onLongPress(MotionEvent e)
    {
        GestureState state = this.state;
        // Long press checks only isEnabled, not isGesturesEnabled as the tap handlers do.
        if (state.settings.isEnabled())
            state.view.performLongClick();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean result;
        if (e1 == null)
            return false;
        GestureState state = this.state;
        MatrixState matrix = state.state;
        GestureSettings g = state.settings;
        FLING_CHECKS:
        {
            // Gestures, pan and fling must all be enabled with no animation running; otherwise the
            // labelled block falls through to the early return.
            if (g.isGesturesEnabled() && g.panEnabled && g.isGesturesEnabled() && g.flingEnabled && !state.isAnimating())
            {
                break FLING_CHECKS;
            }
            return false;
        }
        // During an exit, the fling is consumed but starts no motion.
        if (state.exitDetector.isExitDetected())
            return true;
        state.stopFlingAnimation();
        BoundsTransformer boundsTransformer = state.flingBounds;
        boundsTransformer.update(matrix);
        float x = matrix.x,
                y = matrix.y;
        // The current position is rotated back into the bounds' unrotated frame and unioned in, so
        // the fling bounds contain the starting point.
        float[] points = BoundsTransformer.tmpPoints;
        points[0] = x;
        points[1] = y;
        float deg = boundsTransformer.rotation;
        if (deg != 0f)
        {
            Matrix matrix1 = BoundsTransformer.tmpMatrix;
            matrix1.setRotate(-deg, boundsTransformer.rotationPivotX, boundsTransformer.rotationPivotY);
            matrix1.mapPoints(points);
        }
        boundsTransformer.bounds.union(points[0], points[1]);
        // Velocities are cut to 90% and passed through limitVelocity; the scroller itself gets no
        // position limits.
        state.flingScroller.fling(Math.round(matrix.x), Math.round(matrix.y),
            state.limitVelocity(velocityX * 0.9f), state.limitVelocity(velocityY * 0.9f),
            Integer.MIN_VALUE, Integer.MAX_VALUE,
            Integer.MIN_VALUE, Integer.MAX_VALUE);
        AnimationRunnable animation = state.flingAnimation;
        View view = (GestureFrameLayout) animation.view;
        // Removing any earlier post first keeps a single animation callback queued when flings
        // overlap.
        view.removeCallbacks(animation);
        view.postOnAnimation(animation);
        state.notifyStateSourceChanged();
        result = true;
        return result;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e)
    {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e)
    {
        GestureState state = this.state;
        GestureSettings settings = state.settings;
        // Acts only on the up event of the second tap, and not when this touch already scaled.
        if (!settings.isGesturesEnabled() || !settings.doubleTapEnabled
            || e.getActionMasked() != MotionEvent.ACTION_UP || state.scaleDetected)
            return false;
        StateLimiter positions = state.stateLimiter;
        MatrixState matrixState = state.state;
        float x = e.getX(),
                y = e.getY();
        ZoomLimits bounds = positions.zoomLimits;
        bounds.calculate(matrixState);
        float rm = bounds.fitZoom;
        float zoom = positions.settings.doubleTapZoom;
        float max;
        if (zoom > 0)
            max = zoom;
        else
            max = bounds.maxZoom;
        // Toggles between fit zoom and the double-tap zoom (max zoom when doubleTapZoom is not
        // positive) using their midpoint. With fit 1 and max 4 the midpoint is 2.5, so zoom 1.2
        // goes to 4 and zoom 3 goes back to 1.
        float zm = 0.5f * (rm + max);
        if (matrixState.zoom < zm)
            rm = max;
        // A copy zoomed about the tap point becomes the animation target, leaving the current
        // state untouched here.
        MatrixState endState = new MatrixState();
        endState.set(matrixState);
        endState.zoomTo(rm, x, y);
        state.animateStateTo(endState, true);
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e)
    {
        GestureState state = this.state;
        GestureSettings settings = state.settings;
        if (settings.isGesturesEnabled() && settings.doubleTapEnabled)
            state.view.performClick();
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector)
    {
        GestureState state = this.state;
        GestureSettings settings = state.settings;
        // Returning false makes the detector skip the rest of this pinch.
        boolean initiated = settings.isGesturesEnabled() && settings.zoomEnabled;
        state.scaleDetected = initiated;

        if (initiated)
            state.exitDetector.scaleInProgress = true;

        return initiated;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector)
    {
        GestureState state = this.state;
        GestureSettings settings = state.settings;
        if (!settings.isGesturesEnabled() || !settings.zoomEnabled || state.isAnimating())
            return false;
        float f = detector.getScaleFactor();
        if (Float.isNaN(f) || Float.isNaN(detector.getFocusX()) ||
            Float.isNaN(detector.getFocusY()))
            return false;
        ExitDetector zoom = state.exitDetector;
        GestureState state1 = zoom.gestureState;
        GestureSettings settings1 = state1.settings;
        MatrixState matrixState = state1.state;
        int scroll;
        if (settings1.isGesturesEnabled())
            scroll = settings1.exitType;
        else
            scroll = 4;
        // Zoom exit needs exit type 3 or 1, no rotation, and zoom at or below minimum; otherwise
        // skipZoomDetection latches until onScaleEnd clears it.
        if ((scroll == 3 || scroll == 1) && !zoom.rotationInProgress)
        {
            MatrixState current = state1.state;
            ZoomLimits bounds = state1.stateLimiter.zoomLimits;
            bounds.calculate(current);
            if (MatrixState.compare(current.zoom, bounds.minZoom) > 0)
                zoom.skipZoomDetection = true;
        }
        else
        {
            zoom.skipZoomDetection = true;
        }
        // Only shrinking factors accumulate. For example, three factors of 0.9 give 0.729, which
        // is below 0.75, so the third starts the exit and records its starting zoom.
        if (!zoom.skipZoomDetection && !zoom.isExitDetected() && zoom.canDetectExit() && f < 1f)
        {
            zoom.totalZoom *= f;
            if (zoom.totalZoom < 0.75f)
            {
                zoom.zoomExitDetected = true;
                zoom.initialZoom = matrixState.zoom;
                settings1.restrictionCount++;
            }
        }
        boolean handled;
        if (zoom.zoomExitDetected)
        {
            // exitState is this step's zoom relative to the starting zoom, clamped to [0.01, 1];
            // at 1 the zoom snaps back to initialZoom about the default pivot.
            zoom.exitState = matrixState.zoom * f / zoom.initialZoom;
            Matrix matrix = MatrixUtils.scratchMatrix;
            zoom.exitState = Math.max(0.01f, Math.min(zoom.exitState, 1));
            Point pos = ExitDetector.tmpPoint;
            PivotUtils.getDefaultPivot(settings1, pos);
            if (zoom.exitState == 1)
                matrixState.zoomTo(zoom.initialZoom, pos.x, pos.y);
            else
            {
                // Otherwise the content scales about the default pivot, not the finger focus, by a
                // factor that mapRange derives from f.
                float scale = ArrayFactory.mapRange(f, 1f, 0.75f, 1f);
                float px = pos.x,
                        py = pos.y;
                MatrixState.verify(scale);
                MatrixState.verify(px);
                MatrixState.verify(py);
                matrixState.matrix.postScale(scale, scale, px, py);
                matrixState.updateFromMatrix(true, false);
            }
            zoom.updateExitState();
            if (zoom.exitState == 1)
            {
                zoom.endDetection();
                handled = true;
            }
            else
            {
                handled = zoom.isExitDetected();
            }
        }
        else
        {
            handled = zoom.isExitDetected();
        }
        // Without exit handling, the plain pinch scales by f around the detector focus, which is
        // also kept in focusX and focusY.
        if (handled)
            return true;
        state.focusX = detector.getFocusX();
        float fy = detector.getFocusY();
        state.focusY = fy;
        MatrixState matrixState1 = state.state;
        float fx = state.focusX;
        MatrixState.verify(f);
        MatrixState.verify(fx);
        MatrixState.verify(fy);
        matrixState1.matrix.postScale(f, f, fx, fy);
        matrixState1.updateFromMatrix(true, false);
        state.stateChangedDuringTouch = true;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector)
    {
        GestureState state = this.state;
        // Resets the per-pinch exit flags so the next pinch can try a zoom exit again, and ends
        // any active zoom exit.
        if (state.scaleDetected)
        {
            state.exitDetector.scaleInProgress = false;

            state.exitDetector.skipZoomDetection = false;
            if (state.exitDetector.zoomExitDetected)
                state.exitDetector.endDetection();
        }
        state.scaleDetected = false;
        // scaleEnded is set even when the pinch was never accepted.
        state.scaleEnded = true;
    }
}
