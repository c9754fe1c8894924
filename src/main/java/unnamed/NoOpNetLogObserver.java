/*
 * NetLogObserver that ignores every event, request and response callback and always reports zero
 * total bytes.
 */
package unnamed;

public final class NoOpNetLogObserver extends NetLogObserver {

    @Override
    public final long getTotalBytes() {
        return 0L;
    }

    @Override
    public final void onEventLogged(long j, EventInfo eventInfo) {
    }

    @Override
    public final void onRequestStarted(NetworkRequestInfo networkRequestInfo) {
    }

    @Override
    public final void onResponseReceived(long j, ResponseInfo responseInfo, VersionInfo versionInfo) {
    }
}
