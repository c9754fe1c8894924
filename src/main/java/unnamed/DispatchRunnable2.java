/*
 * Deferred task that, by kind, either restarts image loading for the share screen or sends a
 * request with an optional parcelable to a measurement service. Kind 0 comes from the share
 * constructor, kind 3 from the conditional-property constructor, and the last constructor takes
 * the kind from its caller. Fields are typed Object, set once at construction, and cast back in
 * the matching branch of run.
 */
package unnamed;

import com.obletix.memegen6source.ShareToMemeGen;

import java.util.Objects;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object extra;
    public final Object owner;
    public final Object payload;

    /**
     * Kind 0: owner is the share callback, payload the source string, extra the int values.
     */
    public DispatchRunnable2(ShareCallback shareCallback, String source, int[] values, boolean flag) {
        this.kind = 0;
        this.owner = shareCallback;
        this.payload = source;
        this.extra = values;
        this.flag = flag;
    }

    public DispatchRunnable2(MeasurementServiceClient client, RequestInfo info, boolean flag, ConditionalUserProperty property) {
        this.kind = 3;
        this.payload = info;
        this.flag = flag;
        this.extra = property;
        // Checked before assignment so a null client fails here, at construction, rather than
        // later in run.
        Objects.requireNonNull(client);
        this.owner = client;
    }

    /**
     * Kind is chosen by the caller. Run treats 1 as a user property, 2 as an event, and any other
     * value except 0 as a conditional property, so extra must match the kind or the cast in run
     * fails.
     */
    public DispatchRunnable2(MeasurementServiceClient client, RequestInfo info, boolean flag, AbstractSafeParcelable parcelable, int kind) {
        this.kind = kind;
        this.payload = info;
        this.flag = flag;
        this.extra = parcelable;
        this.owner = client;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AbstractSafeParcelable parcelable = null;
        boolean flag = this.flag;
        Object extra = this.extra;
        Object payload = this.payload;
        Object owner = this.owner;
        AppMeasurementImpl measurement;
        MeasurementLog log;
        MeasurementService service;
        switch (kind) {
            case 0:
                ShareCallback shareCallback = (ShareCallback) owner;
                ShareToMemeGen shareToMemeGen = shareCallback.shareActivity;
                int state = ShareToMemeGen.state;
                // Loading is stopped first, and a new load starts only if the screen is not
                // closing.
                shareToMemeGen.stopLoading();
                String source = (String) payload;
                int[] values = (int[]) extra;
                boolean enabled = flag;
                if (!shareToMemeGen.closing) {
                    // The int values and the flag go to both the result handler and the loading
                    // task.
                    new ImageLoadingTask(shareToMemeGen.hostActivity, new TaskResult(8, shareToMemeGen, values, enabled), new CallbackAdapter(shareToMemeGen), source, false, enabled).start();
                    return;
                }
                return;
            case 1:
                MeasurementServiceClient client = (MeasurementServiceClient) owner;
                service = client.service;
                // Without a bound service the data is dropped and a message logged.
                // ensureInitialized runs before the log is used.
                if (service == null) {
                    measurement = (AppMeasurementImpl) client.host;
                    log = measurement.log;
                    AppMeasurementImpl.ensureInitialized(log);
                    log.messages.log("Discarding data. Failed to set user property");
                    return;
                }
                RequestInfo info = (RequestInfo) payload;
                // When flag is true the parcelable stays null, and sendToService receives null
                // instead of extra.
                if (!flag) {
                    parcelable = (UserProperty) extra;
                }
                client.sendToService(service, parcelable, info);
                // Reached only after a send. The discard path above returns before this call.
                client.onServiceCallDone();
                return;
            case 2:
                MeasurementServiceClient client2 = (MeasurementServiceClient) owner;
                service = client2.service;
                if (service == null) {
                    measurement = (AppMeasurementImpl) client2.host;
                    log = measurement.log;
                    AppMeasurementImpl.ensureInitialized(log);
                    log.messages.log("Discarding data. Failed to send event to service");
                    return;
                }
                RequestInfo info2 = (RequestInfo) payload;
                if (!flag) {
                    parcelable = (EventData) extra;
                }
                client2.sendToService(service, parcelable, info2);
                client2.onServiceCallDone();
                return;
            // Covers kind 3 and any other value not matched above.
            default:
                MeasurementServiceClient client3 = (MeasurementServiceClient) owner;
                service = client3.service;
                if (service == null) {
                    measurement = (AppMeasurementImpl) client3.host;
                    log = measurement.log;
                    AppMeasurementImpl.ensureInitialized(log);
                    log.messages.log("Discarding data. Failed to send conditional user property to service");
                    return;
                }
                RequestInfo info3 = (RequestInfo) payload;
                if (!flag) {
                    parcelable = (ConditionalUserProperty) extra;
                }
                client3.sendToService(service, parcelable, info3);
                client3.onServiceCallDone();
                return;
        }
    }
}
