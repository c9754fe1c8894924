/*
 * Single-method callback through which a Google Play services Status result is delivered.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusCallback {
    void onStatusResult(Status status);
}
