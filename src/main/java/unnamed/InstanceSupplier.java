/*
 * Wraps one fixed object as an ObjectFactory whose get returns that same reference each time; the
 * static of rejects null, while the public constructor accepts it.
 */
package unnamed;

public final class InstanceSupplier implements ObjectFactory {

    public static InstanceSupplier of(Object instance) {
        if (instance == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new InstanceSupplier(instance);
    }

    public final Object instance;

    public InstanceSupplier(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return this.instance;
    }
}
