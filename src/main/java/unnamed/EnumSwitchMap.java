/*
 * Maps MessageLite.Operation ordinals to switch case numbers; the array has one slot per constant,
 * and any ordinal not set below stays 0.
 */
package unnamed;

import dramerex.MessageLite;

// Synthetic enum-switch map (javac $SwitchMap classes).
public abstract class EnumSwitchMap {

    public static final int[] $SwitchMap$dramerex$MessageLite$Operation = new int[MessageLite.Operation.values().length];

    static {
        try {
            // Ordinals 3, 4, 2, 5 and 6 become cases 1 to 5 in that order, so ordinal 2 yields
            // case 3.
            $SwitchMap$dramerex$MessageLite$Operation[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$MessageLite$Operation[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$MessageLite$Operation[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$MessageLite$Operation[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dramerex$MessageLite$Operation[6] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
