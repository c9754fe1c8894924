/*
 * Runnable that completes a poster save on the owner's activity, choosing between two endings by
 * mode.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;

public final class DemotivatePosterTask implements Runnable {
    public final int mode;
    public final PosterSaver owner;

    public DemotivatePosterTask(final PosterSaver owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final int mode     = this.mode;
        // Any nonzero mode hides the progress display and finishes saving, with no toast and no
        // garbage-collection request.
        if (mode != 0) {
            final PosterSaver saver = this.owner;
            DemotivatePosterActivity.hideProgress(saver.activity);
            DemotivatePosterActivity.finishSaving(saver.activity);
            return;
        }
        // Mode 0 requests a collection, hides the progress display and shows a short confirmation
        // toast built from a string resource.
        System.gc();
        final DemotivatePosterActivity activity = this.owner.activity;
        DemotivatePosterActivity.hideProgress(activity);
        final String string = activity.getString(R.string.memeSavedToSaveMemes);
        final Toast text = Toast.makeText(activity.context, string, Toast.LENGTH_SHORT);
        // The toast appears in the middle of the screen.
        text.setGravity(Gravity.CENTER, 0, 0);
        ((Toast)text).show();
    }
}
