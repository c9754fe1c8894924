/*
 * Collection view over the keys of an IntHolder. Reads go through size, keyAt and indexOf, and
 * removals go straight to the holder, so a change made through either one shows in the other.
 * Adding throws UnsupportedOperationException, and iteration is handed to a KeyIterator over the
 * same holder.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class KeySetView implements Collection {
    public final IntHolder backing;

    @Override
    public final Object[] toArray() {
        int size = this.backing.size;
        Object[] array = new Object[size];

        for(int i = 0; i < size; ++i) {
            array[i] = this.backing.keyAt(i);
        }

        return array;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        int size = this.backing.size;
        // An array that is too small is replaced by a new one of the same component type and exact
        // size. A larger array gets null right after the last key: length 5 with 3 keys sets slot
        // 3 to null.
        if (array.length < size) {
            Class componentType = array.getClass().getComponentType();

            array = (Object[]) Array.newInstance(componentType, size);
        }

        for(int i = 0; i < size; ++i) {
            array[i] = this.backing.keyAt(i);
        }

        if (array.length > size) {
            array[size] = null;
        }

        return array;
    }

    @Override
    public final int size() {
        return this.backing.size;
    }

    @Override
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        IntHolder holder = this.backing;
        boolean changed = false;
        int size = holder.size;

        // After each removal the index steps back and the cached size drops, so the same index is
        // tested again against the holder's new size.
        for(int i = 0; i < size; ++i) {
            if (!collection.contains(holder.keyAt(i))) {
                holder.removeAt(i);
                --i;
                --size;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        IntHolder holder = this.backing;
        boolean changed = false;
        int size = holder.size;

        // Example: with keys a, b, c and b in the collection, b is removed at index 1, then index
        // 1 is tested again with size 2.
        for(int i = 0; i < size; ++i) {
            if (collection.contains(holder.keyAt(i))) {
                holder.removeAt(i);
                --i;
                --size;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final boolean remove(Object o) {
        IntHolder holder = this.backing;
        int i;
        boolean found;
        // Membership and removal both rely on indexOf, where a negative result means the key is
        // absent.
        found = (i = holder.indexOf(o)) >= 0;
        if (found) {
            holder.removeAt(i);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean containsAll(Collection collection) {

        // Stops at the first element that is missing; an empty collection yields true.
        Iterator iterator = collection.iterator();
        while(iterator.hasNext()) {
            Object element = iterator.next();

            if (!this.contains(element)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean contains(Object o) {
        return this.backing.indexOf(o) >= 0;
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Iterator iterator() {
        return new KeyIterator(this.backing, 1);
    }

    public KeySetView(IntHolder backing) {
        this.backing = backing;
    }
}
