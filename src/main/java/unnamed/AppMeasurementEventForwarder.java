/*
 * Passes each measurement event on to a remote listener. If that call throws RemoteException, it
 * logs a warning through the service's measurement instance when there is one, and does not
 * rethrow. The service and the listener are both set at construction.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class AppMeasurementEventForwarder implements MeasurementEventListener {

    @Override
    public final void onEvent(String origin, String name, Bundle bundle, long timestamp) {
        try {
            listener.zze(origin, name, bundle, timestamp);
            return;
        } catch (RemoteException remoteexception) {
            // When the service has no measurement instance, nothing is logged and the exception is
            // silently dropped.
            AppMeasurementImpl measurement = service.zza;
            if (measurement != null) {
                MeasurementLog logger = measurement.logger;
                AppMeasurementImpl.checkInitialized(logger);
                logger.warn.log(remoteexception, "Event listener threw exception");
            }
            return;
        }
    }

    public AppMeasurementEventForwarder(AppMeasurementDynamiteService service, zzcy listener) {
        this.service = service;
        this.listener = listener;
    }
    public final zzcy listener;

    public final AppMeasurementDynamiteService service;
}
