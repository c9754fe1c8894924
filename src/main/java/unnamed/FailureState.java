/*
 * Wraps a failed result: its thrown cause plus an int flag, 1 when created as handled and 0
 * otherwise, which other code may change atomically through the public shared field updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class FailureState {
   public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(FailureState.class,
         "_handled$volatile");
   public final Throwable cause;
   private volatile int _handled$volatile;

   public FailureState(boolean handled, Throwable cause) {
      this.cause = cause;
      _handled$volatile = handled ? 1 : 0;
   }

   @Override
   public final String toString() {
      return getClass().getSimpleName() + "[" + cause + "]";
   }
}
