/*
 * Lookup table sized to the number of vz0$d values, filled in the static block. Slots 3, 4, 2, 5
 * and 6 get 1 through 5 in that order, and every other slot stays 0. Each write sits in its own
 * catch for NoSuchFieldError, so one failure does not stop the rest.
 */
package unnamed;

import dramerex.vz0$d;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$dramerex$vz0$d = new int[vz0$d.values().length];

    static {
        try {
            $SwitchMap$dramerex$vz0$d[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$vz0$d[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$vz0$d[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$vz0$d[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$vz0$d[6] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
