/*
 * Holds a lookup table, sized to the number of vz0$d constants, that maps five fixed ordinal slots
 * to case numbers 1 through 5 for a switch over those constants.
 */
package unnamed;

import dramerex.vz0$d;

public abstract class ErrorCodeSwitchMap {
   public static final int[] switchMap = new int[vz0$d.values().length];

   static {
      try {
         switchMap[3] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         switchMap[4] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         switchMap[2] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         switchMap[5] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         switchMap[6] = 5;
      } catch (NoSuchFieldError e) {
      }

   }
}
