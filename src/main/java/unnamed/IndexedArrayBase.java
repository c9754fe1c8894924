/*
 * List base with random access, backed by an int array and abstract index accessors.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class IndexedArrayBase extends ListBase implements RandomAccess {
    public int[] indices;

    public abstract void setIndex(final int value);

    public abstract int getIndex(final int index);
}
