/*
 * Holds two floats, a mode and a duration, which readAttributes fills from a view's XML attributes
 * through Styleables.viewAttributes. Only attributes present in the AttributeSet overwrite the
 * current values, so attributes left out keep their previous values, zero on a new instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ViewAttributes {
    public float startValue;
    public float endValue;
    public int mode;
    public int duration;

    public ViewAttributes() {
        this.startValue = 0.0F;
        this.endValue = 0.0F;
        this.mode = 0;
        this.duration = 0;
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.viewAttributes);
        // Loops only over the attributes actually set, by their index in the styleable; indices
        // other than 0, 1, 3 and 4 are ignored.
        int source = a.getIndexCount();

        for (int i = 0; i < source; ++i) {
            int attr = a.getIndex(i);
            if (attr == 1) {
                this.startValue = a.getFloat(attr, this.startValue);
            } else if (attr == 0) {
                this.mode = a.getInt(attr, this.mode);
                // The raw integer read from XML is used as an index into AttributeTables.modes; a
                // value outside that array throws ArrayIndexOutOfBoundsException.
                int index = this.mode;
                this.mode = AttributeTables.modes[index];
            } else if (attr == 4) {
                this.duration = a.getInt(attr, this.duration);
            } else if (attr == 3) {
                this.endValue = a.getFloat(attr, this.endValue);
            }
        }
        // Recycled once, after the loop, because a TypedArray must not be used after recycle().
        a.recycle();
    }

    // Leaves all fields at their default values.
    public ViewAttributes(int ignored) {
    }
}
