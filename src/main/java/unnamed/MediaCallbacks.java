/*
 * Joins MarkerInterface2 and Function2 into one type that adds no members of its own.
 */
package unnamed;

public interface MediaCallbacks extends MarkerInterface2, Function2 {
}
