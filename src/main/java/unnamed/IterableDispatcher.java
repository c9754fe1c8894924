/*
 * Supplies an iterator whose source depends on a kind fixed at construction: kind 0 delegates to a
 * wrapped Iterable, 3 hands back a stored Iterator, the default walks a CharSequence, and 1 and 2
 * build r31 or gf1.v iterators.
 */
package unnamed;

import java.util.Iterator;

public final class IterableDispatcher implements p63 {
    public final int kind;
    public final Object source;

    public IterableDispatcher(xa1 owner) {
        this.kind = 2;
        this.source = (kx2) owner;
    }

    public IterableDispatcher(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            case 1:
                return new r31(this);
            case 2:
                return gf1.v((xa1) ((kx2) this.source));
            case 3:
                // Returns the same object each time, so it can be iterated only once.
                return (Iterator) this.source;
            default:
                return new rz1((CharSequence) this.source);
        }
    }
}
