/*
 * Adds no members; it only extends MarkerInterface.
 */
package unnamed;

public interface MarkerInterface2 extends MarkerInterface {
}
