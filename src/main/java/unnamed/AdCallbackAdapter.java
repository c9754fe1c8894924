/*
 * Adds nothing to vz0.a; the constructor only forwards the given vz0 to super.
 */
package unnamed;

import dramerex.vz0;

public final class AdCallbackAdapter extends vz0.a {

    public AdCallbackAdapter(vz0 defaultInstance) {
        super(defaultInstance);
    }
}
