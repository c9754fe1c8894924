/*
 * Snaps a RecyclerView via snapToTargetExistingView after a scroll that actually moved. onScrolled
 * marks a snap as pending for any nonzero dx or dy, and onScrollStateChanged performs it once when
 * the state becomes 0.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class SnapScrollListener extends ScrollListener {
    public final SnapHelperBase snapHelper;
    public boolean pendingSnap;

    public  SnapScrollListener(SnapHelperBase snapHelper) {
        super();
        this.snapHelper = snapHelper;
        this.pendingSnap = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView view, int state) {
        if(state == 0 && this.pendingSnap) {
            this.pendingSnap = false;
            this.snapHelper.snapToTargetExistingView();
        }
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        if(dx == 0 && dy == 0) {
            return;
        }
        this.pendingSnap = true;
    }
}
