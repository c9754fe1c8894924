/*
 * Passes the given vz0 message to the inherited vz0.a constructor and adds nothing more.
 */
package unnamed;

import dramerex.vz0;

public final class SdkViewWrapper extends vz0.a {
   public SdkViewWrapper(vz0 message) {
      super(message);
   }
}
