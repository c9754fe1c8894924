/*
 * Completion handler whose kind picks the reaction when the job finishes. Kind 0 disposes a task,
 * kind 1 passes the throwable to an error callback, and any other kind resumes a continuation with
 * the job's final result. handlesCancelling returns false for every kind.
 */
package unnamed;

public final class ContinuationHandler extends CompletionNode {
    public final int kind;
    public final Object target;

    public ContinuationHandler(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handlesCancelling() {
        switch (this.kind) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void onCompletion(Throwable throwable) {
        switch (this.kind) {
            case 0:
                ((DisposableTask) this.target).dispose();
                return;
            case 1:
                ((ErrorCallback) this.target).invoke(throwable);
                return;
            default:
                // Reads the job state through the shared atomic updater; a FailureState resumes
                // with a failure wrapping its cause, and any other state is unwrapped and resumed
                // as a normal value.
                Resumable continuation = (CancellableResumable) this.target;
                JobBase job = getJob();
                Object state = JobBase.stateUpdater.get(job);
                if (state instanceof FailureState) {
                    continuation.resumeWith(MiscUtils.failure(((FailureState) state).cause));
                    return;
                } else {
                    continuation.resumeWith(DeviceUtils.unwrapState(state));
                    return;
                }
        }
    }
}
