/*
 * Callable that runs one of fourteen unrelated jobs, kinds 0 to 12 plus a default for any other
 * kind, and treats payload as the object that job needs. The jobs read cached settings from an app
 * file, check for a previous crash, wrap WebView boundary interfaces in adapters, fetch settings
 * over HTTP, register for screen broadcasts, start tracker work and read a stored value. Anything
 * thrown, checked or not, leaves call() unchanged through sneakyThrow. The payload's runtime type
 * must match kind, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewNavigationBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewPageBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchCallable implements Callable {
    /**
     * Object the chosen case works on; its required type depends on kind, e.g. a SettingsFileStore
     * for 0 or a File for 8.
     */
    public final Object payload;
    /**
     * Selects the branch in call(); any value outside 0 to 12 takes the default LazyValue path.
     */
    public final int kind;

    public DispatchCallable(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        try {
            switch (kind) {
                case 0: {
                    SettingsFileStore store = (SettingsFileStore) payload;
                    CachedSettings settings;
                    // Locking the store means reads of its file never overlap with other code that
                    // synchronizes on the same store.
                    synchronized (store) {
                        settings = null;
                        FileInputStream stream = null;
                        try {
                            stream = store.context.openFileInput(store.fileName);
                            // The whole file is read into one buffer sized by available(), decoded
                            // as UTF-8 and parsed as a single JSON object.
                            int available = stream.available();
                            byte[] bytes = new byte[available];
                            stream.read(bytes, 0, available);
                            String text = new String(bytes, "UTF-8");
                            settings = CachedSettings.fromJson(new JSONObject(text));
                        } catch (JSONException | FileNotFoundException e) {
                            // a missing or malformed file yields no cached settings
                        } finally {
                            // Closing in finally releases the stream on every path, including the
                            // swallowed exceptions; a failure to close propagates as IOException.
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    }
                    return settings;
                }
                case 1: {
                    CrashController controller = ((CrashCore) payload).controller;
                    HttpGetRequest.checkDiskThread();
                    CrashMarker marker = controller.crashMarker;
                    FileStore fileStore = (FileStore) marker.fileStore;
                    String markerName = marker.markerName;
                    boolean exists = new File((File) fileStore.filesDir, markerName).exists();
                    // Result rule: if the marker file exists, the result is true and the marker is
                    // deleted. Otherwise it is true only when a current session id exists and the
                    // native component reports crash data for it.
                    boolean crashed = true;
                    if (!exists) {
                        String sessionId = controller.getCurrentSessionId();
                        // E.g. no marker and a null session id gives false; no marker, a session
                        // id and native crash data for it gives true.
                        if (sessionId == null || !controller.nativeComponent.hasCrashDataForSession(sessionId)) {
                            crashed = false;
                        }
                    } else {
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", "Found previous crash marker.", null);
                        }
                        FileStore markerStore = (FileStore) marker.fileStore;
                        // Once deleted, a later run of this case reports a crash only if the
                        // marker is recreated or native crash data is found.
                        new File((File) markerStore.filesDir, markerName).delete();
                    }
                    return crashed;
                }
                case 2: {
                    // Kinds 2, 3, 4 and 7 each wrap a WebView boundary interface in a matching
                    // adapter; 3 and 7 set the adapter's boundary field after construction rather
                    // than passing it in.
                    JsReplyProxyBoundaryInterface replyProxy = (JsReplyProxyBoundaryInterface) payload;
                    return new JsReplyProxyAdapter(replyProxy);
                }
                case 3: {
                    WebViewNavigationBoundaryInterface navigation = (WebViewNavigationBoundaryInterface) payload;
                    NavigationAdapter adapter = new NavigationAdapter();
                    adapter.boundary = navigation;
                    return adapter;
                }
                case 4: {
                    WebViewPageBoundaryInterface page = (WebViewPageBoundaryInterface) payload;
                    return new PageAdapter(page);
                }
                case 5:
                    // Kind 5 delegates entirely to the DeferredValue; anything compute throws
                    // leaves through sneakyThrow.
                    return ((DeferredValue) payload).compute();
                case 6: {
                    SettingsFetcher fetcher = (SettingsFetcher) ((SettingsTask) payload).fetcher;
                    SettingsClient client = (SettingsClient) fetcher.client;
                    SettingsRequest request = (SettingsRequest) fetcher.request;
                    String url = client.url;
                    // The network-thread check runs before any request is built.
                    HttpGetRequest.checkNetworkThread();
                    JSONObject response = null;
                    try {
                        HashMap queryParams = SettingsClient.buildQueryParams(request);
                        HttpGetRequest httpRequest = new HttpGetRequest();
                        httpRequest.url = url;
                        httpRequest.queryParams = queryParams;
                        httpRequest.headers = new HashMap<>();
                        // Headers are added in order: the two fixed ones, then whatever
                        // SettingsClient.applyHeaders adds from the request.
                        httpRequest.header("User-Agent", "Crashlytics Android SDK/20.0.5");
                        httpRequest.header("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN");
                        SettingsClient.applyHeaders(httpRequest, request);
                        String requestMessage = "Requesting settings from " + url;
                        // Each message is written only if its level is loggable for this tag,
                        // DEBUG for the URL and VERBOSE for the query params.
                        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                            Log.d("FirebaseCrashlytics", requestMessage, null);
                        }
                        String paramsMessage = "Settings query params were: " + queryParams;
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", paramsMessage, null);
                        }
                        response = client.handleResponse(httpRequest.execute());
                    } catch (IOException e) {
                        Log.e("FirebaseCrashlytics", "Settings request failed.", e);
                    }
                    return response;
                }
                case 7: {
                    WebViewRendererBoundaryInterface renderer = (WebViewRendererBoundaryInterface) payload;
                    RendererAdapter adapter = new RendererAdapter();
                    adapter.boundary = renderer;
                    return adapter;
                }
                case 8:
                    return com.vungle.ads.internal.session.b.a((File) payload);
                case 9: {
                    // Passes the payload itself as the receiver to registerReceiver on receiver.a,
                    // for the user-present and screen-off actions; the case returns null.
                    dramerex.fx3 receiver = (dramerex.fx3) payload;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.USER_PRESENT");
                    filter.addAction("android.intent.action.SCREEN_OFF");
                    receiver.a.registerReceiver(receiver, filter);
                    return null;
                }
                case 10: {
                    dramerex.hk tracker = (dramerex.hk) payload;
                    IndexedCallback callback = new IndexedCallback(tracker, 0);
                    // While the tracker's lock is held, the new future is passed to recorder.a
                    // with the init event id and then stored in tracker.f.
                    synchronized (tracker) {
                        dramerex.ts3 recorder = tracker.b;
                        dramerex.lq0 eventId = dramerex.lq0.EVENT_ID_INIT_APP_INFO_TRACKER;
                        Context context = tracker.a;
                        dramerex.na config = tracker.c;
                        CallbackFuture future = FutureCallbacks.addCallback(
                                FutureUtils.fromTask(new MultiTask(17, context, config)), callback, tracker.d);
                        recorder.a(eventId, (ObservableFuture) future);
                        tracker.f = future;
                    }
                    // Kind 10 returns the empty string, not the future.
                    return "";
                }
                case 11: {
                    dramerex.kr0 initializer = (dramerex.kr0) payload;
                    ((dramerex.a) initializer.c.get()).a();
                    dramerex.zw1 provider = (dramerex.zw1) initializer.b.get();
                    synchronized (provider) {
                        dramerex.ts3 recorder = provider.e;
                        dramerex.lq0 eventId = dramerex.lq0.EVENT_ID_FALLBACK_INIT_METHOD_PROVIDER;
                        dramerex.qr3 trace = new dramerex.qr3(eventId, recorder.b, recorder.a);
                        // trace.b() runs first. A HandledException goes to trace.a(e) and is not
                        // rethrown, so j is left unchanged and null is returned. Any other
                        // Throwable goes to trace.a(t) and is rethrown. trace.a() runs on every
                        // path.
                        try {
                            trace.b();
                            provider.a();
                            provider.c();
                            provider.d();
                            // j is set only after a, c and d have all returned without throwing.
                            provider.j = true;
                        } catch (HandledException e) {
                            trace.a(e);
                        } catch (Throwable t) {
                            trace.a(t);
                            throw t;
                        } finally {
                            trace.a();
                        }
                    }
                    return null;
                }
                case 12: {
                    dramerex.wr0 storage = (dramerex.wr0) payload;
                    Object value;
                    synchronized (storage) {
                        // Try-with-resources closes the stream; a successful read returns straight
                        // from inside the lock.
                        try (FileInputStream stream = new FileInputStream(storage.a)) {
                            return storage.c.a(stream);
                        } catch (FileNotFoundException e) {
                            // A missing file yields storage.c.a() with no argument.
                            // StorageException goes to storage.d, and any other IOException is
                            // first wrapped in one, so d always receives a StorageException.
                            value = storage.c.a();
                        } catch (StorageException e) {
                            value = storage.d.apply(e);
                        } catch (IOException e) {
                            value = storage.d.apply(new StorageException(e));
                        }
                    }
                    return value;
                }
                default:
                    // Any other kind reads the LazyValue and casts its result.
                    return (dramerex.yn) ((LazyValue) payload).get();
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught without wrapping, so callers see the original exception
            // type, including the IOException that case 0 declares.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as is; this method never returns normally.
        throw (T) thrown;
    }
}
