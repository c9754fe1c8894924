/*
 * Continuation that stores a resumed result and re-enters owner.process, passing itself as the
 * continuation.
 */
package unnamed;

public final class SuspendWrapper extends Continuation3 {

    public Object result;
    public int label;
    public final SuspendOwner owner;

    public SuspendWrapper(SuspendOwner suspendOwner, Continuation3 continuation3) {
        super(continuation3);
        this.owner = suspendOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set; the lower label bits stay as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
