/*
 * Immutable triple linking an input class and an output class to a PrimitiveFactory; the values
 * are stored as given, without checks.
 */
package unnamed;

public final class TypeBinding {
    public final PrimitiveFactory factory;
    public final Class inputClass;
    public final Class outputClass;

    public TypeBinding(Class inputClass, Class outputClass, PrimitiveFactory factory) {
        this.factory = factory;
        this.inputClass = inputClass;
        this.outputClass = outputClass;
    }
}
