/*
 * Plain WeakReference subclass; the referent can be cleared once nothing else holds it strongly.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakHolder extends WeakReference {
  public WeakHolder(Object reference) {
    super(reference);
  }
}
