/*
 * Parcelable carrying a tag, a URL, an optional binder and an extras bundle. writeToParcel and the
 * Parcel constructor must keep the same field order: tag, URL, a presence byte plus the binder,
 * then the bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class ParcelableUrlBinder implements Parcelable {
    public static final Creator<ParcelableUrlBinder> CREATOR = new CreatorFactory(27);
    public final IBinder binder;
    public final Bundle extras;
    public final String tag;
    public final String url;

    /**
     * Reads in the same order writeToParcel writes; a null tag or URL string throws
     * NullPointerException.
     */
    public ParcelableUrlBinder(Parcel parcel) {
        Object readString = parcel.readString();
        Objects.requireNonNull(readString);
        this.tag = (String) readString;
        readString = parcel.readString();
        Objects.requireNonNull(readString);
        this.url = (String) readString;
        // A flag byte tells whether a binder follows
        this.binder = parcel.readByte() != (byte) 0 ? parcel.readStrongBinder() : null;
        // A null bundle is replaced with Bundle.EMPTY, so extras is never null after unparceling.
        Bundle readBundle = parcel.readBundle(ParcelableUrlBinder.class.getClassLoader());
        if (readBundle == null) {
            readBundle = Bundle.EMPTY;
        }
        this.extras = readBundle;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        // A null tag is written as an empty string so that the reader's non-null check passes; a
        // round trip therefore turns null into "".
        parcel.writeString(this.tag != null ? this.tag : "");
        parcel.writeString(this.url);
        IBinder iBinder = this.binder;
        if (iBinder != null) {
            parcel.writeByte((byte) 1);
            parcel.writeStrongBinder(iBinder);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeBundle(this.extras);
    }

    public ParcelableUrlBinder(String tag, String url, IBinder binder) {
        this.tag = tag;
        // Extras start as the shared empty bundle.
        this.url = (String) Objects.requireNonNull(url, "url cannot be null");
        this.binder = binder;
        Bundle bundle = Bundle.EMPTY;
        this.extras = bundle;
    }
}
