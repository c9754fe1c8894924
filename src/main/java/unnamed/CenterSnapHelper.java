/*
 * Snaps a RecyclerView so that a child ends up centered along the scrolling axis. findSnapView
 * picks the child nearest the container center, findTargetSnapPosition picks an adapter position
 * after a fling, and calculateDistanceToFinalSnap turns a chosen view into the x and y scroll
 * needed to center it. All of them measure with the same center arithmetic, through orientation
 * helpers cached per layout manager in the two public fields. When both axes scroll, views are
 * chosen along the vertical axis.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends SnapHelperBase {

    /**
     * Cached helpers, rebuilt by the getters whenever a different layout manager is passed in.
     */
    public MarginAwareOrientationHelper verticalHelper;
    public MarginAwareOrientationHelper horizontalHelper;

    @Override
    public final int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager,
            View targetView) {
        // A positive offset means the view's center lies past the container center. Example: 1000
        // px of space after padding puts the center at 500; a view starting at 600 and 200 px wide
        // has its center at 700, so the offset is 200.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceFromCenter(
                    targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceFromCenter(
                    targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public final SmoothScroller createScroller(final RecyclerView.LayoutManager layoutManager) {
        // Only layout managers that can report a scroll vector get a smooth scroller; the context
        // comes from the base class's mRecyclerView.
        if (!(layoutManager instanceof VectorScroller)) {
            return null;
        }
        return new CenterSmoothScroller(this, mRecyclerView.getContext(), 0);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is tested first, so a manager that scrolls both ways snaps by vertical centers.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        } else {
            return null;
        }
    }

    @Override
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }


        final OrientationHelper orientationHelper;
        if (layoutManager.canScrollVertically()) {
            orientationHelper = getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            orientationHelper = getHorizontalHelper(layoutManager);
        } else {
            orientationHelper = null;
        }

        if (orientationHelper == null) {
            return RecyclerView.NO_POSITION;
        }

        // Negative distances lie before the center. The before side keeps the largest non-positive
        // distance and the after side the smallest non-negative one, so a child exactly at the
        // center (distance 0) wins on both sides.
        int winnerBeforeOrCenter = Integer.MIN_VALUE;
        View beforeOrCenter = null;
        int winnerAfterOrCenter = Integer.MAX_VALUE;
        View afterOrCenter = null;

        // find the closest view before the center, and the closest view after the center
        final int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            final int distance = distanceFromCenter(child, orientationHelper);
            if (distance <= 0 && distance > winnerBeforeOrCenter) {
                winnerBeforeOrCenter = distance;
                beforeOrCenter = child;
            }
            if (distance >= 0 && distance < winnerAfterOrCenter) {
                winnerAfterOrCenter = distance;
                afterOrCenter = child;
            }
        }

        final boolean forwardDirection;
        // Direction uses the horizontal velocity whenever horizontal scrolling is possible; a
        // velocity of zero counts as backward.
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        // note: "beforeOrCenter" and "afterOrCenter" can be the same view
        if (forwardDirection && afterOrCenter != null) {
            return layoutManager.getPosition(afterOrCenter);
        } else if (!forwardDirection && beforeOrCenter != null) {
            return layoutManager.getPosition(beforeOrCenter);
        }

        // no child in the fling direction: extrapolate from the child on the other side
        final View returnedView;
        if (forwardDirection) {
            // go with beforeOrCenter
            returnedView = beforeOrCenter;
        } else {
            // go with afterOrCenter
            returnedView = afterOrCenter;
        }

        if (returnedView == null) return RecyclerView.NO_POSITION;

        final int returnedPosition = layoutManager.getPosition(returnedView);
        final int lastItemCount = layoutManager.getItemCount();
        final boolean atLastItem;
        // The flag is true when the scroll vector toward the last item points negative on either
        // axis; a manager without vector support, or a null vector, leaves it false.
        if (layoutManager instanceof VectorScroller) {
            PointF vectorForEnd = ((VectorScroller) layoutManager).computeScrollVectorForPosition(
                    lastItemCount - 1
            );
            if (vectorForEnd == null) {
                atLastItem = false;
            } else {
                atLastItem = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        } else {
            atLastItem = false;
        }

        final int snapPosition;
        // With the flag false, a forward fling steps to position + 1 and a backward one to
        // position - 1; a true flag reverses this. Example: a forward fling whose nearest child is
        // at 4, behind the center, gives 5; a backward fling from position 0 gives -1, which the
        // check below rejects.
        if (atLastItem == forwardDirection) {
            snapPosition = returnedPosition - 1;
        } else {
            snapPosition = returnedPosition + 1;
        }

        if (snapPosition < 0 || snapPosition >= itemCount) {
            // out of bounds
            return RecyclerView.NO_POSITION;
        }

        return snapPosition;
    }

    public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) return null;
        View closestChild = null;
        final int containerStart = helper.getStartAfterPadding();
        // Integer division drops half a pixel for odd totals; distanceFromCenter uses the same
        // formula, so both agree on where the center is.
        final int containerCenter = (helper.getTotalSpace() / 2) + containerStart;
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            final int absDistance = Math.abs(childCenter - containerCenter);
            // if child center is closer than previous closest, set it as closest
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    public static int distanceFromCenter(View targetView, OrientationHelper orientationHelper) {
        final int childStart = orientationHelper.getDecoratedStart(targetView);
        final int childCenter = childStart + (orientationHelper.getDecoratedMeasurement(targetView) / 2);
        final int containerStart = orientationHelper.getStartAfterPadding();
        final int containerCenter = containerStart + (orientationHelper.getTotalSpace() / 2);
        return childCenter - containerCenter;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The layout manager is compared by identity, so attaching to a new manager replaces the
        // cached helper.
        if (verticalHelper == null || verticalHelper.layoutManager != layoutManager) {
            verticalHelper = new MarginAwareOrientationHelper(layoutManager, RecyclerView.VERTICAL);
        }
        return verticalHelper;
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.layoutManager != layoutManager) {
            horizontalHelper = new MarginAwareOrientationHelper(layoutManager, RecyclerView.HORIZONTAL);
        }
        return horizontalHelper;
    }
}
