/*
 * Builds at class load a table with one slot per dramerex.q02 constant, mapping ordinal 0 to case
 * 1 and ordinal 1 to case 2; any other slot stays 0.
 */
package unnamed;

public abstract class AdFormatSwitchMap {
    public static final int[] $SwitchMap$dramerex$q02;

    static {
        int[] map = new int[dramerex.q02.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            dramerex.q02 format = dramerex.q02.NATIVE;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$dramerex$q02 = map;
    }
}
