/*
 * Read-only key/value pair usable as a Map.Entry, with null-tolerant equality, a hash built from
 * both parts, and a setValue that always throws.
 */
package unnamed;

import java.util.Map;

public final class ImmutableEntry implements Map.Entry, EntryLike {
    public final Object key;
    public final Object value;

    public ImmutableEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Only other ImmutableEntry instances can compare equal, not other Map.Entry types holding
        // the same key and value.
        if (!(obj instanceof ImmutableEntry)) return false;
        ImmutableEntry other = (ImmutableEntry) obj;
        if (!KotlinChecks.areEqual(this.key, other.key)) return false;
        if (!KotlinChecks.areEqual(this.value, other.value)) return false;
        return true;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }
    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        Object k = this.key;
        int kh = k == null ? 0 : k.hashCode();
        Object v = this.value;
        int vh = v != null ? v.hashCode() : 0;
        // Null parts hash as 0, so key hash 2 and value hash 5 give 2*31+5 = 67.
        return kh * 31 + vh;
    }

    @Override
    public final Object setValue(Object newValue) {
        // Every call throws, so the pair can never change after construction.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final String toString() {
        return "MapEntry(key=" + this.key + ", value=" + this.value + ")";
    }

}
