/*
 * Composite key made of a command type, a query type and a tag, compared field by field. The hash
 * is computed once in the constructor from the same three fields that equals compares, so equal
 * keys always hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
    public final CommandType first;
    public final QueryType second;
    public final String tag;
    public final int hash;

    public CacheKey(CommandType commandType, QueryType queryType, String additionalTag) {
        this.first = commandType;
        this.second = queryType;
        this.tag = additionalTag;
        this.hash = Arrays.hashCode(new Object[]{commandType, queryType, additionalTag});
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        return FileStorage.objectsEqual(this.first, cacheKey.first) && FileStorage.objectsEqual(this.second, cacheKey.second) && FileStorage.objectsEqual(this.tag, cacheKey.tag);
    }

    public final int hashCode() {
        return this.hash;
    }
}
