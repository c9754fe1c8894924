/*
 * BaseItem built from a string; asBase returns this same object.
 */
package unnamed;

public final class StringValue extends BaseItem
{
    public StringValue(final String s) {
        super(s);
    }
    
    @Override
    public final BaseItem asBase() {
        return this;
    }
}
