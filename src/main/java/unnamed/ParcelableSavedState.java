/*
 * Saved state that appends one Parcelable after the superclass data. Reading must follow the same
 * order as writeToParcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSavedState extends SavedStateBase {
   public static final Parcelable.Creator<ParcelableSavedState> CREATOR = new StateCreator(6);
   public Parcelable parcelable;

   public ParcelableSavedState(Parcelable superState) {
      super(superState);
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeParcelable(this.parcelable, 0);
   }

   public ParcelableSavedState(Parcel source, ClassLoader loader) {
      super(source, loader);
      // A null loader falls back to the class loader of androidx.recyclerview.widget.f.
      this.parcelable = source.readParcelable(loader == null ? androidx.recyclerview.widget.f.class.getClassLoader() : loader);
   }
}
