/*
 * Joins ScopeOwner and SendTarget into one type with no members of its own.
 */
package unnamed;

public interface CombinedCallback extends ScopeOwner, SendTarget {
}
