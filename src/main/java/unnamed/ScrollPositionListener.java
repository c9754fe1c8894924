/*
 * Hides the holder's button once the ScrollView scrolls past its threshold. It shows the label
 * again when scrolled back to the threshold or above.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final FabButton holder;
    public final ScrollView scrollView;

    public ScrollPositionListener(FabButton holder, ScrollView scrollView) {
        this.holder = holder;
        this.scrollView = scrollView;
    }

    @Override
    public final void onScrollChanged() {
        ScrollView scrollView = this.scrollView;
        int scrollY = scrollView.getScrollY();
        FabButton holder = this.holder;
        if (scrollY > holder.scrollThreshold) {
            holder.hide();
        } else if (holder.shown == false) {
            holder.shown = true;
            ((TextView) holder.labelView).setVisibility(View.VISIBLE);
        }
    }
}
