/*
 * Final BaseWrapper subclass that only forwards its Holder to the superclass constructor.
 */
package unnamed;

public final class SimpleWrapper extends BaseWrapper {
    public SimpleWrapper(Holder holder)
    {
        super(holder);
    }
}
