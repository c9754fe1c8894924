/*
 * Turns a plain Executor into a coroutine dispatcher that also provides delays. Dispatch goes
 * straight to execute; timed work goes to the executor when it is a ScheduledExecutorService and
 * otherwise to DefaultExecutor.defaultDelay. A rejected submission becomes a
 * CancellationException, with the rejection as its cause, that cancels the caller's coroutine
 * context. Two dispatchers over the same executor object are equal.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorDispatcher extends CloseableBase implements DelayScheduler {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        // With remove-on-cancel set, a cancelled delayed task leaves the pool's queue at once
        // instead of waiting there until its delay runs out.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor).setRemoveOnCancelPolicy(true);
        }
    }

    /**
     * Cancels the whole context rather than throwing, so callers of dispatch, schedule or delay
     * see a rejection as coroutine cancellation.
     */
    public static void rejectTask(CoroutineContext coroutineContext, RejectedExecutionException rejectedExecutionException) {
        CancellationException cancellationException = new CancellationException("The task was rejected");
        cancellationException.initCause(rejectedExecutionException);
        DeviceUtils.cancel(coroutineContext, cancellationException);
    }

    /**
     * Runs runnable after j milliseconds. If the scheduled executor rejects it, the context is
     * cancelled and, because no future exists, the task still goes to the default delay, as it
     * does when the executor cannot schedule at all.
     */
    @Override
    public final DisposableHandle schedule(long j, Runnable runnable, CoroutineContext coroutineContext) {
        Executor executor = this.executor;
        ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
        ScheduledFuture scheduledFuture = null;
        if (scheduledExecutorService != null) {
            try {
                scheduledFuture = scheduledExecutorService.schedule(runnable, j, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                rejectTask(coroutineContext, e);
            }
        }
        if (scheduledFuture != null) {
            return new FutureDisposableHandle(scheduledFuture);
        }
        return DefaultExecutor.defaultDelay.schedule(j, runnable, coroutineContext);
    }

    /**
     * Resumes the continuation after j milliseconds through a TaskRunner on the scheduled
     * executor, and cancelling the continuation cancels that future. A rejection cancels the
     * continuation's context and, as in schedule, falls through to the default delay.
     */
    @Override
    public final void delay(long j, CancellableContinuationImpl cancellableContinuationImpl) {
        Executor executor = this.executor;
        ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
        ScheduledFuture scheduledFuture = null;
        if (scheduledExecutorService != null) {
            TaskRunner taskRunner = new TaskRunner(10, this, cancellableContinuationImpl, false);
            CoroutineContext coroutineContext = cancellableContinuationImpl.context;
            try {
                scheduledFuture = scheduledExecutorService.schedule(taskRunner, j, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                rejectTask(coroutineContext, e);
            }
        }
        if (scheduledFuture != null) {
            cancellableContinuationImpl.invokeOnCancellation(new FutureCancelHandler(scheduledFuture, 0));
        } else {
            DefaultExecutor.defaultDelay.delay(j, cancellableContinuationImpl);
        }
    }

    /**
     * After a rejection the context is cancelled first, and then the runnable is still passed to
     * Unconfined, so it is not dropped.
     */
    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            rejectTask(coroutineContext, e);
            // makes sure the dispatchers class is initialized before falling back
            CoroutineDispatcher coroutineDispatcher = Dispatchers.fallback;
            Unconfined.instance.dispatch(coroutineContext, runnable);
        }
    }

    /**
     * A plain Executor has no lifecycle and keeps running. shutdown stops new submissions but lets
     * tasks already queued finish.
     */
    @Override
    public final void close() {
        Executor executor = this.executor;
        ExecutorService executorService = executor instanceof ExecutorService ? (ExecutorService) executor : null;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ExecutorDispatcher) {
            return ((ExecutorDispatcher) obj).executor == this.executor;
        }
        return false;
    }

    /**
     * identityHashCode matches equals, which compares executors by reference and not by their own
     * equals.
     */
    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }
}
