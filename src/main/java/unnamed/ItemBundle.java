/*
 * Parcelable holder for item ids, names, typed entries, a count, a title, labels and history.
 * writeToParcel writes the fields in a fixed order, and whatever reads them back from the parcel
 * has to follow that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ItemBundle implements Parcelable {
    public static final Parcelable.Creator<ItemBundle> CREATOR = new CreatorFactory(13);
    public ArrayList itemIds;
    public ArrayList itemNames;
    public ParcelableEntry[] items;
    public int count;
    public String title;
    public ArrayList labels;
    public ArrayList entries;
    public ArrayList history;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.itemIds);
        parcel.writeStringList(this.itemNames);
        // Typed arrays and lists write each element through that element's own parcelling, using
        // the given flags for the array.
        parcel.writeTypedArray(this.items, flags);
        parcel.writeInt(this.count);
        parcel.writeString(this.title);
        parcel.writeStringList(this.labels);
        parcel.writeTypedList(this.entries);
        parcel.writeTypedList(this.history);
    }
}
