/*
 * Wraps one boolean as a Parcelable that is compared and hashed by that value alone. writeToParcel
 * opens a header, writes a field header, writes the flag as the int 1 or 0, and then finishes the
 * header at the position beginHeader returned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FlagParcelable extends SafeParcelBase {

    public static final Parcelable.Creator<FlagParcelable> CREATOR = new FlagCreator(6);
    public final boolean flag;

    public FlagParcelable(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof FlagParcelable) {
            boolean ownFlag = this.flag;
            FlagParcelable flagParcelable = (FlagParcelable)object;
            if (ownFlag == flagParcelable.flag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Boxing the flag into an array gives equal hashes for equal flags, which keeps hashCode
        // consistent with equals.
        Object[] array = new Object[] { this.flag };
        return Arrays.hashCode(array);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginHeader(20293, parcel);
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        int booleanInt = this.flag ? 1 : 0;
        parcel.writeInt(booleanInt);
        ParcelWriter.finishHeader(headerPosition, parcel);
    }
}
