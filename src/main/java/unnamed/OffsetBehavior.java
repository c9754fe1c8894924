/*
 * Coordinator layout behavior that lays its child out through layoutChildAt and then shifts it by
 * offsets kept in an OffsetHelper, so the shift is reapplied after every layout. The helper is
 * created on the first layout, records the child's laid-out top and left each time, and reapplies
 * its offsets. A pendingOffset set before a layout is copied into offsetTop once and then cleared.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class OffsetBehavior extends LayoutBehavior {
    public OffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public OffsetBehavior() {
    }

    public OffsetBehavior(int i) {
    }

    public void layoutChildAt(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.r(i, view);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        layoutChildAt(coordinatorLayout, view, i);
        if (this.offsetHelper == null) {
            this.offsetHelper = new OffsetHelper(view);
        }
        OffsetHelper helper = this.offsetHelper;
        View view2 = (View) helper.view;
        helper.layoutTop = view2.getTop();
        helper.layoutLeft = view2.getLeft();
        this.offsetHelper.applyOffsets();
        int i2 = this.pendingOffset;
        if (i2 == 0) {
            return true;
        }
        OffsetHelper helper2 = this.offsetHelper;
        if (helper2.offsetTop != i2) {
            helper2.offsetTop = i2;
            helper2.applyOffsets();
        }
        this.pendingOffset = 0;
        return true;
    }

    /**
     * Returns 0 until the first layout creates the helper.
     */
    public final int getTopOffset() {
        OffsetHelper helper = this.offsetHelper;
        if (helper != null) {
            return helper.offsetTop;
        }
        return 0;
    }
}
