/*
 * Subclass of vz0$a that only passes its instance to the parent constructor.
 */
package unnamed;

import dramerex.vz0$a;

public final class SdkBuilderWrapper extends vz0$a {
    public SdkBuilderWrapper(dramerex.vz0 defaultInstance) {
        super(defaultInstance);
    }
}
