/*
 * Final subclass of MapIteratorBase that declares no members of its own.
 */
package unnamed;

public final class ViewCompatHelper extends MapIteratorBase {
}
