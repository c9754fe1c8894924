/*
 * Writes the item list into a Parcel as field 1 inside an object header; the start offset returned
 * by beginObjectHeader must be passed back to finishObjectHeader to close it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ItemListParcelable extends AbstractSafeParcelable {
  public final List items;
  public static final Parcelable.Creator<ItemListParcelable> CREATOR =
      new ParcelableCreator(4);

  public ItemListParcelable(ArrayList items) { this.items = items; }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
          int start = ParcelWriter.beginObjectHeader(20293, dest);
          ParcelWriter.writeList(dest, 1, items, false);
          ParcelWriter.finishObjectHeader(start, dest);
  }
}
