/*
 * Coroutine whose await hands the continuation to awaitInternal and returns that result unchanged.
 */
package unnamed;

public class CoroutineAwaitImpl extends CoroutineBase implements MarkerSupertype {
    public CoroutineAwaitImpl(CoroutineContext context, boolean b) {
        super(context, b);
    }

    @Override
    public final Object await(Continuation continuation) {
        Object result;
        result = this.awaitInternal(continuation);
        CoroutineSingletons done = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }
}
