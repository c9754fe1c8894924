/*
 * Static pass-through that returns TypedArray.getType for the given index.
 */
package unnamed;

import android.content.res.TypedArray;

public abstract class TypedArrayUtils {
    public static int getType(TypedArray typedArray, int index) {
        return typedArray.getType(index);
    }
}
