/*
 * Click handler for a LockModeDialog, where type picks the action. Type 0 shows an alert with the
 * sticker-transform message, an OK button wired to a DialogClickListener3 of type 1, and a cancel
 * button with no listener. Any other type copies the dialog's lock mode and both snap checkboxes
 * into the meme model and then dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.obletix.MemeGenerator.R;

public final class DialogClickListener2 implements View.OnClickListener {
    public final int type;
    public final LockModeDialog host;
    public final AlertDialog dialog;

    public DialogClickListener2(LockModeDialog act, AlertDialog d, int t) {
        this.type = t;
        this.host = act;
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        switch(this.type) {
            case 0: {
                Context context = this.host.context;
                AlertBuilder adb2 = new AlertBuilder(context);
                String message = context.getString(R.string.transformText2StickerMessage);
                ((AlertParams)adb2.params).message = message;
                adb2.setPositiveButton(R.string.Ok, new DialogClickListener3(this, 1));
                adb2.setNegativeButton(R.string.cancel, null);
                adb2.create().show();
                break;
            }
            default: {
                LockModeDialog host = this.host;
                // Both flags are cleared first, so a lockMode outside 1 to 3, such as 0, leaves
                // both false.
                host.memeModel.lockHorizontal = false;
                host.memeModel.lockVertical = false;
                int lockMode = host.lockMode;
                // Mode 1 sets both flags, mode 2 only the horizontal one, mode 3 only the vertical
                // one.
                if (lockMode == 1) {
                    host.memeModel.lockHorizontal = true;
                    host.memeModel.lockVertical = true;
                } else if (lockMode == 2) {
                    host.memeModel.lockHorizontal = true;
                    host.memeModel.lockVertical = false;
                } else if (lockMode == 3) {
                    host.memeModel.lockHorizontal = false;
                    host.memeModel.lockVertical = true;
                }
                host.memeModel.rotationSnap = host.textRotSnapCheck.isChecked();
                host.memeModel.centerSnap = host.textCenterSnapCheck.isChecked();
                this.dialog.dismiss();
                break;
            }
        }
    }
}
