package unnamed;

import com.obletix.memegen6source.SplashActivity;

/**
 * Kind 8: the splash screen's licence callback. Each answer is passed on as a licence result
 * (1 allowed, 2 refused, 3 error with its code) unless the activity is finishing.
 */
public class LicenseCallback {
    public final SplashActivity activity;
    public final int kind;

    public LicenseCallback(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void allow() {
        if (!activity.isFinishing()) {
            activity.onLicenseResult(1);
        }
    }

    public void dontAllow() {
        if (!activity.isFinishing()) {
            activity.onLicenseResult(2);
        }
    }

    public void applicationError(int errorCode) {
        if (!activity.isFinishing()) {
            SplashActivity.licenseErrorCode = errorCode;
            activity.onLicenseResult(3);
        }
    }
}
