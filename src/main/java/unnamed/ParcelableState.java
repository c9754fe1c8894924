/*
 * Saved state that adds one enabled flag, stored as an int after the superclass state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends AbstractSavedState {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new SavedStateCreator(5);
    public boolean enabled;

    public ParcelableState(Parcel in, ClassLoader loader) {
        super(in, loader);

        if (loader == null) loader = ParcelableState.class.getClassLoader();
        // The flag is read after the superclass state, matching the order in writeToParcel; only
        // the value 1 counts as true.
        enabled = in.readInt() == 1;
    }

    public ParcelableState(Parcelable tag) {
        super(tag);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Write values
        out.writeInt(enabled ? 1 : 0);
    }
}
