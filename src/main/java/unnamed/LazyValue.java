/*
 * Computes a value on the first getValue by calling the initializer and caches it in b, treating
 * UnsetValue.INSTANCE as not yet computed. A compare-and-set makes sure only one result is stored
 * even when threads race, and later calls return the cached object without locking. toString shows
 * the value only once it is set and never starts the computation.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class LazyValue implements Lazy, Serializable {
  public static final AtomicReferenceFieldUpdater valueUpdater;
  public volatile Function0 initializer;
  // Looked up by name through valueUpdater.
  public volatile Object b;

  static {
    valueUpdater =
        AtomicReferenceFieldUpdater.newUpdater(
            LazyValue.class, Object.class, "b");
  }

  @Override
  public final Object getValue() {
    Object obj = this.b;
    UnsetValue unsetValue = UnsetValue.INSTANCE;
    if (obj != unsetValue) {
      return obj;
    }
    Function0 function0 = this.initializer;
    if (function0 != null) {
      // Several threads may each invoke the initializer; the first compare-and-set from UnsetValue
      // wins, and the others break out and return the stored value, dropping their own.
      Object invoke = function0.invoke();
      while (true) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = valueUpdater;
        if (atomicReferenceFieldUpdater.compareAndSet(this, unsetValue, invoke)) {
          this.initializer = null;
          return invoke;
        } else if (atomicReferenceFieldUpdater.get(this) != unsetValue) {
          break;
        }
      }
    }
    return this.b;
  }

  @Override
  public final String toString() {
    return this.b != UnsetValue.INSTANCE
        ? String.valueOf(getValue())
        : "Lazy value not initialized yet.";
  }
}
