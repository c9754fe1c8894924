/*
 * Pairs a Throwable with an fc0 delegate. Fold, get, minusKey and plus all forward unchanged to
 * the delegate, so the stored error never affects their results.
 */
package unnamed;

public final class ExceptionWrappingContext implements fc0 {

    public final fc0 delegate;
    public final Throwable error;

    public ExceptionWrappingContext(fc0 delegate, Throwable th) {
        this.delegate = delegate;
        this.error = th;
    }

    @Override
    public final Object fold(Object initial, xa1 operation) {
        return delegate.fold(initial, operation);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return delegate.get(key);
    }

    @Override
    public final fc0 minusKey(ContextKey key) {
        return delegate.minusKey(key);
    }

    @Override
    public final fc0 plus(fc0 context) {
        // Returns the delegate's own result, which does not keep the stored error.
        return delegate.plus(context);
    }
}
