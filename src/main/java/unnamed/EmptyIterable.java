/*
 * Shared stateless empty sequence: iteration uses the shared empty iterator, and get returns this
 * same instance for any index.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements SliceableSequence, IndexedSource2 {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override
    public final SliceableSequence get(int index) {
        return INSTANCE;
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
