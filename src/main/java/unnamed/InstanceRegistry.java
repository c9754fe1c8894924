/*
 * Each new instance adds itself to the static set when constructed; nothing in this class removes
 * it.
 */
package unnamed;

import java.util.HashSet;

public final class InstanceRegistry {
    public static final HashSet instances;


    static {
        instances = new HashSet();
    }

    {
        instances.add(this);
    }
}
