/*
 * Marker interface that adds nothing to BaseLoader.
 */
package unnamed;

public interface CacheLoaderTarget extends BaseLoader {
}
