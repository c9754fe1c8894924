/*
 * Walks the entries of an ArrayBackedMap (kind 0) or a SortedArrayMap (any other kind). It first
 * reads entryList by position, then the overflow map's entries through an iterator created on
 * first use. index marks the entry last returned and starts at -1, and nextCalled makes remove
 * legal only after a next. Both kinds run the same logic against their own map type.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;

public final class MapEntryIterator implements Iterator {
    public final int kind;
    public final AbstractMap map;
    /**
     * Position of the entry last returned; a value at or beyond entryList.size() means the
     * overflow part is being walked.
     */
    public int index;
    public boolean nextCalled;
    public Iterator delegate;

    /**
     * The overflow iterator is created once and then reused, so each call continues where the
     * previous one stopped.
     */
    public final Iterator delegateIterator() {
        Iterator result;
        Iterator iterator;
        switch(this.kind) {
            case 0:
                if (this.delegate == null) {
                    iterator = ((ArrayBackedMap)this.map).overflow.entrySet().iterator();
                    this.delegate = iterator;
                }

                result = this.delegate;
                break;
            default:
                if (this.delegate == null) {
                    iterator = ((SortedArrayMap)this.map).overflow.entrySet().iterator();
                    this.delegate = iterator;
                }

                result = this.delegate;
        }

        return result;
    }

    @Override
    public final boolean hasNext() {
        boolean result;
        switch(this.kind) {
            case 0:
                // True while another list slot remains; the overflow is consulted only after that
                // and only when it is not empty. With 3 list entries and index 1, 2 < 3 gives true
                // without touching the overflow.
                result = this.index + 1 < ((ArrayBackedMap)this.map).entryList.size() || !((ArrayBackedMap)this.map).overflow.isEmpty() && this.delegateIterator().hasNext();
                break;
            default:
                result = this.index + 1 < ((SortedArrayMap)this.map).entryList.size() || !((SortedArrayMap)this.map).overflow.isEmpty() && this.delegateIterator().hasNext();
        }

        return result;
    }

    @Override
    public final Object next() {
        Object result;
        switch(this.kind) {
            case 0:
                this.nextCalled = true;
                // The index advances before the check, so the first call reads slot 0; from the
                // list size onward, entries come from the overflow iterator.
                ++this.index;
                ArrayBackedMap arrayMap;
                if (this.index < (arrayMap = (ArrayBackedMap)this.map).entryList.size()) {
                    result = arrayMap.entryList.get(this.index);
                } else {
                    result = this.delegateIterator().next();
                }

                return result;
            default:
                this.nextCalled = true;
                ++this.index;
                SortedArrayMap sortedMap;
                if (this.index < (sortedMap = (SortedArrayMap)this.map).entryList.size()) {
                    result = sortedMap.entryList.get(this.index);
                } else {
                    result = this.delegateIterator().next();
                }

                return result;
        }
    }

    @Override
    public final void remove() {
        switch(this.kind) {
            case 0:
                if (!this.nextCalled) {
                    throw new IllegalStateException("remove() was called before next()");
                } else {
                    this.nextCalled = false;
                    ArrayBackedMap arrayMap = (ArrayBackedMap)this.map;
                    int modCount = ArrayBackedMap.modCount;

                    arrayMap.checkMutable();
                    if (this.index < arrayMap.entryList.size()) {
                        // The post-decrement removes the current slot and steps the index back.
                        // With index 1 removed, index becomes 0, and the next call reads slot 1
                        // again.
                        arrayMap.removeAt((this.index)--);
                    } else {
                        // Entries past the list were handed out by the overflow iterator, so
                        // removal goes through that iterator.
                        this.delegateIterator().remove();
                    }

                    return;
                }
            default:
                if (!this.nextCalled) {
                    throw new IllegalStateException("remove() was called before next()");
                } else {
                    this.nextCalled = false;
                    SortedArrayMap sortedMap = (SortedArrayMap)this.map;
                    int modCount = SortedArrayMap.modCount;

                    sortedMap.checkMutable();
                    if (this.index < sortedMap.entryList.size()) {
                        sortedMap.removeAt((this.index)--);
                    } else {
                        this.delegateIterator().remove();
                    }

                }
        }
    }

    public MapEntryIterator(AbstractMap map, int kind) {
        this.kind = kind;
        this.map = map;
        this.index = -1;
    }
}
