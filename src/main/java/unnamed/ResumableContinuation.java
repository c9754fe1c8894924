/*
 * Wraps a caller continuation and resumes it with a result after passing that result through
 * ResultUtils.recoverResult. resumeCancellable resumes the intercepted continuation through a
 * cancellable resume, while resumeDirect calls resumeWith on the wrapped continuation. The wrapped
 * continuation is exposed as the caller frame when it is one, and isDirectResume always reports
 * true.
 */
package unnamed;

public class ResumableContinuation extends CoroutineBase implements CoroutineStackFrame {

    @Override
    public void resumeCancellable(Object obj) {
        Continuation2 intercepted = MemeUtils2.interceptContinuation(this.continuation);

        Object result = ResultUtils.recoverResult(obj);
        RuntimeHelpers.resumeCancellableWith(intercepted, result);
    }

    @Override
    public void resumeDirect(Object obj) {
        Object result = ResultUtils.recoverResult(obj);
        continuation.resumeWith(result);
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation2 cont = continuation;
        // Returns null when the wrapped continuation is not a CoroutineStackFrame.
        return (cont instanceof CoroutineStackFrame) ? (CoroutineStackFrame)cont : null;
    }

    public ResumableContinuation(Continuation2 continuation, CoroutineContext context) {
        super(context, true);
        this.continuation = continuation;
    }
    public final Continuation2 continuation;

    @Override
    public final boolean isDirectResume() {
        return true;
    }
}
