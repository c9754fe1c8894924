/*
 * Walks a HashMapStorage by slot index and, on each call to next, returns a MapEntry bound to the
 * slot, the key from keysArray or the value from valuesArray, as chosen by kind. The constructor
 * records the storage's modCount and calls advanceToNext before the first next. Each next then
 * checks for modification, rejects an index at or past length with NoSuchElementException, records
 * the slot in lastIndex and calls advanceToNext again.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class HashMapIterator extends MapIteratorBase implements Iterator, EntryLike {

    // 0 yields entries, 1 keys, anything else values.
    public final int kind;

    /**
     * lastIndex starts at -1 because no slot has been returned yet, and the modCount snapshot
     * taken here is what each next compares against.
     */
    public HashMapIterator(HashMapStorage hashMapStorage, int i) {
        super(0);
        this.kind = i;
        KotlinIntrinsics.checkNotNullParameter(hashMapStorage, "map");
        this.map = hashMapStorage;
        this.lastIndex = -1;
        this.expectedModCount = hashMapStorage.modCount;
        advanceToNext();
    }

    @Override
    public Object next() {
        switch (this.kind) {
            case 0:
                checkForComodification();
                int i = this.index;
                HashMapStorage hashMapStorage = (HashMapStorage) this.map;
                if (i >= hashMapStorage.length) {
                    throw new NoSuchElementException();
                }
                this.index = i + 1;
                this.lastIndex = i;
                MapEntry mapEntry = new MapEntry(hashMapStorage, i);
                advanceToNext();
                return mapEntry;
            case 1:
                checkForComodification();
                int i2 = this.index;
                HashMapStorage hashMapStorage2 = (HashMapStorage) this.map;
                if (i2 >= hashMapStorage2.length) {
                    throw new NoSuchElementException();
                }
                this.index = i2 + 1;
                this.lastIndex = i2;
                Object obj = hashMapStorage2.keysArray[i2];
                advanceToNext();
                return obj;
            default:
                checkForComodification();
                int i3 = this.index;
                HashMapStorage hashMapStorage3 = (HashMapStorage) this.map;
                if (i3 >= hashMapStorage3.length) {
                    throw new NoSuchElementException();
                }
                this.index = i3 + 1;
                this.lastIndex = i3;
                Object[] objArr = hashMapStorage3.valuesArray;
                KotlinIntrinsics.checkNotNull(objArr);
                Object obj2 = objArr[this.lastIndex];
                advanceToNext();
                return obj2;
        }
    }
}
