/*
 * Computes the range a gesture-driven image matrix may move within, then keeps points inside that
 * range. layout must run before clampPoint, because it sets the bounds, rotation and pivot that
 * clampPoint reads. When restrictMode is 4, the bounds live in a frame rotated back by the state's
 * rotation around the movement area's centre. Every instance shares the static scratch objects, so
 * all calls must stay on one thread.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BoundsTransformer {

    /**
     * Shared scratch storage, reused by every call to avoid allocation. Its contents are valid
     * only inside one method call.
     */
    public static final Matrix tmpMatrix = new Matrix();
    public static final float[] tmpPoints = new float[2];
    public static final Point tmpPoint = new Point();
    public static final Rect tmpRect = new Rect();
    public static final RectF tmpRectF = new RectF();

    public final GestureSettings container;
    public final RectF bounds = new RectF();

    public float rotation;
    public float pivotX;
    public float pivotY;

    public BoundsTransformer(GestureSettings settings) {
        container = settings;
    }

    /**
     * First puts the movement area in boundsRect. It then reuses containerRect for the image
     * rectangle placed by the state matrix, with that matrix unrotated when rotation applies.
     */
    public final void layout(MatrixState state) {
        final GestureSettings container = this.container;

        Rect containerRect = tmpRect;
        PositionUtils.movementArea(container, containerRect);
        final RectF boundsRect = tmpRectF;
        boundsRect.set(containerRect);
        final int restrictMode = container.restrictMode;

        Matrix tmpMatrix = BoundsTransformer.tmpMatrix;
        // Only mode 4 takes the state's rotation into account. The area is rotated by the negative
        // angle about its centre to get its box in the unrotated frame.
        if (restrictMode == 4) {
            rotation = state.rotation;
            pivotX = boundsRect.centerX();
            pivotY = boundsRect.centerY();

            if (!MatrixState.isEqual(rotation, 0)) {
                tmpMatrix.setRotate(-rotation, pivotX, pivotY);
                tmpMatrix.mapRect(boundsRect);
            }
        } else {
            rotation = 0;
            pivotY = 0;
            pivotX = 0;
        }

        state.copyMatrix(tmpMatrix);

        if (!MatrixState.isEqual(rotation, 0)) {
            tmpMatrix.postRotate(-rotation, pivotX, pivotY);
        }

        PositionUtils.imagePosition(tmpMatrix, container, containerRect);

        final int fitMode = OrdinalUtils.ordinalOf(container.fitMode);
        final RectF bounds = this.bounds;
        // Bounds are chosen by the ordinal of the settings' fit mode.
        switch (fitMode) {
            // Fit mode 0 keeps a larger image covering the area. With area 0..100 and image width
            // 150, the left edge may range from -50 to 0. An image that is not larger gets a
            // zero-width range fixed at its current position.
            case 0:
                if (boundsRect.width() < containerRect.width()) {
                    bounds.left = boundsRect.left - (containerRect.width() - boundsRect.width());
                    bounds.right = boundsRect.left;
                } else {
                    bounds.left = containerRect.left;
                    bounds.right = containerRect.left;
                }

                if (boundsRect.height() < containerRect.height()) {
                    bounds.top = boundsRect.top - (containerRect.height() - boundsRect.height());
                    bounds.bottom = boundsRect.top;
                } else {
                    bounds.top = containerRect.top;
                    bounds.bottom = containerRect.top;
                }
                break;

            // Fit mode 1 behaves like mode 0 for a larger image, but a smaller image may move
            // anywhere inside the area. With area 0..100 and image width 60, the left edge ranges
            // from 0 to 40.
            case 1:
                if (boundsRect.width() < containerRect.width()) {
                    bounds.left = boundsRect.left - (containerRect.width() - boundsRect.width());
                    bounds.right = boundsRect.left;
                } else {
                    bounds.left = boundsRect.left;
                    bounds.right = boundsRect.right - containerRect.width();
                }

                if (boundsRect.height() < containerRect.height()) {
                    bounds.top = boundsRect.top - (containerRect.height() - boundsRect.height());
                    bounds.bottom = boundsRect.top;
                } else {
                    bounds.top = boundsRect.top;
                    bounds.bottom = boundsRect.bottom - containerRect.height();
                }
                break;

            // Fit mode 2 lets the image move until it only touches the area's edge. Its left edge
            // ranges from area.left minus the image width up to area.right.
            case 2:
                bounds.left = boundsRect.left - containerRect.width();
                bounds.right = boundsRect.right;
                bounds.top = boundsRect.top - containerRect.height();
                bounds.bottom = boundsRect.bottom;
                break;

            // Fit mode 3 keeps the image over the pivot point, taken into the unrotated frame. The
            // left edge ranges from pivot.x minus the width to pivot.x.
            case 3:
                PositionUtils.pivotPoint(container, tmpPoint);
                tmpPoints[0] = tmpPoint.x;
                tmpPoints[1] = tmpPoint.y;

                if (!MatrixState.isEqual(rotation, 0)) {
                    tmpMatrix.setRotate(0 - rotation, pivotX, pivotY);
                    tmpMatrix.mapPoints(tmpPoints);
                }

                bounds.left = tmpPoints[0] - containerRect.width();
                bounds.right = tmpPoints[0];
                bounds.top = tmpPoints[1] - containerRect.height();
                bounds.bottom = tmpPoints[1];
                break;

            default:
                // The default leaves movement practically unbounded.
                bounds.set(-5.368709E08F, -5.368709E08F, 5.368709E08F, 5.368709E08F);
                break;
        }

        // Outside mode 4, the bounds above describe the image's top-left corner. Offsetting them
        // by the mapped origin minus that corner turns them into limits on the matrix translation
        // itself.
        if (container.restrictMode != 4) {
            tmpMatrix.set(state.matrix);
            boundsRect.set(0, 0, container.imageWidth, container.imageHeight);
            tmpMatrix.mapRect(boundsRect);

            tmpPoints[1] = 0;
            tmpPoints[0] = 0;
            tmpMatrix.mapPoints(tmpPoints);

            bounds.offset(tmpPoints[0] - boundsRect.left, tmpPoints[1] - boundsRect.top);
        }
    }

    /**
     * Rotates the point into the bounds' unrotated frame and clamps it to the bounds widened by
     * the margins. It then rotates the point back and writes it to point. Example: with bounds
     * left -50 and right 0 and a margin of 10, x = 30 becomes 10.
     */
    public final void clampPoint(float x, float y, float horizontalMargin, float verticalMargin, PointF point) {
        final float[] pointArray = tmpPoints;
        pointArray[0] = x;
        pointArray[1] = y;

        if (rotation != 0f) {
            tmpMatrix.setRotate(0 - rotation, pivotX, pivotY);
            tmpMatrix.mapPoints(pointArray);
        }

        float maxX = bounds.right + horizontalMargin;
        float minX = bounds.left - horizontalMargin;
        Matrix sharedMatrix = MatrixUtils.sharedMatrix;
        float maxY = bounds.bottom + verticalMargin;
        float minY = bounds.top - verticalMargin;
        pointArray[0] = Math.max(minX, Math.min(pointArray[0], maxX));
        pointArray[1] = Math.max(minY, Math.min(pointArray[1], maxY));

        if (rotation != 0f) {
            tmpMatrix.setRotate(rotation, pivotX, pivotY);
            tmpMatrix.mapPoints(pointArray);
        }

        point.set(tmpPoints[0], tmpPoints[1]);
    }

}
