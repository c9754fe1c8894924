/*
 * Maps axis-neutral layout questions onto a RecyclerView layout manager. Orientation 0 answers
 * along the horizontal axis, and any other value along the vertical axis. Child measurements add
 * the margins from RecyclerLayoutParams to the decorated bounds. The transformed-bound methods
 * read the inherited tmpRect instead and add no margins.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class MarginAwareOrientationHelper extends OrientationHelper {
    /**
     * Only 0 selects horizontal; every other value, not just 1, falls into the vertical default
     * branches.
     */
    public final int orientation;

    public MarginAwareOrientationHelper(androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, int i) {
        super(layoutManager);
        this.orientation = i;
    }

    @Override
    public final int getDecoratedEnd(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                return layoutParams.rightMargin + this.layoutManager.getDecoratedRight(view);
            default:
                RecyclerLayoutParams layoutParams2 = (RecyclerLayoutParams) view.getLayoutParams();
                return layoutParams2.bottomMargin + this.layoutManager.getDecoratedBottom(view);
        }
    }

    @Override
    public final int getDecoratedMeasurement(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                return layoutParams.rightMargin + this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams.leftMargin;
            default:
                RecyclerLayoutParams layoutParams2 = (RecyclerLayoutParams) view.getLayoutParams();
                return layoutParams2.bottomMargin + this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams2.topMargin;
        }
    }

    @Override
    public final int getDecoratedMeasurementInOther(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                return layoutParams.bottomMargin + this.layoutManager.getDecoratedMeasuredHeight(view) + layoutParams.topMargin;
            default:
                RecyclerLayoutParams layoutParams2 = (RecyclerLayoutParams) view.getLayoutParams();
                return layoutParams2.rightMargin + this.layoutManager.getDecoratedMeasuredWidth(view) + layoutParams2.leftMargin;
        }
    }

    @Override
    public final int getDecoratedStart(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedLeft(view) - layoutParams.leftMargin;
            default:
                RecyclerLayoutParams layoutParams2 = (RecyclerLayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedTop(view) - layoutParams2.topMargin;
        }
    }

    @Override
    public final int getEnd() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getWidth();
            default:
                return this.layoutManager.getHeight();
        }
    }

    @Override
    public final int getEndAfterPadding() {
        switch (this.orientation) {
            case 0:
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager = this.layoutManager;
                return manager.getWidth() - manager.getPaddingRight();
            default:
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager2 = this.layoutManager;
                return manager2.getHeight() - manager2.getPaddingBottom();
        }
    }

    @Override
    public final int getEndPadding() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getPaddingRight();
            default:
                return this.layoutManager.getPaddingBottom();
        }
    }

    @Override
    public final int getMode() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getWidthMode();
            default:
                return this.layoutManager.getHeightMode();
        }
    }

    @Override
    public final int getModeInOther() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getHeightMode();
            default:
                return this.layoutManager.getWidthMode();
        }
    }

    @Override
    public final int getStartAfterPadding() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getPaddingLeft();
            default:
                return this.layoutManager.getPaddingTop();
        }
    }

    @Override
    public final int getTotalSpace() {
        switch (this.orientation) {
            case 0:
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager = this.layoutManager;
                return (manager.getWidth() - manager.getPaddingLeft()) - manager.getPaddingRight();
            default:
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager2 = this.layoutManager;
                return (manager2.getHeight() - manager2.getPaddingTop()) - manager2.getPaddingBottom();
        }
    }

    @Override
    public final int getTransformedEndWithDecoration(View view) {
        switch (this.orientation) {
            case 0:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tmpRect);
                return this.tmpRect.right;
            default:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tmpRect);
                return this.tmpRect.bottom;
        }
    }

    @Override
    public final int getTransformedStartWithDecoration(View view) {
        switch (this.orientation) {
            case 0:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tmpRect);
                return this.tmpRect.left;
            default:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tmpRect);
                return this.tmpRect.top;
        }
    }

    @Override
    public final void offsetChildren(int i) {
        switch (this.orientation) {
            case 0:
                this.layoutManager.offsetChildrenHorizontal(i);
                return;
            default:
                this.layoutManager.offsetChildrenVertical(i);
                return;
        }
    }
}
