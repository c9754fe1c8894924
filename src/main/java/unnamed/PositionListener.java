/*
 * Callback that receives a node transform and an index after a position update.
 */
package unnamed;

public interface PositionListener {
    void onPositionUpdated(NodeTransform transform, int index);
}
