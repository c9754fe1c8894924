/*
 * Lookup table for switching on vz0.d values: indexes 3, 4, 2, 5 and 6 map to case labels 1 to 5,
 * and every other index stays 0, meaning no case.
 */
package unnamed;

import dramerex.vz0;

public abstract class EnumSwitchMap2 {
    /**
     * Sized from the enum's constant count.
     */
    public static final int[] $SwitchMap$dramerex$vz0$d = new int[vz0.d.values().length];

    static {
        // Each entry is set in its own try block, so one failing entry leaves the others in place.
        try {
            $SwitchMap$dramerex$vz0$d[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$vz0$d[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$vz0$d[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$vz0$d[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$vz0$d[6] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
