/*
 * A Runnable that runs one of many unrelated actions, chosen by an integer kind, on three untyped
 * argument slots. The creator must place the objects each branch expects in first, second and
 * third, in the right order, because each branch casts them only when run() executes. The branches
 * cover these jobs: forwarding to ad analytics and downloader helpers, logging a personalization
 * choice once per key, ending a view transition, loading an emoji font config, running an upload
 * callback inside a trace section, following a redirect, delivering a request failure, starting
 * WebView, processing a motion event, and collecting signals into a parameter map.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpConfig;

import com.tiktok.appevents.TTAppEventLogger;
import com.vungle.ads.internal.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.chromium.net.CronetException;
import org.chromium.net.UrlResponseInfo;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    /**
     * Picks the branch in run(): values 0 to 11 each have their own case, and any other value
     * falls through to the default signal-collection branch.
     */
    public final int kind;
    /**
     * Each branch casts these slots to its own types, so a wrong pairing of kind and arguments
     * only fails with a ClassCastException inside run().
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the kind and arguments without checking them; whether they match is only tested when
     * run() casts them.
     */
    public DispatchTask(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Forwards the three slots to the analytics helper in slot order: the error
                // reason, then the message, then the last argument.
                AnalyticsClient.b((Sdk.SDKError.Reason) this.first, (String) this.second, (com.vungle.ads.internal.util.s) this.third);
                return;

            case 1: {
                PersonalizationCallback personalizationCallback = (PersonalizationCallback) this.first;
                String key = (String) this.second;
                ConfigContainer container = (ConfigContainer) this.third;
                Personalization personalization = personalizationCallback.personalization;
                // The logger comes from a lazy provider; while it yields null, nothing is logged
                // and the assignment is not recorded in the map below.
                EventLogger logger = (EventLogger) ((LazyProvider) personalization.primary).get();
                if (logger == null) {
                    return;
                }
                JSONObject metadata = container.personalizationMetadata;
                // Returns early on empty personalization metadata or empty configs, and also when
                // the key has no metadata entry.
                if (metadata.length() < 1) {
                    return;
                }
                JSONObject configs = container.configs;
                if (configs.length() < 1) {
                    return;
                }
                JSONObject choice = metadata.optJSONObject(key);
                if (choice == null) {
                    return;
                }
                String choiceId = choice.optString("choiceId");
                // optString returns an empty string for a missing "choiceId", so the code turns
                // that into null and the branch ends without logging.
                choiceId = choiceId.isEmpty() ? null : choiceId;

                if (choiceId == null) {
                    return;
                }
                // The check and the put happen under one lock on the shared map, so each choice is
                // logged once per key. For example, the first run for key k with choice c1 stores
                // it and logs; a repeat with c1 returns here; a later c2 replaces it and logs
                // again.
                synchronized (personalization.secondary) {
                    if (choiceId.equals(((Map) personalization.secondary).get(key))) {
                        return;
                    }

                    ((Map) personalization.secondary).put(key, choiceId);
                }

                Bundle param = new Bundle();
                param.putString("arm_key", key);
                param.putString("arm_value", container.configs.optString(key));
                String value = choice.optString("personalizationId");
                param.putString("personalization_id", value);
                // A missing "armIndex" is logged as -1; a missing string field is logged as an
                // empty string.
                param.putInt("arm_index", choice.optInt("armIndex", -1));
                value = choice.optString("group");
                param.putString("group", value);
                EventLoggerImpl loggerImpl = (EventLoggerImpl) logger;
                // Logs two events in order: the assignment with its details, then "_fpc" with a
                // fresh Bundle that holds only the choice id.
                loggerImpl.logEvent("fp", "personalization_assignment", param);
                param = new Bundle();
                param.putString("_fpid", choiceId);
                loggerImpl.logEvent("fp", "_fpc", param);
                return;
            }

            case 2: {
                TransitionController controller = (TransitionController) this.first;
                View view = (View) this.second;
                EffectInfo animationInfo = (AnimationInfo) this.third;
                // Both checks throw if the controller or the animation info is null; the view
                // itself is not checked.
                KotlinIntrinsics.checkNotNullParameter(controller, "this$0");
                KotlinIntrinsics.checkNotNullParameter(animationInfo, "$animationInfo");
                // The view transition ends before the animation info is marked complete.
                controller.container.endViewTransition(view);
                animationInfo.complete();
                return;
            }

            case 3: {
                EmojiFontLoader fontLoaderTask = (EmojiFontLoader) this.first;
                LoadCallback loadCallback = (LoadCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    Context context = fontLoaderTask.context;
                    // A null config leads to the RuntimeException below, which the catch turns
                    // into an onFailed call.
                    FontConfig fontConfig = ActivityUtils2.loadFontConfig(context);
                    if (fontConfig != null) {
                        FontLoader fontLoader = (FontLoader) fontConfig.loader;

                        // The executor is set under the loader's own lock before load() is called,
                        // so the load already sees it.
                        synchronized (fontLoader.lock) {
                            fontLoader.executor = executor;
                        }

                        fontConfig.loader.load(new FontLoadCallback(loadCallback, executor));
                        return;
                    }

                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable e) {
                    loadCallback.onFailed(e);
                    executor.shutdown();
                }
                return;
            }

            case 4: {
                UploadSinkBase sink = (UploadSinkBase) this.first;
                String name = (String) this.second;
                UploadTask task = (UploadTask) this.third;
                StringBuilder section = new StringBuilder();
                section.append("Cronet JavaUploadDataSinkBase#executeOnUploadExecutor ");
                section.append(name);
                section.append(" running callback");
                // The trace section is ended on both the normal path and the exception path below.
                TraceHelper.beginSection(section.toString());

                try {
                    CronetRequest request = ((UploadSink) sink).request;

                    // Exceptions from the upload task are wrapped and passed to request.fail
                    // instead of propagating, so the outer catch only sees errors thrown outside
                    // task.run().
                    try {
                        task.run();
                    } catch (Throwable e) {
                        String message = "Exception received from UploadDataProvider";
                        request.fail(new UploadException(message, e));
                    }
                } catch (Throwable e) {
                    // Ends the trace section before rethrowing; if ending it also fails, that
                    // error is attached to the original as suppressed.
                    try {
                        Trace.endSection();
                    } catch (Throwable suppressed) {
                        e.addSuppressed(suppressed);
                    }

                    throw e;
                }

                Trace.endSection();
                return;
            }

            case 5: {
                CronetRequest request = (CronetRequest) this.first;
                String location = (String) this.second;
                RedirectResponse response = (RedirectResponse) this.third;
                // The Location value is resolved against the current URL: an absolute location
                // replaces it, and a relative one is resolved against its path.
                String url = URI.create(request.currentUrl).resolve(location).toString();
                request.redirectUrl = url;
                request.urlChain.add(request.redirectUrl);
                // Records the resolved URL in the request's URL chain, then passes the request and
                // response on through transitionState.
                request.transitionState(2, 3, new TaskRunnable3(17, request, response));
                return;
            }
            case 6: {
                RequestCallback wrapper = (RequestCallback) this.first;
                UrlResponseInfo info = (UrlResponseInfo) this.second;
                CronetException error = (CronetException) this.third;
                CronetRequest request = wrapper.request;

                try {
                    // An exception from the user's onFailed is routed to onCallbackException, so
                    // finish() and the counter decrement below still run.
                    wrapper.callback.onFailed(request, info, error);
                } catch (Exception e) {
                    CronetRequest.onCallbackException(request, "onFailed", e);
                }

                wrapper.finish();
                // Each failure delivered here lowers the engine's active-request count by one,
                // after the wrapper has finished.
                request.engine.activeRequests.decrementAndGet();
                return;
            }

            case 7: {
                // Built by the three-argument constructor, which puts its first parameter in the
                // second slot.
                TTAppEventLogger.f((String) this.second, (JSONObject) this.first, (JSONObject) this.third);
                return;
            }

            case 8: {
                WebViewStartUpConfig config = (WebViewStartUpConfig) this.first;
                WebViewCompat.WebViewStartUpCallback startUpCallback = (WebViewCompat.WebViewStartUpCallback) this.second;
                Context context = (Context) this.third;
                Uri uri = WebViewCompat.a;
                ActivityUtils2.checkThread();
                // If the WebView start-up feature is supported, the work is delegated to the
                // provider; otherwise the callback is posted to the main looper.
                if (StartUpFeatures.startUp.isSupported()) {
                    StartUpGlue.provider.startUp(config, new PermissionCallback(startUpCallback, 12));
                } else {
                    if (config.shouldRunUiThreadStartUpTasks()) {
                        Context appContext = context.getApplicationContext();
                        // Called only for its side effect; the returned user agent is discarded.
                        // It runs on the calling thread, and only when the config asks for
                        // UI-thread start-up tasks.
                        WebSettings.getDefaultUserAgent(appContext);
                    }

                    (new Handler(Looper.getMainLooper())).post(new DrawRunnable(startUpCallback, 25));
                }
                return;
            }

            case 9:
                com.vungle.ads.internal.downloader.i.a((com.vungle.ads.internal.downloader.i) this.first, (com.vungle.ads.internal.downloader.l) this.second, (com.vungle.ads.internal.downloader.e) this.third);
                return;

            case 10: {
                dramerex.if3 handler = (dramerex.if3) this.first;
                dramerex.dt1 processor = (dramerex.dt1) this.second;
                MotionEvent event = (MotionEvent) this.third;
                // getClass() is used here only as a null check on the handler.
                handler.getClass();

                try {
                    // A failure of type ly3 is reported with code 15004 and -1; any other
                    // exception propagates. The finally block always recycles the event, so the
                    // event must not be used after this task runs.
                    processor.a(event);
                } catch (dramerex.ly3 e) {
                    dramerex.ts3 reporter = handler.d;
                    dramerex.lq0 eventId = dramerex.lq0.EVENT_ID_UNSPECIFIED;
                    ((dramerex.st1) reporter.a).a(15004, -1L, e, null);
                } finally {
                    event.recycle();
                }
                return;
            }

            case 11:
                com.vungle.ads.internal.load.k.a((com.vungle.ads.internal.load.l) this.first, (com.vungle.ads.internal.model.j3) this.second, (com.vungle.ads.internal.network.o) this.third);
                return;

            // Handles every kind outside 0 to 11.
            default: {
                dramerex.mf3 collector = (dramerex.mf3) this.first;
                HashMap params = (HashMap) this.second;
                Context context = (Context) this.third;
                dramerex.hl3 signals = collector.g;
                signals.getClass();
                HashMap collected = new HashMap();

                // Every signal collector writes into one shared map, so a later collector
                // overwrites keys set by an earlier one. The merged result then overwrites any
                // matching keys already in params.
                for (SignalCollector signal : (Set<SignalCollector>) signals.a) {
                    signal.collect(collected);
                }

                params.putAll((Map) collected);
                // The collector sees params before "f" and "ctx" are added; those two keys are set
                // only afterwards.
                collector.a(params);
                params.put("f", "q");
                params.put("ctx", context);
            }
        }
    }

    /**
     * Fixes the kind at 7. Note the argument order: the string goes to the second slot and the
     * first JSON object to the first slot.
     */
    public DispatchTask(String second, JSONObject first, JSONObject third) {
        this.kind = 7;
        this.second = second;
        this.first = first;
        this.third = third;
    }
}
