/*
 * Gives a live Set view of the keys held in an IntHolder, with no state of its own beyond that
 * holder reference. Lookups, clearing and removals go straight to the holder, so changes through
 * either side show in both at once. Iteration, hashing and array copies walk the holder's keys by
 * position, from 0 up to the holder's count, using keyAt. Adding is refused.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {

    public final IntHolder map;


    public MapKeySet(IntHolder map) {
        this.map = map;
    }


    @Override
    public final boolean add(Object object) {
        // Insertion is rejected: only the holder itself can gain keys.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public final boolean containsAll(Collection container) {
        return map.containsAllKeys(container);
    }

    @Override
    public final boolean equals(Object object) {
        IntHolder holder = this.map;

        // The same reference is equal at once. Any other Set is equal when its size matches the
        // holder's count and the holder contains every one of its elements.
        if (this != object) {
            if (object instanceof Set) {
                Set other = (Set) object;

                try {
                    if (holder.count == other.size() && holder.containsAllKeys(other))
                        return true;

                    return false;
                } catch (NullPointerException e) {
                    return false;
                } catch (ClassCastException e) {
                    return false;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        IntHolder holder = this.map;
        int hash = 0;

        // Sums key hashes, with null counting as 0, so equal sets hash alike whatever their order;
        // for example, keys "a" (hash 97) and null give 97.
        for (int index = holder.count - 1; index >= 0; --index) {
            Object key = holder.keyAt(index);
            hash += key == null ? 0 : key.hashCode();
        }

        return hash;
    }

    @Override
    public final boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new KeyIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object key) {
        IntHolder holder = this.map;
        // A negative index means the key is absent, so nothing is removed and false is returned.
        int index = holder.indexOf(key);
        if (index >= 0) {
            holder.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection container) {
        return map.removeAllKeys(container);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        IntHolder holder = this.map;
        int oldCount = holder.count;

        // Walking from the end means that, if removeAt shifts later entries down, no index still
        // to be visited has moved.
        for (int index = oldCount - 1; index >= 0; --index) {
            if (!collection.contains(holder.keyAt(index))) {
                holder.removeAt(index);
            }
        }

        // Any removal lowers the count, so a changed count means the set changed.
        return oldCount != holder.count;
    }

    @Override
    public final int size() {
        return map.count;
    }

    @Override
    public final Object[] toArray() {
        IntHolder holder = this.map;
        int count = holder.count;
        Object[] result = new Object[count];

        for (int index = 0; index < count; ++index) {
            result[index] = holder.keyAt(index);
        }

        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        IntHolder holder = this.map;
        int count = holder.count;
        Object[] result = array;
        // An array that is too short is replaced by a new one of the same component type, sized
        // exactly to the count.
        if (array.length < count) {
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        }

        for (int index = 0; index < count; ++index) {
            result[index] = holder.keyAt(index);
        }

        // When the given array is longer, the slot just after the last key is nulled; for example,
        // a length-5 array holding 3 keys gets result[3] = null.
        if (result.length > count) {
            result[count] = null;
        }

        return result;
    }
}
