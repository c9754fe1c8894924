/*
 * Wraps a view that implements CollapsibleActionView in a FrameLayout so it can act as an
 * ActionViewCollapsible. The view is added as a child, and collapse and expand calls are forwarded
 * to it.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class CollapsibleActionViewWrapper extends FrameLayout implements ActionViewCollapsible {

    public final CollapsibleActionView wrappedView;

    public CollapsibleActionViewWrapper(View view) {
        super(view.getContext());
        // The cast throws ClassCastException for a view that does not implement
        // CollapsibleActionView, before the view is added.
        this.wrappedView = (CollapsibleActionView) view;
        addView(view);
    }

    @Override
    public final void onActionViewCollapsed() {
        this.wrappedView.onActionViewCollapsed();
    }

    @Override
    public final void onActionViewExpanded() {
        this.wrappedView.onActionViewExpanded();
    }
}
