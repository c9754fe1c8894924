package unnamed;

import android.util.Log;

import com.obletix.memegen6source.SplashActivity;

/**
 * SplashActivity's small jobs, chosen by kind:
 * 0 = picker launch handed to MainActivity (the splash now only waits for result 811);
 * 1 = licence check timeout (result 4);
 * 2 = licence check watchdog at 5 s (logs a check that is still running);
 * 3 = dismiss the progress dialog;
 * 4 = start the checks (leaves the creating phase, then checkLicense on the UI thread);
 * 6, 7 = continue to proceedToMain on the UI thread (6 after the no-internet notice or a declined
 *        choice, 7 after an accepted one).
 */
public class SplashTask implements Runnable {
    public final SplashActivity activity;
    public final int kind;

    public SplashTask(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        final SplashActivity s = activity;
        switch (kind) {
            case 0:
                Log.i("SplashActivity", "picker mode: waiting for the result of MainActivity");
                break;
            case 1:
                if (!s.licenseFinished) {
                    s.onLicenseResult(4);
                }
                break;
            case 2:
                if (SplashActivity.licenseCheckPending) {
                    Log.w("SplashActivity", "licence check still running after 5 s");
                }
                break;
            case 3:
                if (s.progressDialog != null && s.progressDialog.isShowing()) {
                    try {
                        s.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                SplashActivity.isCreating = false;
                s.runOnUiThread(() -> {
                    if (!s.isFinishing()) {
                        SplashActivity.checkLicense(s);
                    }
                });
                break;
            default:
                s.runOnUiThread(s::proceedToMain);
                break;
        }
    }
}
