/*
 * Click listener that, when the view is clicked, invokes the action found on its target if there
 * is one.
 */
package unnamed;

import android.view.View;

public final class ClickActionListener implements View.OnClickListener {
    public final dramerex.dy target;
    public final int kind;

    public ClickActionListener(dramerex.dy target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Both kind branches read the target's field a at click time, not at construction, so a later
     * assignment takes effect. A null value makes the click a no-op.
     */
    @Override
    public final void onClick(View v) {
        dramerex.ov action;
        switch (this.kind) {
            case 0:
                dramerex.dy owner = this.target;
                action = owner.a;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            default:
                action = this.target.a;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
        }
    }
}
