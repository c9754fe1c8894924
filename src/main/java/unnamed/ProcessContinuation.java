/*
 * Continuation holding state for FlowProcessor.process; on resume it stores the result, sets
 * label's sign bit and calls process again with itself.
 */
package unnamed;

public final class ProcessContinuation extends Continuation3 {
    public final FlowProcessor flow;
    public FlowProcessor flowOwner;
    public Object result;
    public int label;

    @Override // unnamed.Continuation3
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FlowProcessor.process(this.flow, this);
    }

    public ProcessContinuation(FlowProcessor processor, Continuation3 continuation3) {
        super(continuation3);
        this.flow = processor;
    }
}
