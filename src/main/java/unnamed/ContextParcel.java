/*
 * Carries a string key, five boolean flags and a Context across a Parcel. The Context travels as a
 * binder wrapper and is unwrapped on construction. writeToParcel emits numbered fields inside an
 * object header.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable object holding a key, a context passed as a binder, and a set of flags.
 */
public final class ContextParcel extends AbstractSafeParcelable {
    public final String key;
    public final boolean firstFlag;
    public final boolean secondFlag;
    /** The context, unwrapped from the binder it was sent as. */
    public final Context context;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    public final boolean fifthFlag;
    public static final Parcelable.Creator<ContextParcel> CREATOR = new ParcelableCreator(9);

    public ContextParcel(String key, boolean firstFlag, boolean secondFlag, IBinder binder, boolean thirdFlag,
        boolean fourthFlag, boolean fifthFlag) {
        this.key = key;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        // The binder is turned into an interface, unwrapped and then cast, so it must wrap a
        // Context or the cast throws.
        this.context = (Context) BinderWrapper.unwrap(BinderWrapper.asInterface(binder));
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned position must be handed to finishObjectHeader after the last field so the
        // header can be closed.
        int x = ParcelWriter.beginObjectHeader(20293, out);
        ParcelWriter.writeString(out, 1, this.key, false);
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(firstFlag ? 1 : 0);
        ParcelWriter.writeHeader(out, 3, 4);
        out.writeInt(secondFlag ? 1 : 0);
        // Field 4 wraps the Context back into a binder, mirroring the unwrap done in the
        // constructor.
        ParcelWriter.writeBinder(out, 4, new BinderWrapper(context));
        ParcelWriter.writeHeader(out, 5, 4);
        out.writeInt(thirdFlag ? 1 : 0);
        ParcelWriter.writeHeader(out, 6, 4);
        out.writeInt(fourthFlag ? 1 : 0);
        ParcelWriter.writeHeader(out, 8, 4);
        out.writeInt(fifthFlag ? 1 : 0);
        ParcelWriter.finishObjectHeader(x, out);
    }
}
