/*
 * An adapter that only passes its source context to AdapterBase.
 */
package unnamed;

public final class ResourceAdapter extends AdapterBase {
  public ResourceAdapter(AdapterSource context) {
    super(context);
  }
}
