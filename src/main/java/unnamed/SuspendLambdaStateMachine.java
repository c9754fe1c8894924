/*
 * Continuation that stores the value it is resumed with and calls SuspendCallHolder.execute with
 * itself, so execute can read result and label.
 */
package unnamed;

public final class SuspendLambdaStateMachine extends Continuation3 {

    public SuspendLambdaStateMachine(SuspendCallHolder suspendCallHolder, Continuation3 abstractcontinuation) {
        super(abstractcontinuation);
        owner = suspendCallHolder;
    }
    public final SuspendCallHolder owner;

    @Override
    public final Object invokeSuspend(Object obj) {
        // The result is stored before execute runs so that execute can read it.
        result = obj;
        // flags the state machine as being resumed
        label = label | 0x80000000;

        return owner.execute(this);
    }
    public Object result;
    public int label;
    public SuspendCallHolder helper;
}
