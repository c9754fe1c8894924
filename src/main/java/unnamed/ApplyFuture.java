/*
 * Completes a catching future with a fallback: transform casts the stored object to
 * FallbackFunction and applies it to the caught throwable, and setResult publishes that value
 * through set.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class ApplyFuture extends CatchingFuture {
    @Override
    public final Object transform(Object obj, Throwable th) {
        return ((FallbackFunction) obj).apply(th);
    }

    @Override
    public final void setResult(Object obj) {
        set(obj);
    }

    public ApplyFuture(ListenableFuture listenableFuture, Class cls, Object obj) {
        super(listenableFuture, cls, obj);
    }
}
