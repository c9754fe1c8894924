/*
 * Continuation that resumes by calling build on the ParamsBuilder it holds.
 */
package unnamed;

public final class SuspendContinuation extends Continuation3 {
    public final ParamsBuilder function;
    public Object result;
    public int flags;
    public Object savedState;

    public SuspendContinuation(ParamsBuilder function, Continuation3 completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of flags, then passes this object back into build together with the
        // stored result.
        this.flags |= Integer.MIN_VALUE;
        return this.function.build(null, this);
    }
}
