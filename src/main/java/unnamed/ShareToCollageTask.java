/*
 * A Runnable bound to a ShareToCollage screen that does one of four jobs, chosen by an action
 * code. Code 0 prepares storage, cache and assets, then sets the global prepared flag. Codes 1 and
 * 2 block the running thread for 200 ms and then post a DelayedUiTask (variant 9 or 10) through
 * the screen's runOnUi. Any other code shows an error alert with an OK button.
 */
package unnamed;

import android.app.AlertDialog;

import com.obletix.MemeGenerator.R;
import com.obletix.collage.ui.ShareToCollage;

public final class ShareToCollageTask implements Runnable {

    public final int action;
    public final ShareToCollage collage;
    public ShareToCollageTask(ShareToCollage collage, int action) {
        super();
        this.action = action;
        this.collage = collage;
    }

    @Override
    public final void run() {
        final ShareToCollage target = collage;
        final int id = action;
        switch (id) {
            case 0: {
                ArrayUtils.prepareStorage(target.activity);
                ArrayUtils.prepareCache(target.activity);
                ArrayUtils.prepareAssets(target.activity);
                // The flag is set only after all three preparation steps return; if one throws, it
                // keeps its previous value.
                AppHelpers.dataPrepared = true;
                break;
            }
            case 1: {
                try {
                    // If the sleep is interrupted, the UI task is not posted; the stack trace is
                    // only printed.
                    Thread.sleep(200L);
                    final DelayedUiTask message = new DelayedUiTask(this, 9);
                    target.runOnUi(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    Thread.sleep(200L);
                    final DelayedUiTask message = new DelayedUiTask(this, 10);
                    target.runOnUi(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Runs for every action code other than 0, 1 and 2.
            default: {
                final AlertDialog dialog = ActivityUtils.createAlert(target.activity);
                dialog.setMessage(target.getString(R.string.somethingWrong));
                final int code = AlertDialog.BUTTON_POSITIVE;
                final String label = target.getString(R.string.Ok);
                // The OK button's listener gets this task and variant 22.
                final DialogClickListener3 listener = new DialogClickListener3(this, 22);
                dialog.setButton(code, label, listener);
                dialog.show();
                break;
            }
        }
    }
}
