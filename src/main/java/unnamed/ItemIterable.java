/*
 * Marker interface that adds no members to the raw Iterable.
 */
package unnamed;

public interface ItemIterable extends Iterable
{
}
