/*
 * Holds a Binding through a WeakReference, so it can still be collected, with an int and a used
 * flag.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakEntry {

  public final WeakReference<Binding> ref;
  public int toRemove;
  public boolean isUsed;

  public WeakEntry(int i, Binding rippleBinding) {
    this.ref = new WeakReference<>(rippleBinding);
    this.toRemove = i;
  }
}
