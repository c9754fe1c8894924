/*
 * Pending result built with a null API client that holds one Status and returns it as the failed
 * result, ignoring the failure passed in.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class FailedPendingResult extends BasePendingResult {
    public final Status status;

    public FailedPendingResult(Status status) {
        super((ApiClient) null);
        this.status = status;
    }

    @Override
    public final ApiResult createFailedResult(Status failure) {
        return this.status;
    }
}
