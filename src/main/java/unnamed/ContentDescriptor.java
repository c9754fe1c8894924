/*
 * Immutable parcelable value holding two strings, a byte payload, exactly one of three keys, an
 * extra key and a label. The constructor enforces the one-key rule. equals compares all eight
 * fields, comparing the payload by content. writeToParcel writes the fields as numbered entries 1
 * to 8 inside an object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ContentDescriptor extends SafeParcelBase {

    public static final Parcelable.Creator<ContentDescriptor> CREATOR = new ContentDescriptorCreator(21);
    public final String id;
    public final String name;
    public final byte[] payload;
    public final FirstKey firstKey;
    public final SecondKey secondKey;
    public final ThirdKey thirdKey;
    public final ExtraKey extraKey;
    public final String label;

    public ContentDescriptor(String id, String name, byte[] payload, FirstKey firstKey, SecondKey secondKey, ThirdKey thirdKey, ExtraKey extraKey, String label) {

        // Exactly one key may be set. firstKey alone passes, while two keys set, or none, fails
        // the check.
        Checks.checkArgument((firstKey != null && secondKey == null && thirdKey == null) || (firstKey == null && secondKey != null && thirdKey == null) || (firstKey == null && secondKey == null && thirdKey != null));
        this.id = id;
        this.name = name;

        this.payload = payload;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.thirdKey = thirdKey;
        this.extraKey = extraKey;
        this.label = label;

    }

    @Override
    public final boolean equals(Object obj) {

        // A null argument also fails instanceof, so no separate null check is needed.
        if (!(obj instanceof ContentDescriptor)) return false;
        ContentDescriptor descriptor = (ContentDescriptor) obj;

        return FileStorage.equalsSafe(this.id, descriptor.id)
                && FileStorage.equalsSafe(this.name, descriptor.name)
                && Arrays.equals(this.payload, descriptor.payload)
                && FileStorage.equalsSafe(this.firstKey, descriptor.firstKey)
                && FileStorage.equalsSafe(this.secondKey, descriptor.secondKey)
                && FileStorage.equalsSafe(this.thirdKey, descriptor.thirdKey)
                && FileStorage.equalsSafe(this.extraKey, descriptor.extraKey)
                && FileStorage.equalsSafe(this.label, descriptor.label);
    }

    @Override
    public final int hashCode() {
        Object[] objects = new Object[8];

        ExtraKey extraKey = this.extraKey;
        String label = this.label;
        objects[0] = id;
        objects[1] = name;
        objects[2] = payload;
        objects[3] = secondKey;
        objects[4] = firstKey;
        objects[5] = thirdKey;
        objects[6] = extraKey;
        objects[7] = label;

        return Arrays.hashCode(objects);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start position is passed to finishObjectHeader once every field has been
        // written.
        int start = ParcelWriter.beginObjectHeader(20293, parcel);
        // Field numbers 1 to 8 follow constructor order; changing a number changes the written
        // layout.
        ParcelWriter.writeString(parcel, 1, id, false);
        ParcelWriter.writeString(parcel, 2, name, false);
        ParcelWriter.writeByteArray(parcel, 3, payload, false);
        ParcelWriter.writeParcelable(parcel, 4, firstKey, flags, false);
        ParcelWriter.writeParcelable(parcel, 5, secondKey, flags, false);
        ParcelWriter.writeParcelable(parcel, 6, thirdKey, flags, false);
        ParcelWriter.writeParcelable(parcel, 7, extraKey, flags, false);
        ParcelWriter.writeString(parcel, 8, label, false);
        ParcelWriter.finishObjectHeader(start, parcel);
    }
}
