/*
 * Subclass of vz0.a that passes its vz0 argument to the superclass constructor.
 */
package unnamed;

import dramerex.vz0;

public final class SdkContextBuilder extends vz0.a {
    public SdkContextBuilder(vz0 params) {
        super(params);
    }
}
