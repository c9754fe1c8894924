/*
 * A parcelable record of an enabled flag, a name, two codes and a duration, written to the parcel
 * as five numbered fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecord extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelableCreator(11);
    public final boolean enabled;
    public final String name;
    public final int typeCode;
    public final int modeCode;
    public final long duration;

    public ParcelableRecord(int typeCode, int modeCode, long duration, String name, boolean enabled) {
        this.enabled = enabled;
        this.name = name;
        // Each code is stored as one less than the value its helper returns, so a helper result of
        // 3 is kept as 2.
        this.typeCode = isAiRequest.typeOrdinal(typeCode) - 1;
        this.modeCode = modeCode5.modeOrdinal(modeCode) - 1;
        this.duration = duration;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishHeader takes the position that beginHeader returned, so every field write has to
        // sit between those two calls.
        int headerPosition = ParcelWriter.beginHeader(20293, parcel);
        // Each fixed-size field is preceded by a header giving its field id and byte count: 4 for
        // the boolean and the ints, and 8 for the long.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeString(parcel, 2, this.name, false);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.typeCode);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.modeCode);
        long durationValue = this.duration;
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(durationValue);
        ParcelWriter.finishHeader(headerPosition, parcel);
    }
}
