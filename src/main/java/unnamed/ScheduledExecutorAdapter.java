/*
 * Adapts a ScheduledExecutorService to ListeningScheduledExecutor. Each schedule call wraps the
 * work in a task object and hands that task to the underlying executor. It returns a
 * ScheduledTaskFuture that pairs the task with the executor's own ScheduledFuture.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorAdapter extends ExecutorHolder implements ListeningScheduledExecutor {
    public final ScheduledExecutorService executor;

    public ScheduledExecutorAdapter(ScheduledExecutorService scheduledExecutorService) {
        // The same service goes to ExecutorHolder and is also kept here for the scheduling calls.
        super(scheduledExecutorService);
        this.executor = scheduledExecutorService;
    }

    @Override // unnamed.ListeningScheduledExecutor
    public final ScheduledFuture schedule(Callable callable, long j, TimeUnit timeUnit) {
        ListenableTask interruptibleTask2 = new ListenableTask(callable);
        // The executor runs the wrapper task, not the callable directly, and the returned future
        // combines that task with the executor's future.
        return new ScheduledTaskFuture(interruptibleTask2, this.executor.schedule(interruptibleTask2, j, timeUnit));
    }

    @Override // unnamed.ListeningScheduledExecutor
    public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        RepeatingTask interruptibleScheduledTask = new RepeatingTask(runnable);
        // Periodic work uses RepeatingTask rather than ListenableTask, for both fixed rate and
        // fixed delay.
        return new ScheduledTaskFuture(interruptibleScheduledTask, this.executor.scheduleAtFixedRate(interruptibleScheduledTask, j, j2, timeUnit));
    }

    @Override // unnamed.ListeningScheduledExecutor
    public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        RepeatingTask interruptibleScheduledTask = new RepeatingTask(runnable);
        return new ScheduledTaskFuture(interruptibleScheduledTask, this.executor.scheduleWithFixedDelay(interruptibleScheduledTask, j, j2, timeUnit));
    }

    @Override // unnamed.ListeningScheduledExecutor
    public final ScheduledFuture schedule(Runnable runnable, long j, TimeUnit timeUnit) {
        // The Runnable becomes a Callable that yields null, so it takes the same ListenableTask
        // path as the callable overload.
        ListenableTask interruptibleTask2 = new ListenableTask(Executors.callable(runnable, null));
        return new ScheduledTaskFuture(interruptibleTask2, this.executor.schedule(interruptibleTask2, j, timeUnit));
    }
}
