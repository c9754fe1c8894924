/*
 * Adapts a platform android.net.http.QuicException to the org.chromium.net QuicException type,
 * delegating error code and retry queries to the wrapped exception.
 */
package unnamed;

import org.chromium.net.QuicException;

public final class CronetQuicException extends QuicException {
    public final QuicErrorWrapper errorDetails;

    public CronetQuicException(android.net.http.QuicException quicException) {
        super(quicException.getMessage(), quicException);
        // The platform exception is also passed as the cause, so it shows up in stack traces.
        this.errorDetails = new QuicErrorWrapper(quicException, true);
    }

    @Override
    public final int getCronetInternalErrorCode() {
        this.errorDetails.getClass();
        // Reports a fixed -1. The close source and detailed error code below are likewise fixed at
        // 0.
        return -1;
    }

    @Override
    public final int getErrorCode() {
        return this.errorDetails.exception.getErrorCode();
    }

    @Override
    public final int getConnectionCloseSource() {
        return 0;
    }

    @Override
    public final int getQuicDetailedErrorCode() {
        return 0;
    }

    @Override
    public final boolean immediatelyRetryable() {
        return this.errorDetails.exception.isImmediatelyRetryable();
    }
}
