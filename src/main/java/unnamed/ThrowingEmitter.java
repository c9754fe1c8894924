/*
 * Collector that ignores its arguments and, on every emit, rethrows the stored throwable as is,
 * checked or not.
 */
package unnamed;

public final class ThrowingEmitter implements ValueCollector {
    public final Throwable error;

    public ThrowingEmitter(Throwable th) {
        this.error = th;
    }

    @Override
    public final Object emit(Object obj, Continuation2 continuation) {
        try {
            throw this.error;
        } catch (Throwable thrown) {
            // rethrow never returns; the outer throw only satisfies the definite-return rules.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
