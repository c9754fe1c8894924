/*
 * Parcelable holder of two strings, two flags and a Uri, whose writeToParcel writes fields by id
 * through ParcelWriter.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class ShareInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ShareInfo> CREATOR = new ParcelCreator(11);

    public String primaryText;

    public String secondaryText;

    public boolean primaryFlag;

    public boolean secondaryFlag;

    public Uri uri;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned by beginHeader must be handed to finishHeader so that the enclosing
        // header is completed after every field has been written.
        int m = ParcelWriter.beginHeader(20293, parcel);
        ParcelWriter.writeString(parcel, 2, this.primaryText, false);
        ParcelWriter.writeString(parcel, 3, this.secondaryText, false);
        // Each boolean gets a header carrying its field id and size 4, then is stored as an int: 1
        // for true, 0 for false.
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.primaryFlag ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.secondaryFlag ? 1 : 0);
        ParcelWriter.finishHeader(m, parcel);
    }
}
