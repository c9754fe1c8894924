/*
 * Adapts a continuation into an Action: invoking it with a Throwable discards that cause, resumes
 * the continuation normally with UnitValue.VALUE and returns the same value.
 */
package unnamed;

public final class ContinuationResumer implements Action {
    public final rx continuation;

    public ContinuationResumer(rx continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast only type-checks the argument; a non-Throwable argument throws
        // ClassCastException before the resume.
        Throwable cause = (Throwable) obj;
        rx continuation = this.continuation;
        UnitValue unitValue = UnitValue.VALUE;
        continuation.resumeWith(unitValue);
        return unitValue;
    }
}
