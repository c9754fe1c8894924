/*
 * Continuation holding the state of a suspended ValueCollector.emit call; when resumed, it stores
 * the result and calls emit again with itself.
 */
package unnamed;

public final class EmitContinuation extends Continuation3 {
    public final ValueCollector flow;
    public ValueCollector flowOwner;
    public Object savedValue;
    public Object result;
    public int label;

    @Override // unnamed.Continuation3
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, keeping label's other bits.
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }

    public EmitContinuation(ValueCollector collector, Continuation2 continuation2) {
        super(continuation2);
        this.flow = collector;
    }
}
