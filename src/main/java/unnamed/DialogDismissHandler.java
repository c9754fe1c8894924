/*
 * One dismiss listener class serves several screens. kind picks the branch, and target must be the
 * type that branch casts to, or the cast throws ClassCastException. When its dialog goes away,
 * each branch resets that screen's state: it clears a stored dialog reference, zeroes a progress
 * timestamp, or calls back into the owner.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.obletix.MemeGenerator.R;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.tenor.TenorSearchActivity;
import com.obletix.tenor.TenorSearchResultsActivity;
import com.obletix.ui.EffectsActivity;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    /**
     * Values 0 to 4 have their own cases. Any other value takes the default branch, which expects
     * a TenorSearchResultsActivity.
     */
    public final int kind;
    public final Object target;

    public DialogDismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                // Forwards the dismiss to the fragment together with the fragment's own dialog.
                // Does nothing when the fragment holds no dialog.
                DialogFragmentBase dialogFragment = (DialogFragmentBase) this.target;
                Dialog dialog = dialogFragment.dialog;
                if (dialog != null) {
                    dialogFragment.onDismiss(dialog);
                    return;
                }
                return;
            case 1:
                Log.i("EffectsActivityL", "progressDialog onDismiss");
                // The target here is a UiTaskRunnable2, and its own target is the EffectsActivity.
                EffectsActivity activity1 = (EffectsActivity) ((UiTaskRunnable2) this.target).target;
                activity1.progressShownTime = 0L;
                ServiceLocator previewHolder = activity1.previewHolder;
                int selectedIndex = activity1.selectedIndex;
                // Redraws every preview border, giving the colored border only to the view at
                // selectedIndex and gray to the rest. With three previews and selectedIndex 1,
                // view 1 is colored and views 0 and 2 are gray.
                for (int i = 0; i < ((View[]) previewHolder.data).length; ++i) {
                    View previewView = ((View[]) previewHolder.data)[i];
                    if (i == selectedIndex) {
                        previewView.setBackgroundResource(R.drawable.view_border_color);
                    } else {
                        previewView.setBackgroundResource(R.drawable.view_border_gray);
                    }
                }
                // Set after the loop, so currentIndex names the preview that was just highlighted.
                activity1.currentIndex = activity1.selectedIndex;
                return;
            case 2:
                ((ImageLoadingTask) this.target).owner.onLoadingDismissed();
                return;
            case 3:
                ((StickerActivity03) this.target).loadingDialog = null;
                return;
            case 4:
                Log.i("TenorSearchActivity", "barProgressDialog onDismiss");
                final TenorSearchActivity activity = (TenorSearchActivity) this.target;
                activity.progressShownTime = 0L;
                activity.barProgressDialog = null;
                return;
            default:
                Log.i("TenorResultsActivity", "barProgressDialog onDismiss");
                final TenorSearchResultsActivity activity2 = (TenorSearchResultsActivity) this.target;
                activity2.progressShownTime = 0L;
                activity2.barProgressDialog = null;
        }
    }
}
