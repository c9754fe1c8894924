// Stand-in for the Play licensing library's server-managed policy (not served here). No
// licensing server exists, so no response can ever allow access.
package unnamed;

public class ServerPolicy {
    public long lastResponseTime;
    public ObfuscatedPreferences preferences;
    public int lastResponse;
    public long validityTimestamp;
    public long retryUntil;
    public long maxRetries;
    public long retryCount;

    public boolean allowAccess() {
        return false;
    }
}
