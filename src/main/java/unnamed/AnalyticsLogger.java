/*
 * Filters analytics events and registers per-origin handlers on top of a measurement SDK. logEvent
 * hands an event to the SDK only when its origin is not in EventRules' blocked set and EventRules
 * accepts both its parameters and its name. registerHandler builds a handler only for the "fiam"
 * and "clx" origins and stores it in the concurrent map keyed by origin. It then returns a new
 * queue, or null when the origin is blocked, already has a handler, or is neither supported
 * origin.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsLogger implements AnalyticsBridge {
    public final AppMeasurementSdk measurementSdk;
    public final ConcurrentHashMap handlers;
    public static volatile AnalyticsLogger instance;

    public AnalyticsLogger(AppMeasurementSdk appMeasurementSdk) {
        FontUtils.checkNotNull(appMeasurementSdk);
        measurementSdk = appMeasurementSdk;
        handlers = new ConcurrentHashMap();
    }

    public final void logEvent(String origin, String name, Bundle bundle) {
        if (!EventRules.blockedOrigins.contains(origin)) {
            if (EventRules.isAllowedParams(bundle, name) && EventRules.isAllowedEvent(origin, name, bundle)) {
                // For a "clx" event named "_ae", "_r" is set to 1 in the caller's bundle itself
                // before it is logged, so the caller sees the change.
                if ("clx".equals(origin) && "_ae".equals(name)) {
                    bundle.putLong("_r", 1L);
                }
                measurementSdk.logEvent(origin, name, bundle);
            }
        }
    }

    public final TaskQueue registerHandler(String origin, ImageSizeCallback handler) {
        Object handlerObj;
        // An empty origin skips the duplicate check, but it still returns null below because it
        // matches neither supported origin.
        if (EventRules.blockedOrigins.contains(origin) ||
           !origin.isEmpty() && handlers.containsKey(origin) && handlers.get(origin) != null) {
            return null;
        }
        if ("fiam".equals(origin)) {
            handlerObj = new TaskOwner(measurementSdk, handler);
        } else if ("clx".equals(origin)) {
            handlerObj = new DelegateHolder(measurementSdk, handler);
        } else {
            handlerObj = null;
        }
        if (handlerObj == null) {
            return null;
        }
        // Only a successfully built handler is stored, so a second call for the same origin
        // returns null at the check above.
        handlers.put(origin, handlerObj);
        return new TaskQueue(4);
    }
}
