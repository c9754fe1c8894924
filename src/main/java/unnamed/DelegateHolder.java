/*
 * Gathers many single-method callbacks in one class. Each instance holds a target and an integer
 * tag. Every interface method casts target to the type it needs, so an instance works only for the
 * callbacks that match the target it was built with. The tag-only constructor picks a default
 * target. onFailure and onResponse branch on the tag: tag 2 sends paged results to a loader, and
 * other tags fill the suggestion screen. The other methods cover screen and session timing, swipe
 * dismissal, WebView message bridging, digest keys, purchase results and several UI events.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.memegen6source.SettingsDialogListener;
import com.obletix.sticker.StickerEraserActivity04;
import com.obletix.tenor.TenorSuggestionActivity;
import com.obletix.tenor.rest.dto.TenorRestResponse;
import com.obletix.tenor.rest.dto.TenorTrendingTermsListRestResponse;
import com.obletix.ui.ShareSaveBorderActivity;

import java.lang.reflect.InvocationHandler;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* Shared callback implementation; the tag selects the behaviour of methods used by several callers. */
public final class DelegateHolder implements EventLogger, SwipeCheck, Callback, CallbackHost, DigestUpdater, PurchaseCallback, IntCallback, TypeFinder, SequenceMatcher, WebMessageListenerBoundaryInterface, ActivityPoster, PurchaseQuery, DismissCallback, TabCallback {
    /**
     * Read only by the constructors and by the switch in onFailure and onResponse; every other
     * method relies on the runtime type of target alone.
     */
    public final int tag;
    /**
     * Each method casts this to its own expected type, so calling a method that does not match the
     * object stored here throws ClassCastException.
     */
    public final Object target;

