// Stand-in for the Play licensing library's licence request/validator (not served here).
// Holds one check; with no licensing server its only possible answer is a refusal.
package unnamed;

public class LicenseRequest {
    public final ServerPolicy policy;
    public final DeviceLimiter deviceLimiter;
    public final LicenseCallback callback;
    public final int nonce;
    public final String packageName;
    public final String versionCode;

    public LicenseRequest(ServerPolicy policy, DeviceLimiter deviceLimiter, LicenseCallback callback, int nonce,
                          String packageName, String versionCode) {
        this.policy = policy;
        this.deviceLimiter = deviceLimiter;
        this.callback = callback;
        this.nonce = nonce;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    void refuse() {
        callback.dontAllow();
    }
}
