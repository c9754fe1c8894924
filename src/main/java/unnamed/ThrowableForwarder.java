/*
 * Function reference that casts its argument to Throwable, forwards it to the receiver's
 * handleError and returns UnitValue.INSTANCE. A receiver that is not an ErrorSink throws
 * ClassCastException.
 */
package unnamed;

public final class ThrowableForwarder extends FunctionReferenceBase implements Action {

    @Override
    public final Object invoke(Object throwable) {
        ((ErrorSink) this.receiver).handleError((Throwable) throwable);
        return UnitValue.INSTANCE;
    }

    public ThrowableForwarder(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
