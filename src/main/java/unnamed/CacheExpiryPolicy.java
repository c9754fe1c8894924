/*
 * Decides whether a cached installation entry needs refreshing: it counts as expired unless it has
 * a non-empty token still valid for at least one more hour of wall-clock time.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class CacheExpiryPolicy {
    public static CacheExpiryPolicy instance;
    public static final Pattern EMPTY_PATTERN = Pattern.compile("");
    public final ResourceLoader timeSource;
    public static final long EXPIRY_SECONDS = TimeUnit.HOURS.toSeconds(1);

    public CacheExpiryPolicy(ResourceLoader timeSource) {
        this.timeSource = timeSource;
    }

    public final boolean isExpired(InstallationEntry installationEntry) {
        if (!TextUtils.isEmpty(installationEntry.token)) {
            long expiresInSecs = installationEntry.creationTimeSecs + installationEntry.lifetimeSecs;
            // Example: created at 1000 s with lifetime 3600 s expires at 4600; at now = 1000 the
            // limit is 4600, still valid, at now = 1001 expired.
            if (expiresInSecs >= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + EXPIRY_SECONDS) {
                return false;
            }
        }
        return true;
    }
}
