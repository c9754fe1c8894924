/*
 * Runnable that, when run, reaches the measurement worker through its owner's holder, checks that
 * the worker is initialized, then posts a DeferredAction wrapping this task.
 */
package unnamed;

import java.util.Objects;

public final class DeferredTask implements Runnable {
    public final TaskOwner owner;
    public final long start;
    public final long end;

    public DeferredTask(TaskOwner owner, long start, long end) {
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void run() {
        // The cast chain requires owner.holder to be a MeasurementHolder whose impl is an
        // AppMeasurementImpl, or a ClassCastException follows.
        MeasurementWorker worker = ((AppMeasurementImpl) ((MeasurementHolder) this.owner.holder).impl).worker;
        AppMeasurementImpl.checkInitialized(worker);
        worker.post(new DeferredAction(this, 27));
    }
}
