/*
 * Runnable that creates or tears down one ProgressDialog kept in a DialogState, so several tasks
 * sharing that state share the same dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.obletix.MemeGenerator.R;

public final class ProgressDialogTask implements Runnable {
    public final int action;
    public final DialogState state;

    public ProgressDialogTask(final DialogState state, final int action) {
        this.action = action;
        this.state = state;
    }

    @Override
    public final void run() {
        // action 0 shows the "please wait" dialog, any other value dismisses it
        switch (this.action) {
            case 0: {
                final DialogState state = this.state;
                final ProgressDialog progressDialog = (ProgressDialog) state.dialog;
                // The state's activity must be an Activity, and its string resources supply the
                // dialog message.
                final Context context = (Activity) state.activity;
                // The dialog is built only when none exists, so repeated show runs never stack a
                // second dialog.
                if (progressDialog == null) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    state.dialog = dialog;
                    dialog.setMessage(context.getString(R.string.pleaseWait));
                    ((ProgressDialog) state.dialog).setCancelable(true);
                    ((ProgressDialog) state.dialog).setOnCancelListener(new DialogCancelListener(this, 7));
                    ((ProgressDialog) state.dialog).show();
                }
                return;
            }
            default: {
                final DialogState state = this.state;
                final Dialog progressDialog = (ProgressDialog) state.dialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the field lets the next show run build a fresh dialog, and makes a
                    // second dismiss a no-op.
                    state.dialog = null;
                }
                return;
            }
        }
    }
}
