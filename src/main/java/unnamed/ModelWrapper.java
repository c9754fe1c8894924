/*
 * Abstract TypeAdapter whose subclasses supply another TypeAdapter through createDelegate.
 */
package unnamed;

public abstract class ModelWrapper extends TypeAdapter {
    public abstract TypeAdapter createDelegate();
}
