/*
 * EmptyMarker subclass that is created either empty or holding an initial value.
 */
package unnamed;

public class ValueHolder extends EmptyMarker {
    public ValueHolder() {
        super();
    }
    public ValueHolder(Object value) {
        super(value);
    }
}
