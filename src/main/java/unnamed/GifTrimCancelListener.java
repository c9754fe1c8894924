/*
 * Reacts to the progress dialog being cancelled by logging it and passing the activity and the
 * stored flag to GifTrimActivity's static cancel handler.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import com.obletix.gif.ui.GifTrimActivity;

public final class GifTrimCancelListener implements DialogInterface.OnCancelListener {
    public final GifTrimActivity activity;
    /**
     * Fixed at construction and passed through unchanged on every cancel.
     */
    public final boolean finishAfterCancel;

    public GifTrimCancelListener(GifTrimActivity gifTrimActivity, boolean finishAfterCancel) {
        this.activity = gifTrimActivity;
        this.finishAfterCancel = finishAfterCancel;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        Log.i("GifTrimActivity", "progressDialog onCancel");
        GifTrimActivity.onProgressCancelled(this.activity, this.finishAfterCancel);
    }
}
