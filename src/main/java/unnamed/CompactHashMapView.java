/*
 * Set view over a CompactHashMap that acts as the entry set when kind is 0 and as the key set
 * otherwise. Each lookup or change first asks the map for its delegate Map. When a delegate
 * exists, the call goes to that delegate's entrySet or keySet; otherwise it works directly on the
 * map's own arrays and hash table. size and clear act on the whole map the same way for both
 * kinds, so clearing either view empties the map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class CompactHashMapView extends AbstractSet
{
    /**
     * 0 gives entry-set behaviour; any other value gives key-set behaviour.
     */
    public final int kind;

    public CompactHashMapView(CompactHashMap compacthashmap, int kind)
    {
        this.kind = kind;
        map = compacthashmap;
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
        }
    }

    @Override
    public final boolean contains(Object key) {
        switch (kind) {
            case 0:
                CompactHashMap map = this.map;
                Map<Object, Object> delegate = map.delegateOrNull();
                boolean equals;

                if (delegate != null) {
                    equals = delegate.entrySet().contains(key);
                } else {
                    // Without a delegate, only a Map.Entry can match. It matches when its key is
                    // found and the value stored at that index equals the entry's value by
                    // AppPrefs.equal.
                    if (key instanceof Map.Entry) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) key;
                        int index = map.indexOf(entry.getKey());
                        equals = index != -1 && AppPrefs.equal(map.requireValues()[index], entry.getValue());
                    } else {
                        equals = false;
                    }
                }
                return equals;
            default:
                // In the key view, membership means the key is present in the map.
                return this.map.containsKey(key);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0: {
                CompactHashMap map = this.map;
                Map<Object, Object> delegate = map.delegateOrNull();
                Iterator<Map.Entry<Object, Object>> it;

                if (delegate != null) {
                    it = delegate.entrySet().iterator();
                } else {
                    // The array-backed iterator gets 1 for this entry view and 0 for the key view
                    // below.
                    it = new CompactHashMapIterator(map, 1);
                }
                return it;
            }
            default: {
                CompactHashMap map = this.map;
                Map<Object, Object> delegate = map.delegateOrNull();
                Iterator<Object> it;

                if (delegate != null) {
                    it = delegate.keySet().iterator();
                } else {
                    it = new CompactHashMapIterator(map, 0);
                }
                return it;
            }
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (kind) {
            case 0: {
                CompactHashMap compactHashMap = this.map;
                Map map = compactHashMap.delegateOrNull();
                boolean remove;

                if (map != null) {
                    remove = map.entrySet().remove(obj);
                } else {
                    if (obj instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) obj;
                        // When needsAllocArrays is true, the lookup is skipped and the result is
                        // false.
                        if (!compactHashMap.needsAllocArrays()) {
                            int mask = compactHashMap.hashTableMask();
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            Object table = compactHashMap.table;
                            Objects.requireNonNull(table);

                            // Searches with the table mask for a slot whose key and value both
                            // match the entry; -1 means no slot matched.
                            int indexFromTable = ImageUtils.findIndexInTable(key, value, mask, table, compactHashMap.requireEntries(),
                                    compactHashMap.requireKeys(), compactHashMap.requireValues());

                            if (indexFromTable != -1) {
                                // The slot is removed and size and metadata are updated only after
                                // a match, so a miss leaves the map unchanged.
                                compactHashMap.moveLastEntry(indexFromTable, mask);
                                compactHashMap.size--;
                                compactHashMap.metadata += 32;

                                return true;
                            }
                        }
                    }
                    remove = false;
                }
                return remove;
            }
            default: {
                CompactHashMap compactHashMap2 = this.map;
                Map map2 = compactHashMap2.delegateOrNull();

                if (map2 != null) {
                    return map2.keySet().remove(obj);
                }

                // The result is compared with the NOT_FOUND sentinel rather than null, so removing
                // a key whose returned value is null still reports true.
                return (compactHashMap2.removeHelper(obj) != CompactHashMap.NOT_FOUND);
            }
        }
    }

    @Override
    public final int size() {
        switch (kind) {
            // Both kinds report the map's size, since each entry has exactly one key.
            case 0: return this.map.size();
            default: return this.map.size();
        }
    }

    public final CompactHashMap map;
}
