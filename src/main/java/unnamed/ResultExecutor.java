/*
 * Single-method contract that takes a CacheKey2 and a list and returns an Object result.
 */
package unnamed;

import java.util.ArrayList;

public interface ResultExecutor {
    Object execute(CacheKey2 cacheKey2, ArrayList arrayList);
}
