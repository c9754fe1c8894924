/*
 * Provider wrapper that calls its delegate at most once successfully and returns the cached result
 * on every later call.
 */
package unnamed;

public final class LazyProvider implements ProviderInterface {

    /**
     * Sentinel for "not yet computed", so a delegate result of null is cached like any other
     * value.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile ProviderInterface delegate;

    public volatile Object value = UNINITIALIZED;

    public LazyProvider(ProviderInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            // Double-checked locking: the delegate is asked only once.
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    value = result;
                    // The delegate is dropped only after value is set, so it can be collected. If
                    // delegate.get throws, value stays UNINITIALIZED and the next call tries
                    // again.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
