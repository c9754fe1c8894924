/*
 * A live view of a CompactHashMap's values. size and clear go straight to the map, and the view
 * keeps no data of its own.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Map;

public final class MapValuesCollection<K, V> extends AbstractCollection<V> {
    public final CompactHashMap<K, V> map;

    public MapValuesCollection(CompactHashMap<K, V> map) {
        this.map = map;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final Iterator<V> iterator() {
        CompactHashMap<K, V> hashMap = this.map;
        // The delegate check runs on every iterator() call, so iteration follows whichever storage
        // the map is using at that moment.
        Map<K, V> map2 = hashMap.delegateOrNull();
        if (map2 != null) {
            return map2.values().iterator();
        }
        return new CompactHashMapIterator<K, V>(hashMap, 2);
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
