/*
 * Continuation object that keeps a suspend function's saved state, its last result and its resume
 * label.
 */
package unnamed;

public final class CoroutineStateMachine extends ContinuationBase {
    public FlowState savedState;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label is set before execute re-enters with this object as the
        // continuation.
        label |= 0x80000000;
        return SuspendHelper.execute(null, null, this);
    }

    public CoroutineStateMachine(CompletionHandle completion) {
        super(completion);
    }
}
