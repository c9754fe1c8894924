/*
 * Parcelable pair made of a credential type and a COSE algorithm identifier, built from a type
 * string and an integer algorithm value. Unsupported values are rejected in the constructor with
 * IllegalArgumentException. Equality and hashing both use the two fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class KeyAlgorithmParams extends SafeParcelBase {
    public static final Parcelable.Creator<KeyAlgorithmParams> CREATOR = new SafeParcelCreator(25);
    public final CredentialType keyType;
    public final AlgorithmIdentifier attachment;

    public KeyAlgorithmParams(String type, int algorithm) {
        FontUtils.checkNotNull(type);
        try {
            this.keyType = CredentialType.fromString(type);
        } catch (UnsupportedCredentialTypeException e) {
            throw new IllegalArgumentException(e);
        }
        try {
            this.attachment = AlgorithmIdentifier.fromCoseValue(algorithm);
        } catch (UnsupportedAlgorithmException e2) {
            throw new IllegalArgumentException(e2);
        }
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof KeyAlgorithmParams)) {
            return false;
        }
        KeyAlgorithmParams other = (KeyAlgorithmParams) obj;
        return this.keyType.equals(other.keyType) && this.attachment.equals(other.attachment);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.keyType, this.attachment});
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginObjectHeader(20293, parcel);
        // getClass serves only as a null check on keyType; the string written next is fixed and is
        // not read from keyType.
        this.keyType.getClass();
        // Field 2 always carries "public-key" and field 3 the algorithm's integer value; the
        // header opened above must be finished after both fields are written.
        ParcelWriter.writeString(parcel, 2, "public-key", false);
        // Assumes attachment.algorithm is a CoseAlgorithm; any other type fails with
        // ClassCastException.
        ParcelWriter.writeInt(parcel, 3, ((CoseAlgorithm) this.attachment.algorithm).getValue());
        ParcelWriter.finishObjectHeader(header, parcel);
    }
}
