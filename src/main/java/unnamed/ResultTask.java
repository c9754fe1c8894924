package unnamed;

import com.obletix.memegen6source.SplashActivity;
import com.obletix.security.LicenceHelper;

/**
 * Kind 19: acts on a licence outcome on the UI thread. 1 continues to the signature check; 2
 * (refused), 3 (error, with the stored code) and 4 (timeout) show the licence failure dialog,
 * whose Retry runs the check again and whose Exit closes the app. Other values do nothing.
 */
public class ResultTask implements Runnable {
    public final SplashActivity activity;
    public final Object result;
    public final int kind;

    public ResultTask(SplashActivity activity, Object result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        final SplashActivity s = activity;
        int status = (Integer) result;
        LicenceHelper.LicenceHelperListener listener = new LicenceHelper.LicenceHelperListener() {
            @Override
            public void closeApp() {
                s.finish();
            }

            @Override
            public void tryAgain() {
                SplashActivity.checkLicense(s);
            }
        };
        String message = " Licence Error ";
        if (status == 1) {
            s.verifySignature();
        } else if (status == 2) {
            LicenceHelper.showFailedDialog(s, listener, "");
        } else if (status == 3) {
            if (SplashActivity.licenseErrorCode != null) {
                message = " Licence Error " + SplashActivity.licenseErrorCode;
            }
            LicenceHelper.showFailedDialog(s, listener, message);
        } else if (status == 4) {
            LicenceHelper.showFailedDialog(s, listener, " Licence Error Timeout");
        }
    }
}
