/*
 * Abstract set whose size() delegates to computeSize(), which subclasses must implement; both
 * constructors do nothing.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedAbstractSet extends AbstractSet implements Set, iu1 {
    public SizedAbstractSet() {
    }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }

    public SizedAbstractSet(int ignored) {
    }
}
