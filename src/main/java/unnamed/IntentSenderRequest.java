/*
 * Parcelable holder for a required IntentSender, an optional fill-in Intent and two flag ints.
 * writeToParcel writes them in a fixed order: sender, intent, mask, then values.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {

  public final IntentSender intentSender;

  public final Intent intent;

  public final int flagsMask;

  public final int flagsValues;

  public IntentSenderRequest(
      IntentSender intentSender, Intent intent, int flagsMask, int flagsValues) {
    // intentSender must not be null, while intent may be null.
    KotlinChecks.checkNotNullParameter(intentSender, "intentSender");
    this.intentSender = intentSender;
    this.intent = intent;
    this.flagsMask = flagsMask;
    this.flagsValues = flagsValues;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    KotlinChecks.checkNotNullParameter(dest, "dest");
    dest.writeParcelable(this.intentSender, flags);
    dest.writeParcelable(this.intent, flags);
    dest.writeInt(this.flagsMask);
    dest.writeInt(this.flagsValues);
  }

  /**
   * Android looks up this static field by name when unparcelling; it must read the fields back in
   * the same order writeToParcel wrote them.
   */
  public static final Parcelable.Creator<IntentSenderRequest> CREATOR =
      new ParcelCreator(15);
}
