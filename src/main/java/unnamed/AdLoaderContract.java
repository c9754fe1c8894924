/*
 * Extends AdLoader with one method that requests an ad through a callback and returns an Object.
 */
package unnamed;

public interface AdLoaderContract extends AdLoader {

    public Object requestAd(dramerex.ey3 request, CoroutineCallback callback);
}
