/*
 * Immutable holder of an AdSizeParcel, two flags, two int arrays and a limit, written to a Parcel
 * as six tagged fields. writeToParcel opens an object header, then writes fields 1 to 6 in order,
 * each with its id. It then closes the header using the start position it got. Reading is left to
 * CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableConfig extends SafeParcelBase {

    public static final Parcelable.Creator<ParcelableConfig> CREATOR = new CreatorFactory(22);
    public final AdSizeParcel config;
    public final boolean firstEnabled;
    public final boolean secondEnabled;
    public final int[] firstIds;
    public final int limit;
    public final int[] secondIds;

    public ParcelableConfig(AdSizeParcel config, boolean firstEnabled, boolean secondEnabled, int[] firstIds, int limit,
                            int[] secondIds) {
        this.config = config;
        this.firstEnabled = firstEnabled;
        this.secondEnabled = secondEnabled;
        this.firstIds = firstIds;
        this.limit = limit;
        this.secondIds = secondIds;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeParcelable(parcel, 1, this.config, flags, false);
        boolean first = this.firstEnabled;
        // Each flag is written as a header for its field id with size 4, followed by 1 for true or
        // 0 for false.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(first ? 1 : 0);
        boolean second = this.secondEnabled;
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(second ? 1 : 0);
        ParcelWriter.writeIntArray(parcel, 4, this.firstIds, false);
        int max = this.limit;
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(max);
        ParcelWriter.writeIntArray(parcel, 6, this.secondIds, false);
        ParcelWriter.finishObjectHeader(start, parcel);
    }
}
