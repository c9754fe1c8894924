/*
 * Holds a one-element array containing a single attribute resource identifier.
 */
package unnamed;

public abstract class AttrIds {
  public static final int[] attrs = {2130969243};
}
