/*
 * Immutable parcelable wrapper around one boolean. Equality and hash depend only on that boolean.
 * It is written to a Parcel as a single four-byte integer field framed by a begin/finish header
 * pair.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new ParcelableCreators(3);
    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = Boolean.valueOf(value).booleanValue();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanParcelable)) {
            return false;
        }
        return this.value == ((BooleanParcelable) obj).value;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.value)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here is needed by finishObject after the field is written,
        // so the header can be completed around it.
        int headerStart = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.value ? 1 : 0);
        ParcelWriter.finishObject(headerStart, parcel);
    }
}
