/*
 * Supplies its message by running the callable on each computeMessage call, and passes no fixed
 * text to TaskResult.
 */
package unnamed;

// Computes its text from the callable.
public final class CallableStringTask extends TaskResult {
    public final StringCallable callable;

    public CallableStringTask(StringCallable callable) {
        super((String) null, false, (Exception) null);
        this.callable = callable;
    }

    @Override
    public final String computeMessage() {
        try {
            return (String) callable.call();
        } catch (Exception e) {
            // computeMessage declares no checked exceptions, so whatever the callable throws is
            // rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
