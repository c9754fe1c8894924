/*
 * One cancel listener is shared by many screens, and kind decides how target is cast and what
 * cleanup runs when the dialog is cancelled. Most kinds clear a screen's progress-dialog
 * reference, busy flag or request time. Kinds 2, 8 and 9 send the main screen back to tab 0, and
 * kind 4 finishes an activity. target must have the type its kind expects, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.obletix.combiner.CombineEditorActivity;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.tenor.TenorSearchActivity;
import com.obletix.tenor.TenorSearchResultsActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    /**
     * The arguments come in the order target, then kind.
     */
    public DialogCancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                Log.i("CombineEditorLog", "barProgressDialog onCancel");
                // The activity is reached through the holder, so clearing isProcessing and
                // progressDialog here resets the activity itself.
                CombineHolder alphaHolder = ((CombineHolder) this.target);
                CombineEditorActivity activity = alphaHolder.activity;
                activity.isProcessing = false;
                activity.progressDialog = null;
                break;
            case 1:
                Log.i("CombineImageActivity", "barProgressDialog onCancel");
                CombineImageHolder holder = ((CombineImageHolder) this.target);
                holder.activity.progressDialog = null;
                break;
            case 2:
                CustomMemeListFragment fragment5 = (CustomMemeListFragment) this.target;
                ((MainActivity) fragment5.activity).selectTab(0);
                break;
            case 3:
                DialogFragmentBase dialogFragmentBase = (DialogFragmentBase) this.target;
                Dialog dialog = dialogFragmentBase.dialog;
                // The cancel is forwarded to the fragment only while the fragment still holds a
                // dialog.
                if (dialog != null) {
                    dialogFragmentBase.onCancel(dialog);
                    break;
                }
                break;
            case 4:
                GeneratorActivity parent = (GeneratorActivity) this.target;
                parent.activity.finish();
                break;
            case 5:
                Log.i("GifGeneratorActivity", "progressDialog onCancel");
                GifGeneratorActivity activity2 = (GifGeneratorActivity) this.target;
                ImageTaskState state2 = activity2.taskState;
                // status is reset before the lock is taken. The dismiss and the clearing of
                // progressDialog run while holding the activity's monitor, so they happen as one
                // step with respect to other code synchronized on the activity.
                state2.status = 0;
                synchronized (activity2) {
                    Dialog dialog2 = activity2.progressDialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                        activity2.progressDialog = null;
                    }
                }
                break;
            case 6:
                // The target here is an ActionRunnable, and the activity is taken from that
                // runnable's own target field.
                MemeSelectTabActivity activity3 = (MemeSelectTabActivity) ((ActionRunnable) this.target).target;
                activity3.isLoading = false;
                break;
            case 7:
                ProgressDialogTask task1 = (ProgressDialogTask) this.target;
                task1.state.active = false;
                break;
            case 8:
                SavedMemesFragment fragment = (SavedMemesFragment) this.target;
                ((MainActivity) fragment.activity).selectTab(0);
                break;
            case 9:
                SavedMemeListFragment fragment2 = (SavedMemeListFragment) this.target;
                ((MainActivity) fragment2.activity).selectTab(0);
                break;
            case 10:
                ShareActivityHolder shareHolder = (ShareActivityHolder) this.target;
                shareHolder.activity.progressDialog = null;
                break;
            case 11:
                Log.i("TenorSearchActivity", "barProgressDialog onCancel");
                TenorSearchActivity activity4 = (TenorSearchActivity) this.target;
                // The two search screens get the same reset on cancel: kind 11 handles
                // TenorSearchActivity and the default branch handles the results screen.
                activity4.requestTime = 0;
                activity4.progressDialog = null;
                break;
            // Any kind other than 0 to 11 lands here, and its target is treated as a
            // TenorSearchResultsActivity.
            default:
                Log.i("TenorResultsActivity", "barProgressDialog onCancel");
                TenorSearchResultsActivity alphaHolder2 = (TenorSearchResultsActivity) this.target;
                alphaHolder2.requestTime = 0;
                alphaHolder2.progressDialog = null;
                break;
        }
    }
}
