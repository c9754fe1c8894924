/*
 * Continuation that records a resumed result and re-enters FlowUtils.runSuspending with itself as
 * the continuation.
 */
package unnamed;

public final class SuspendCallState extends Continuation3 {

    public SuspendResult state;
    public Object result;
    public int label;

    public SuspendCallState(Continuation2 continuation2) {
        super(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing Integer.MIN_VALUE sets only the sign bit and keeps the lower bits, so label 1
        // becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return FlowUtils.runSuspending(null, null, this);
    }
}
