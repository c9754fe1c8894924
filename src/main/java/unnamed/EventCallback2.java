/*
 * A single-method callback that receives an event along with a suspend continuation.
 */
package unnamed;

public interface EventCallback2 {
    Object onEvent(dramerex.ey3 event, SuspendBody continuation);
}
