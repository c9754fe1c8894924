/*
 * A request whose rank and value are both read from the delegate that subclasses supply through
 * getDelegate.
 */
package unnamed;

public abstract class DelegatingRequest extends RequestBase {
    @Override // unnamed.RequestBase
    public final Integer getRank() {
        return getDelegate().rank();
    }

    public final ByteKeyResult getDelegateValue() {
        return getDelegate().value();
    }

    public abstract RequestDelegate getDelegate();
}
