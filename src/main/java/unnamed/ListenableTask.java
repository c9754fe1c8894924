/*
 * Runs either an asynchronous callable that returns a ListenableFuture or a plain Callable, and
 * routes its outcome into a TaskFuture. The constructor used fixes kind, 0 for async and 1 for
 * plain, and every switch on kind picks the matching cast. runTask produces the value. onSuccess
 * then hands it to the future, chaining it in the async case and setting it directly otherwise,
 * while onFailure stores the throwable.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;

public final class ListenableTask extends InterruptibleWork {
    public final int kind;
    public final TaskFuture future;
    public final Object task;

    public ListenableTask(TaskFuture future, AsyncTaskCallable callable) {
        this.kind = 0;
        this.future = future;
        super();
        // getClass throws NullPointerException for a null callable, so task is never null.
        callable.getClass();
        this.task = callable;
    }

    public ListenableTask(TaskFuture future, Callable callable) {
        this.kind = 1;
        this.future = future;
        super();
        callable.getClass();
        this.task = callable;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                // The returned future is chained, so this future completes when that one does.
                this.future.setFuture((ListenableFuture) obj);
                return;
            default:
                this.future.set(obj);
                return;
        }
    }

    @Override
    public final boolean isDone() {
        switch (this.kind) {
            case 0:
                // Both kinds report the target future's completion.
                return this.future.isDone();
            default:
                return this.future.isDone();
        }
    }

    @Override
    public final Object runTask() {
        try {
            switch (this.kind) {
                case 0:
                    AsyncTaskCallable callable = (AsyncTaskCallable) this.task;
                    // A null Future from the async callable fails at the check below with a
                    // message naming the callable, rather than being chained.
                    ListenableFuture result = callable.call();
                    Checks.checkNotNull(result,
                            "AsyncCallable.call returned null instead of a Future. Did you mean to return immediateFuture(null)? %s",
                            callable);
                    return result;
                default:
                    return ((Callable) this.task).call();
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged, so callers see the callable's own
            // exception and not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String describe() {
        switch (this.kind) {
            case 0:
                return ((AsyncTaskCallable) this.task).toString();
            default:
                return ((Callable) this.task).toString();
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        switch (this.kind) {
            case 0:
                this.future.setException(th);
                return;
            default:
                this.future.setException(th);
                return;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
