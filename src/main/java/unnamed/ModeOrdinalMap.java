/*
 * Table that maps each enum ordinal to a small case number, with 1–9 assigned in a fixed order.
 * The array is sized from ArrayFactory.enumValues(9), so any ordinal not assigned here maps to 0.
 */
package unnamed;

public abstract class ModeOrdinalMap {
    public static final int[] ordinalMap;

    static {
        int[] newArray;
        // Every index written below must be smaller than this length.
        newArray = new int[ArrayFactory.enumValues(9).length];
        try {
            newArray[0] = 1;
        } catch (java.lang.NoSuchFieldError noSuchField) {
        }
        try {
            newArray[1] = 2;
        } catch (java.lang.NoSuchFieldError noSuchField1) {
        }
        try {
            // Ordinal 6 maps to 3 and shifts ordinals 2–5 up to 4–7, so lookups are not simply
            // ordinal + 1.
            newArray[6] = 3;
        } catch (java.lang.NoSuchFieldError noSuchField2) {
        }
        try {
            newArray[2] = 4;
        } catch (java.lang.NoSuchFieldError noSuchField3) {
        }
        try {
            newArray[3] = 5;
        } catch (java.lang.NoSuchFieldError noSuchField4) {
        }
        try {
            newArray[4] = 6;
        } catch (java.lang.NoSuchFieldError noSuchField5) {
        }
        try {
            newArray[5] = 7;
        } catch (java.lang.NoSuchFieldError noSuchField6) {
        }
        try {
            // Ordinals 7 and 8 go back to the plain ordinal + 1 pattern, mapping to 8 and 9.
            newArray[7] = 8;
        } catch (java.lang.NoSuchFieldError noSuchField7) {
        }
        try {
            newArray[8] = 9;
        } catch (java.lang.NoSuchFieldError noSuchField8) {
        }
        ordinalMap = newArray;
    }
}
