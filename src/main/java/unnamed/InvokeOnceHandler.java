/*
 * Completion handler that passes the throwable from the first handle call to the wrapped action
 * and ignores later calls, including during cancellation.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnceHandler extends CompletionNode {
    /**
     * The updater finds the volatile int field by its name, so renaming _invoked$volatile makes
     * class loading fail.
     */
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    public final Action handler;
    private volatile int _invoked$volatile;

    public InvokeOnceHandler(Action action) {
        this.handler = action;
        invokedUpdater.set(this, 0);
    }

    @Override
    public final boolean handlesCancelling() {
        return true;
    }

    @Override
    public final void handle(Throwable th) {
        // Only the first call runs the handler
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }
}
