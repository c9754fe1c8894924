/*
 * Holds a non-empty token and secret for the provider named by x(), and writes both into a Parcel
 * as fields 1 and 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TwitterCredential extends ai {
    public static final Parcelable.Creator<TwitterCredential> CREATOR = new ParcelCreator(9);
    public final String secret;
    public final String token;

    public TwitterCredential(String str, String str2) {
        // Each value is checked before it is stored, so a failed check stops construction.
        FontUtils.checkNotEmpty(str);
        this.token = str;
        FontUtils.checkNotEmpty(str2);
        this.secret = str2;
    }

    @Override
    public final String x() {
        return "twitter.com";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The header calls bracket the two string fields; the false flag means null is not written
        // out for them.
        int beginHeader = ParcelWriter.beginHeader(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.token, false);
        ParcelWriter.writeString(parcel, 2, this.secret, false);
        ParcelWriter.finishHeader(beginHeader, parcel);
    }
}
