/*
 * Value holding the throwable that closed something: two instances are equal when
 * KotlinIntrinsics.areEqual finds their causes equal, the hash code is the cause's hash (0 for a
 * null cause), and toString shows it as Closed(cause).
 */
package unnamed;

public final class ClosedState extends FailedState {
    public final Throwable cause;

    public ClosedState(Throwable th) {
        this.cause = th;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClosedState) {
            ClosedState closedState = (ClosedState) obj;
            Throwable th = this.cause;
            Throwable th2 = closedState.cause;
            if (KotlinIntrinsics.areEqual(th, th2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Throwable th = this.cause;
        return th != null ? th.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "Closed(" + this.cause + ")";
    }
}
