/*
 * Subclasses the nested vz0$a type and passes the given instance straight to its constructor.
 */
package unnamed;

import dramerex.vz0$a;

public final class AdWrapper extends vz0$a {
    public AdWrapper(dramerex.vz0 instance) {
        super(instance);
    }
}
