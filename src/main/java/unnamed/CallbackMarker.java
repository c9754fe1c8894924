/*
 * Adds no members of its own; it only names a subtype of BaseCallback.
 */
package unnamed;

public interface CallbackMarker extends BaseCallback {}
