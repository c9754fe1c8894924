/*
 * Interface exposing a single getter for a position animator.
 */
package unnamed;

public interface PositionAnimatorProvider {
    PositionAnimator getPositionAnimator();
}
