/*
 * Lifecycle listener that, on destroy, removes its manager from the holder's entries map; start
 * and stop do nothing.
 */
package unnamed;

import java.util.HashMap;

public final class TargetLifecycleListener implements LifecycleListener {

    /**
     * Its entries field is used as a HashMap keyed by manager.
     */
    public final MultiRoleHolder holder;
    public final TrackedManager manager;

    public TargetLifecycleListener(MultiRoleHolder request, TrackedManager manager) {
        this.holder = request;
        this.manager = manager;
    }

    @Override
    public final void onDestroy() {
        ((HashMap) this.holder.entries).remove(this.manager);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
