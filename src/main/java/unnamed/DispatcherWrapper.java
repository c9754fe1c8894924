/*
 * Forwards both plain and yielding dispatch to the dispatcher field, which must be set first,
 * passing different integer codes and ignoring the context.
 */
package unnamed;

public abstract class DispatcherWrapper extends CloseableBase {
    public TaskDispatcher dispatcher;

    @Override
    public final void dispatch(DispatchContext context, Runnable block) {
        TaskDispatcher.dispatchTask(this.dispatcher, block, 6);
    }

    @Override
    public final void dispatchYield(DispatchContext context, Runnable block) {
        TaskDispatcher.dispatchTask(this.dispatcher, block, 2);
    }
}
