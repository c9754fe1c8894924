/*
 * Request-finished info for an engine that supplies no real metrics. notifyFinished builds one
 * instance with empty metrics and snapshots the registry's listeners under its lock. It then adds
 * the optional extra listener and posts one task per listener on that listener's own executor. A
 * rejected post is logged and the remaining listeners still get theirs. getMetrics logs an
 * informational note the first time and then returns the empty metrics.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

import org.chromium.net.CronetException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

public final class HttpEngineRequest extends RequestFinishedInfoBase {
    public static final String TAG = RequestFinishedInfoBase.class.getSimpleName();
    /**
     * Static, so the note in getMetrics appears once per process rather than once per request.
     */
    public static boolean metricsWarningShown = false;

    public HttpEngineRequest(String dummy1, Collection dummy2, EmptyMetrics dummy3, int dummy4, UrlResponseInfo dummy5, CronetException dummy6) {
        super(dummy1, dummy2, dummy3, dummy4, dummy5, dummy6);
    }

    public static void notifyFinished(ListenerRegistry listenerList, String dummy1, Collection dummy2, ListenerEntry dummy3, int dummy4, EngineResponseInfo dummy5, CronetException dummy6) {
        HttpEngineRequest requestInfo = new HttpEngineRequest(dummy1, dummy2, new EmptyMetrics(), dummy4, dummy5, dummy6);
        ArrayList<ListenerEntry> listenersCopy = new ArrayList();
        // Copying under the lock lets listener tasks be posted without holding it, and registry
        // changes made during dispatch do not affect this round.
        synchronized (listenerList.listeners) {
            listenersCopy.addAll(listenerList.listeners.values());
        }
        // The extra entry joins only this round's copy and is never added to the registry.
        if (dummy3 != null) {
            listenersCopy.add(dummy3);
        }
        Iterator<ListenerEntry> iterator = listenersCopy.iterator();
        while (iterator.hasNext()) {
            ListenerEntry listener = iterator.next();
            try {
                listener.listener.getExecutor().execute(new TaskRunnable3(1, listener, requestInfo));
            } catch (RejectedExecutionException dummy) {
                Log.e("HttpEngineWrapper", "Exception posting task to executor", dummy);
            }
        }
    }

    @Override
    public final RequestFinishedInfo.Metrics getMetrics() {
        if (!metricsWarningShown) {
            Log.i(TAG, "RequestFinishedInfo.getMetrics() is unsupported when HttpEngineNativeProvider is used. The Metrics object will return null values.");
            metricsWarningShown = true;
        }
        return metrics;
    }
}
