/*
 * Declares no members; it only adds MarkerSupertype as a supertype.
 */
package unnamed;

public interface MarkerInterface extends MarkerSupertype {
}
