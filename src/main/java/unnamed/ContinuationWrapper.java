/*
 * Pairs a delegate continuation with a fixed context. Resuming is forwarded to the delegate
 * unchanged, and the delegate is exposed as the caller frame only when it is itself a
 * ContinuationFrame.
 */
package unnamed;

public final class ContinuationWrapper
    implements Continuation2, ContinuationFrame
{
    public final Continuation2 delegate;

    public final ContinuationContext context;

    public ContinuationWrapper(Continuation2 delegate, ContinuationContext context)
    {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final ContinuationFrame getCallerFrame()
    {
        Continuation2 delegate = this.delegate;
        if (delegate instanceof ContinuationFrame)
            return (ContinuationFrame)delegate;
        else
            return null;
    }

    @Override
    public final void resumeWith(Object result)
    {
        this.delegate.resumeWith(result);
    }

    @Override
    public final ContinuationContext getContext()
    {
        return this.context;
    }
}
