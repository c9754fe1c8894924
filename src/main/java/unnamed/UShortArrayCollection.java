/*
 * Wraps a short array as a read-only Collection whose elements are UShortBox values. The
 * constructor keeps the given array itself, so size, membership and hashing follow later changes
 * to it, and every mutator throws UnsupportedOperationException. Lookups are linear scans over
 * storage, and iteration and array conversion go through PrimitiveArrayIterator and CommonHelpers.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class UShortArrayCollection implements Collection, EntryLike {
    public final short[] storage;

    public UShortArrayCollection(short[] sArr) {
        this.storage = sArr;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean contains(Object obj) {
        // Only UShortBox arguments can match. The raw 16-bit value is compared with each slot,
        // stopping at the first hit, so duplicates don't matter.
        if (!(obj instanceof UShortBox)) {
            return false;
        }
        short s = ((UShortBox) obj).value;
        short[] sArr = this.storage;
        int index = -1;
        for (int i = 0; i < sArr.length; i++) {
            if (s == sArr[i]) {
                index = i;
                break;
            }
        }
        return index >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Checks.checkNotNullParameter(collection, "elements");
        Iterable iterable = (Iterable) collection;
        // An empty argument is contained trivially. Otherwise every element must be a UShortBox
        // found in storage, and the first miss returns false. Example: storage {1, 2} with boxes 2
        // and 2 gives true, but with 2 and 3 gives false.
        if (((Collection) iterable).isEmpty()) {
            return true;
        }
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (!(next instanceof UShortBox)) {
                return false;
            }
            short s = ((UShortBox) next).value;
            short[] sArr = this.storage;
            int index = -1;
            for (int i = 0; i < sArr.length; i++) {
                if (s == sArr[i]) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another instance of this class; whether the two arrays match is decided by
        // Checks.areEqual.
        return (obj instanceof UShortArrayCollection) && Checks.areEqual((Object) this.storage, (Object) ((UShortArrayCollection) obj).storage);
    }

    @Override
    public final int hashCode() {
        // Hash depends on the array contents, not on identity.
        return Arrays.hashCode(this.storage);
    }

    @Override
    public final boolean isEmpty() {
        // Empty exactly when the wrapped array has length 0.
        return this.storage.length == 0;
    }

    @Override
    public final Iterator iterator() {
        return new PrimitiveArrayIterator(this.storage, 6);
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.storage.length;
    }

    @Override
    public final String toString() {
        return "UShortArray(storage=" + Arrays.toString(this.storage) + ")";
    }

    @Override
    public final Object[] toArray() {
        return CommonHelpers.toObjectArray(this);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        Checks.checkNotNullParameter(objArr, "array");
        return CommonHelpers.toTypedArray(this, objArr);
    }
}
