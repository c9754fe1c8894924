/*
 * An immutable parcelable record made of ten parcelable parts. equals and hashCode use all ten
 * fields. writeToParcel writes each part as a numbered field between a header start and a header
 * finish. CREATOR is the factory that builds instances from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Every field is final and is set only in the constructor, so a record never changes after it is
 * built.
 */
public final class RecordParcel extends SafeParcelBase {
    public static final Parcelable.Creator<RecordParcel> CREATOR = new CreatorFactory(2);
    public final ConfigData config;
    public final SourceData source;
    public final TargetData target;
    public final OptionsData options;
    public final ExtrasData extras;
    public final BooleanParcelable metadata;
    public final TimeoutData timeout;
    public final HeadersData headers;
    public final FlagParcelable auth;
    public final PayloadData payload;

    /**
     * The target comes before the source in this parameter list, while the fields are declared
     * with source first, so callers must pass arguments in this order.
     */
    public RecordParcel(ConfigData config, TargetData target, SourceData source, OptionsData options, ExtrasData extras, BooleanParcelable metadata, TimeoutData timeout, HeadersData headers, FlagParcelable auth, PayloadData payload) {
        this.config = config;
        this.source = source;
        this.target = target;
        this.options = options;
        this.extras = extras;
        this.metadata = metadata;
        this.timeout = timeout;
        this.headers = headers;
        this.auth = auth;
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof RecordParcel)) {
            return false;
        }
        RecordParcel other2 = (RecordParcel) other;
        // Fields are compared one at a time in a fixed order, and the first unequal pair returns
        // false.
        return EqualityUtils.objectsEqual(this.config, other2.config) && EqualityUtils.objectsEqual(this.target, other2.target) && EqualityUtils.objectsEqual(this.source, other2.source) && EqualityUtils.objectsEqual(this.options, other2.options) && EqualityUtils.objectsEqual(this.extras, other2.extras) && EqualityUtils.objectsEqual(this.metadata, other2.metadata) && EqualityUtils.objectsEqual(this.timeout, other2.timeout) && EqualityUtils.objectsEqual(this.headers, other2.headers) && EqualityUtils.objectsEqual(this.auth, other2.auth) && EqualityUtils.objectsEqual(this.payload, other2.payload);
    }

    @Override
    public final int hashCode() {
        FlagParcelable flagParcelable = this.auth;
        PayloadData payloadData = this.payload;
        // The hash covers the same ten fields that equals compares, so records that are equal get
        // equal hashes.
        return Arrays.hashCode(new Object[]{this.config, this.target, this.source, this.options, this.extras, this.metadata, this.timeout, this.headers, flagParcelable, payloadData});
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginHeader returns a parcel position, and finishHeader later needs that same position.
        // Every field must be written between these two calls.
        int dataPosition = ParcelWriter.beginHeader(20293, dest);
        // Field numbers run from 2 to 11, in the same order as the constructor's parameters
        // (target is 3 and source is 4). Readers depend on these numbers, so changing one breaks
        // existing parcels.
        ParcelWriter.writeParcelableField(dest, 2, this.config, flags, false);
        ParcelWriter.writeParcelableField(dest, 3, this.target, flags, false);
        ParcelWriter.writeParcelableField(dest, 4, this.source, flags, false);
        ParcelWriter.writeParcelableField(dest, 5, this.options, flags, false);
        ParcelWriter.writeParcelableField(dest, 6, this.extras, flags, false);
        ParcelWriter.writeParcelableField(dest, 7, this.metadata, flags, false);
        ParcelWriter.writeParcelableField(dest, 8, this.timeout, flags, false);
        ParcelWriter.writeParcelableField(dest, 9, this.headers, flags, false);
        ParcelWriter.writeParcelableField(dest, 10, this.auth, flags, false);
        ParcelWriter.writeParcelableField(dest, 11, this.payload, flags, false);
        ParcelWriter.finishHeader(dataPosition, dest);
    }
}