    public DelegateHolder(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Tag 12 gets an 8-byte ByteBuffer, which updateDigest reuses to encode a long. Any other tag
     * gets an empty list of the kind findAssignableTypes scans.
     */
    public DelegateHolder(int tag) {
        this.tag = tag;
        switch (tag) {
            case 12:
                this.target = ByteBuffer.allocate(8);
                return;
            default:
                this.target = new ArrayList<>();
                return;
        }
    }

    private final void ignoreFailure(Call call, Throwable th) {
    }

    @Override // retrofit2.Callback
    public void onFailure(Call call, Throwable th) {
        // Only tag 2 logs the failure; every other tag drops it silently.
        switch (this.tag) {
            case 2:
                Log.i("SearchItemDataSource", "loadAfter onFailure");
                return;
            default:
                return;
        }
    }

    @Override // retrofit2.Callback
    public void onResponse(Call call, Response response) {
        switch (this.tag) {
            case 2:
                Log.i("SearchItemDataSource", "loadAfter onResponse");
                // A response without a body is ignored, so the loader gets no page callback at all
                // for it.
                if (response.body() != null) {
                    String next = ((TenorRestResponse) response.body()).getNext();
                    // A missing or blank cursor is turned into null, so both reach onPageLoaded in
                    // the same form.
                    if (next == null || next.trim().isEmpty()) {
                        next = null;
                    }
                    ((StreamWriter) this.target).onPageLoaded(next, ((TenorRestResponse) response.body()).getResults());
                }
                return;
            default:
                // Every tag other than 2 assumes the target is the suggestion activity and the
                // body is a trending-terms response.
                TenorSuggestionActivity tenorSuggestionActivity = (TenorSuggestionActivity) this.target;
                // The activity may have been destroyed while the call was in flight, and then
                // nothing is touched. A body without tags also leaves the view as it was.
                if (!tenorSuggestionActivity.isDestroyed() && response.body() != null && ((TenorTrendingTermsListRestResponse) response.body()).getTags() != null) {
                    tenorSuggestionActivity.suggestionsView.setVisibility(View.VISIBLE);
                    MediaSearchAdapter mediaSearchAdapter = new MediaSearchAdapter(tenorSuggestionActivity, ((TenorTrendingTermsListRestResponse) response.body()).getTags());
                    tenorSuggestionActivity.adapter = mediaSearchAdapter;
                    mediaSearchAdapter.listener = tenorSuggestionActivity;
                    tenorSuggestionActivity.recyclerView.setAdapter(mediaSearchAdapter);
                }
                return;
        }
    }

    /**
     * First checks that it is running on the scheduler's worker thread. Unless measurement is
     * disabled, it builds a URI from screenPath plus one query parameter per bundle key and stores
     * it as the session's last screen, then stamps the last event time. For example, path "home"
     * with {a=1} gives "home?a=1".
     */
    public void sendScreenEvent(Bundle bundle, String screenPath) {
        String uri;
        AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) this.target;
        AppMeasurementImpl.checkScheduler(appMeasurementImpl.scheduler);
        appMeasurementImpl.scheduler.checkOnWorkerThread();
        if (!appMeasurementImpl.isDisabled()) {
            if (bundle.isEmpty()) {
                uri = null;
            } else {
                Uri.Builder builder = new Uri.Builder();
                builder.path(screenPath);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }
                uri = builder.build().toString();
            }
            // An empty bundle leaves uri null, so nothing is written. This method therefore
            // refreshes the last event time only for screens that carry parameters.
            if (!TextUtils.isEmpty(uri)) {
                SessionData sessionData = appMeasurementImpl.session;
                AppMeasurementImpl.checkSession(sessionData);
                sessionData.lastScreen.set(uri);
                TimestampWriter timestampWriter = sessionData.lastEventTime;
                timestampWriter.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * When s(view) returns true, moves the view sideways by its own width, makes it fully
     * transparent, passes it to the callback if one is set, and returns true; otherwise it changes
     * nothing.
     */
    @Override
    public final boolean canSwipeDismiss(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.s(view)) {
            // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = view.getLayoutDirection() == 1;
            int i = swipeDismissBehavior.e;
            // The offset is negative when e is 0 under RTL or 1 under LTR, and positive otherwise.
            // For example, a 300 px wide LTR view with e of 0 is moved by +300.
            int width = (i == 0 && isRtl) || (i == 1 && !isRtl) ? -view.getWidth() : view.getWidth();
            WeakHashMap weakHashMap = mx3.a;
            view.offsetLeftAndRight(width);
            view.setAlpha(0.0f);
            TaggedDelegate swipeDismissFadeCallback = swipeDismissBehavior.b;
            if (swipeDismissFadeCallback != null) {
                swipeDismissFadeCallback.hideView(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public final ResourceProvider createResourceProvider(ServiceRegistry serviceRegistry) {
        // Wraps the Resources held as target together with ResourceHolder.DEFAULT.
        return new ResourceProviderImpl((Resources) this.target, ResourceHolder.DEFAULT);
    }

    @Override
    public final void dismissDialog() {
        // FileHelper.pendingRequest must be non-null on entry, or reading its activity throws
        // NullPointerException.
        DialogState dialogState = FileHelper.pendingRequest;
        ProgressDialogTask progressDialogTask = new ProgressDialogTask(dialogState, 1);
        Activity activity = (Activity) dialogState.activity;
        // The mode-1 task is posted only while the request's activity is alive.
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(progressDialogTask);
        }
        // Cleared whether or not the task was posted, so the request does not outlive this
        // dismissal. Action 15 then runs on the fragment's activity.
        FileHelper.pendingRequest = null;
        ((SavedMemesFragment) this.target).activity.runOnUiThread(new ActionRunnable(this, 15));
    }

    /**
     * True only when a session has started and more time than the configured timeout has passed
     * since the last event. For example, a last event at 1,000, now at 1,900,001 and a timeout of
     * 1,800,000 give 1,899,001 > 1,800,000, so the session is expired.
     */
    public final boolean isExpired() {
        if (hasSession()) {
            AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) this.target;
            long currentTimeMillis = System.currentTimeMillis();
            SessionData sessionData = appMeasurementImpl.session;
            AppMeasurementImpl.checkSession(sessionData);
            if (currentTimeMillis - sessionData.lastEventTime.get() > appMeasurementImpl.config.getLong(null, ConfigKeys.SESSION_TIMEOUT)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasSession() {
        SessionData sessionData = ((AppMeasurementImpl) this.target).session;
        AppMeasurementImpl.checkSession(sessionData);
        // A last event time of 0 or less counts as no session. Without this check, isExpired would
        // report a huge elapsed time as expiry before any event had happened.
        if (sessionData.lastEventTime.get() > 0) {
            return true;
        }
        return false;
    }

    @Override // org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
    public final void onPostMessage(WebView webView, InvocationHandler messageHandler, Uri uri, boolean isMainFrame, InvocationHandler replyHandler) {
        ReceivedMessage message;
        WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) BoundaryCaster.castTo(WebMessageBoundaryInterface.class, messageHandler);
        InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        // One adapter is made per port, so the array stays index-aligned with the boundary's
        // ports. A message without ports yields an empty array.
        MessagePort[] messagePorts = new MessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            MessagePortAdapter port = new MessagePortAdapter();
            port.boundary = (WebMessagePortBoundaryInterface) BoundaryCaster.castTo(WebMessagePortBoundaryInterface.class, portHandler);
            messagePorts[i] = port;
        }
        if (WebFeatures.MESSAGE_PAYLOAD.isSupported()) {
            WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = (WebMessagePayloadBoundaryInterface) BoundaryCaster.castTo(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            int type = webMessagePayloadBoundaryInterface.getType();
            if (type != 0) {
                if (type != 1) {
                    message = null;
                } else {
                    message = new ReceivedMessage(webMessagePayloadBoundaryInterface.getAsArrayBuffer(), messagePorts);
                }
            } else {
                message = new ReceivedMessage(webMessagePayloadBoundaryInterface.getAsString(), messagePorts);
            }
        } else {
            String data = webMessageBoundaryInterface.getData();
            message = new ReceivedMessage(data, messagePorts);
        }
        if (message != null) {
            JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) BoundaryCaster.castTo(JsReplyProxyBoundaryInterface.class, replyHandler);
            ((MessageListener) this.target).onPostMessage(webView, message, uri, isMainFrame, (ReplyProxy) jsReplyProxyBoundaryInterface.getOrCreatePeer(new DispatchCallable(jsReplyProxyBoundaryInterface, 2)));
        }
    }

    @Override
    public final void updateDigest(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Long l = (Long) obj;
        messageDigest.update(bArr);
        // The buffer is shared by every caller of this holder, so the lock keeps one call's write
        // from mixing with another's before it is hashed.
        synchronized ((ByteBuffer) this.target) {
            ByteBuffer byteBuffer = (ByteBuffer) this.target;
            // putLong advances the position, so without this rewind a second call would overflow
            // the 8-byte buffer.
            byteBuffer.position(0);
            messageDigest.update(byteBuffer.putLong(l.longValue()).array());
        }
    }

    /**
     * If targetClass is already a supertype of cls, returns just targetClass. Otherwise it walks
     * the registered entries in order and collects each distinct toClass whose entry accepts cls
     * as fromClass and which fits targetClass. The method is synchronized on this holder, so calls
     * on one instance do not overlap while the list is iterated.
     */
    public final synchronized ArrayList findAssignableTypes(Class cls, Class targetClass) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        if (targetClass.isAssignableFrom(cls)) {
            arrayList.add(targetClass);
        } else {
            Iterator it = ((ArrayList) this.target).iterator();
            while (it.hasNext()) {
                ServiceEntry serviceEntry = (ServiceEntry) it.next();
                if (serviceEntry.fromClass.isAssignableFrom(cls) && targetClass.isAssignableFrom(serviceEntry.toClass) && !arrayList.contains(serviceEntry.toClass)) {
                    arrayList.add(serviceEntry.toClass);
                }
            }
        }
        return arrayList;
    }

    @Override
    public final Iterator iterateMatches(TextFitterMatcher matcher, CharSequence charSequence) {
        // Each call returns a new SplitIterator bound to this holder, the matcher and the text.
        return new SplitIterator(this, matcher, charSequence);
    }

    @Override // org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
    public final String[] getSupportedFeatures() {
        // These two capabilities match the string and array-buffer payload types that
        // onPostMessage handles.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public final void onPurchaseResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        PurchaseResult purchaseResult = (PurchaseResult) obj;
        Intent intent = purchaseResult.data;
        int result = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.x;
        if (resultReceiver != null) {
            Bundle bundle = null;
            if (intent != null) {
                bundle = intent.getExtras();
            }
            resultReceiver.send(result, bundle);
        }
        // -1 is Activity.RESULT_OK. Only that result together with a code of 0 counts as success
        // and skips the log.
        if (!(purchaseResult.resultCode == -1 && result == 0)) {
            zzc.zzo("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + purchaseResult.resultCode + " and billing's responseCode: " + result);
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public final void queryPurchases(boolean z) {
        if (z) {
            ar billingClient = ((BillingManager) this.target).client;
            QueryParamsBuilder queryParamsBuilder = new QueryParamsBuilder();
            queryParamsBuilder.productType = "inapp";
            billingClient.f(queryParamsBuilder.build(), new PermissionCallback(this, 14));
            return;
        }
        BitmapWriter bitmapWriter = ((BillingManager) this.target).callback;
        if (bitmapWriter != null) {
            bitmapWriter.onResult(-1, null);
        }
    }

    @Override
    public final void onValue(int i) {
        StickerEraserActivity04 stickerEraserActivity04 = (StickerEraserActivity04) this.target;
        stickerEraserActivity04.toleranceSeekBar.setProgress(i);
        int round = Math.round(ParcelWriter.mapToRange(i, 5.0f, 40.0f));
        stickerEraserActivity04.eraserView.setMagicWandTolerance(round);
        ErrorReporter.putInt(stickerEraserActivity04.context, "eraserMagicWand", i);
    }

    /**
     * target is assigned before the listener is created and registered, so events delivered during
     * registration already find the handler.
     */
    public DelegateHolder(AppMeasurementSdk appMeasurementSdk, MeasurementEventHandler eventHandler) {
        this.tag = 17;
        this.target = eventHandler;
        AnalyticsListener analyticsListener = new AnalyticsListener(this, 1);
        appMeasurementSdk.registerOnMeasurementEventListener(analyticsListener);
    }

    @Override
    public final void onTabSelected(int i) {
        SettingsActivity2 settingsActivity2 = (SettingsActivity2) this.target;
        if (i != 2) {
            CallbackHub vk = new CallbackHub(this, 5);
            int state = SettingsActivity2.state;
            settingsActivity2.getHelper().callback = new DismissListener(8, settingsActivity2, vk, false);
            settingsActivity2.getHelper().start();
            return;
        }
        settingsActivity2.showDialog(new SettingsDialogListener(this));
    }

    @Override
    public final void onSaveFinished(String path, boolean share) {
        ShareSaveBorderActivity shareSaveBorderActivity = (ShareSaveBorderActivity) this.target;
        int state = ShareSaveBorderActivity.state;
        shareSaveBorderActivity.showProgress();
        new Thread(new BackgroundTask(shareSaveBorderActivity, path, 0)).start();
        SavePreferences.setShareFlag(shareSaveBorderActivity.context, share);
        if (share) {
            shareSaveBorderActivity.previewView.postDelayed(new DelayedTask(22, this, path), 100L);
            return;
        }
        shareSaveBorderActivity.onSaveDone(null);
    }

    @Override
    public final void postToActivity() {
        DialogState dialogState = FileHelper.pendingRequest;
        ProgressDialogTask progressDialogTask = new ProgressDialogTask(dialogState, 0);
        Activity activity = (Activity) dialogState.activity;
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(progressDialogTask);
        }
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        AnalyticsLogger analyticsLogger = (AnalyticsLogger) this.target;
        if (!TextUtils.isEmpty(origin)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        analyticsLogger.logInternalEvent("auto", "_err", bundle);
    }

    public DelegateHolder(View view) {
        // On API 30 (R) and above, the target is an insets holder bound to the view; below that,
        // it is a CallbackHub for the view.
        this.tag = 5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsHolder windowInsetsHolder = new WindowInsetsHolder(view, 7);
            windowInsetsHolder.view = view;
            this.target = windowInsetsHolder;
            return;
        }
        this.target = new CallbackHub(view, 7);
    }
}
