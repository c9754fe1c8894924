package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable pairing an int with a nested payload. writeToParcel writes the int as field 1 and
 * the payload as field 2 inside one object header, and CREATOR reads it back.
 */
public final class ParcelablePayload extends SafeParcelBase {
	public static final Parcelable.Creator<ParcelablePayload> CREATOR = new IndexedParcelCreator(11);
	public final int value;
	public final PayloadParcelable payload;

	public ParcelablePayload(PayloadParcelable payload) {
		super(); 
		
		// The single-argument form fixes value at 1.
		this.value = 1;
		this.payload = payload;
	}

	public ParcelablePayload(int value, PayloadParcelable payload) {
		super();
		
		this.value = value;
		this.payload = payload;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int value) {
		int i = ParcelWriter.beginObject(20293, parcel);
		// Field 1 is declared with a 4-byte size, which matches the int written next.
		ParcelWriter.writeFieldHeader(parcel, 1, 4);
		parcel.writeInt(this.value);
		ParcelWriter.writeParcelableField(parcel, 2, this.payload, value, false);
		ParcelWriter.endObject(i, parcel);
	}
}
