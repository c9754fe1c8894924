package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.obletix.help.PromoHelper;

/**
 * The signature dialog's buttons. Kind 3 (OK) opens the free app's store page and closes; kind 4
 * (Exit) closes.
 */
public class DialogActionListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DialogActionListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 3) {
            PromoHelper.openGplayFree(activity);
        }
        activity.finish();
    }
}
