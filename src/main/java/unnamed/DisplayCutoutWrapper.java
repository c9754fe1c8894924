/*
 * Value wrapper around a platform DisplayCutout; equality and hash code delegate to the wrapped
 * cutout.
 */
package unnamed;

import android.view.DisplayCutout;

import java.util.Objects;

public final class DisplayCutoutWrapper {

    public final DisplayCutout cutout;

    public DisplayCutoutWrapper(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so no subclass instance is ever equal to this one.
        if (o == null || DisplayCutoutWrapper.class != o.getClass()) {
            return false;
        }
        DisplayCutoutWrapper that = (DisplayCutoutWrapper) o;
        return Objects.equals(cutout, that.cutout);
    }

    @Override
    public int hashCode() {
        // Requires a non-null cutout; a null cutout throws NullPointerException here.
        return cutout.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + cutout + "}";
    }
}
