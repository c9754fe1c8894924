/*
 * A job with no parent that can be failed with a cause, awaited through a continuation, or used in
 * a select through its await clause.
 */
package unnamed;

public final class DeferredImpl extends AbstractJob implements MarkerInterface {
    public DeferredImpl() {
        super(true);
        // Passing null links this job to no parent job.
        initParentJobInternal(null);
    }

    public final boolean completeExceptionally(Throwable cause) {
        // The result is whatever tryComplete returns for the failure state built from the cause.
        return tryComplete(new FailureState(false, cause));
    }

    @Override
    public final Object await(Continuation2 continuation2) {
        Object result = awaitInternal(continuation2);
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }

    @Override
    public final SelectClause getOnAwait() {
        OnAwaitRegister register = OnAwaitRegister.INSTANCE;
        ArityChecks.checkArity(3, register);
        OnAwaitProcess process = OnAwaitProcess.INSTANCE;
        ArityChecks.checkArity(3, process);
        return new ServiceRegistry(this, register, process, null, 20);
    }
}
