/*
 * Adapts one wrapped object to many unrelated callback interfaces; most methods cast wrapped to
 * the one type they need, so each instance serves only the callbacks that match what it was built
 * with. One group covers analytics sessions: onForeground and updateSession decide when a new
 * session is due, and both hand off to startSession. These three share state through the persisted
 * config's startNewSession flag and lastActivityTime. The other methods are separate one-step
 * bridges: settings JSON, pager and recycler actions, the billing proxy result, dialogs, a
 * purchase check, Task completion, paged HTTP results and a token continuation.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obletix.memegen6source.ShareToMemeGen;
import com.obletix.tenor.rest.dto.TenorRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallbackAdapter implements AccessibilityCommand, DialogDismissListener, OnCompleteListener, ConnectionFailedListener, Callback, SubscriptionCheckListener, DialogVisibilityListener, MemeDialogListener, Continuation, ActivityResultHandler {

    // The object each callback works on; its type depends on the callback that is invoked.
    public Object wrapped;

    public CallbackAdapter(Object wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Picks the JSON transform by settings_version and builds the result from wrapped, which must
     * be a TimeProvider. Only version 3 gets CacheStore(17). Any other value, such as 2, is logged
     * as an error and falls back to BackoffPolicy(8), which the log message calls default
     * settings. getInt throws JSONException when the key is missing or not a number.
     */
    public SettingsData parseSettings(JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");
        JsonParser normalizer;
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            normalizer = new BackoffPolicy(8);
        } else {
            normalizer = new CacheStore(17);
        }
        return normalizer.buildFromJson(((TimeProvider) this.wrapped), json);
    }

    // Moves the pager one page forward if user input is enabled.
    @Override
    public boolean onNextClick(View v) {
        ViewPager2 pager = (ViewPager2)v;
        PageAccessibilityProvider provider = (PageAccessibilityProvider)this.wrapped;
        // The next index is taken from the clicked view v, but the move is applied to the
        // provider's own pager. The click is reported as handled even when input is disabled and
        // nothing moves.
        int next = pager.getCurrentItem() + 1;
        ViewPager2 target = (ViewPager2)provider.viewPager;
        if(target.mUserInputEnabled) {
            target.setCurrentItemInternal(next, true);
        }

        return true;
    }

    /**
     * Sends the detach notification and stops any animation before the view is removed. If
     * getChildAt returns null, for example because the index is out of range, only removeViewAt
     * runs.
     */
    public void removeItemAt(int index) {
        RecyclerView recyclerView = (RecyclerView)this.wrapped;
        View child = recyclerView.getChildAt(index);
        if(child != null) {
            recyclerView.dispatchChildDetached(child);
            child.clearAnimation();
        }

        recyclerView.removeViewAt(index);
    }

    /**
     * Must run on the worker thread. If the session is expired at the current wall-clock time, it
     * first sets startNewSession. It starts the session at once only when the process is in the
     * foreground. Otherwise the flag stays set, and the next updateSession starts the session.
     */
    public void onForeground() {
        SessionTracker tracker = (SessionTracker)this.wrapped;
        tracker.assertOnWorkerThread();
        AppMeasurementImpl measurement = (AppMeasurementImpl)tracker.owner;
        PersistedConfig persisted = measurement.persistedConfig;
        AppMeasurementImpl.checkPersistedConfig(persisted);
        if(persisted.isSessionExpired(System.currentTimeMillis())) {
            AppMeasurementImpl.checkPersistedConfig(persisted);
            persisted.startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            // 100 is ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
            if(processInfo.importance == 100) {
                MeasurementLogger logger = measurement.logger;
                AppMeasurementImpl.checkLogger(logger);
                logger.verbose.log("Detected application was in foreground");
                long now = System.currentTimeMillis();
                // elapsed stays 0 unless the elapsed-realtime flag is on. It is passed to
                // startSession as the elapsed time for the logged events.
                long elapsed = 0L;
                if(measurement.config.isFlagEnabled(null, MeasurementFlags.elapsedRealtimeSessions)) {
                    elapsed = SystemClock.elapsedRealtime();
                }

                this.startSession(now, elapsed);
            }
        }
    }

    /**
     * Any resultCode other than -1 (Activity.RESULT_OK) adds error details to the extras, creating
     * a Bundle if needed. With -1 and no extras, the receiver gets a null bundle. The response
     * code is sent whenever a receiver is set, and the activity always finishes.
     */
    @Override
    public void onResult(Object result) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2)this.wrapped;
        ActivityResultData activityResult = (ActivityResultData)result;
        Intent data = activityResult.data;
        int resultCode = activityResult.resultCode;
        Bundle extras = data == null ? null : data.getExtras();
        if(resultCode != -1) {
            if(extras == null) {
                extras = new Bundle();
            }

            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            extras.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.zza());
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: " + resultCode);
        }

        int responseCode = zzc.zzi(data, "ProxyBillingActivityV2").a;
        ResultReceiver receiver = activity.z;
        if(receiver != null) {
            receiver.send(responseCode, extras);
        }
        else {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }

        if(responseCode != 0) {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCode);
        }

        activity.finish();
    }

    /**
     * Applies the picked color before closing the picker, so the selection is kept.
     */
    @Override
    public void onDialogDismiss() {
        ColorPickerDialogFragment fragment = (ColorPickerDialogFragment)this.wrapped;
        ColorPickerDialogFragment.applySelection(fragment);
        fragment.pickerDialog.dismiss();
    }

    /**
     * Needs the worker thread and an initialized tracker. The expiry check runs before
     * lastActivityTime is overwritten with timestamp. A session starts if the flag was set here or
     * was left set by an earlier onForeground that found the app in the background.
     */
    public void updateSession(long timestamp, long elapsedRealtime) {
        SessionTracker tracker = (SessionTracker)this.wrapped;
        tracker.assertOnWorkerThread();
        tracker.assertInitialized();
        AppMeasurementImpl measurement = (AppMeasurementImpl)tracker.owner;
        PersistedConfig persisted = measurement.persistedConfig;
        AppMeasurementImpl.checkPersistedConfig(persisted);
        if(persisted.isSessionExpired(timestamp)) {
            AppMeasurementImpl.checkPersistedConfig(persisted);
            persisted.startNewSession.set(true);
            measurement.sessionState().onSessionExpired();
        }

        AppMeasurementImpl.checkPersistedConfig(persisted);
        persisted.lastActivityTime.set(timestamp);
        if(persisted.startNewSession.get()) {
            this.startSession(timestamp, elapsedRealtime);
        }
    }

    /**
     * Uses the static pendingRequest, not wrapped, which must be non-null here. Posts ActivityTask
     * mode 0 to the UI thread unless the activity is already destroyed.
     */
    @Override
    public void onDialogShow() {
        DialogState state = FileHelper.pendingRequest;
        ActivityTask task = new ActivityTask(state, 0);
        Activity activity = (Activity)state.target;
        if(!activity.isDestroyed()) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * When ready, queries subscription purchases ("subs") asynchronously, and PermissionCallback
     * mode 16 handles the reply. When not ready, it reports -1 with no data to resultSink, if one
     * is set.
     */
    @Override
    public void onPurchaseCheck(boolean ready) {
        BillingManager manager = (BillingManager)this.wrapped;
        if(ready) {
            BillingClient client = manager.billingClient;
            QueryParamsBuilder builder = new QueryParamsBuilder();
            builder.productType = "subs";
            client.queryPurchasesAsync(builder.build(), new PermissionCallback(this, 16));
            return;
        }

        EventSink3 sink = manager.resultSink;
        if(sink != null) {
            sink.send(-1, null);
        }
    }

    /**
     * Posts ActivityTask mode 1, like onDialogShow, then clears the shared request. wrapped must
     * be a SavedMemeListFragment, whose activity runs CallbackRunnable mode 20.
     */
    @Override
    public void onDialogClose() {
        DialogState state = FileHelper.pendingRequest;
        ActivityTask task = new ActivityTask(state, 1);
        Activity activity = (Activity)state.target;
        if(!activity.isDestroyed()) {
            activity.runOnUiThread(task);
        }

        // Cleared here, so a later onDialogShow or onDialogClose needs a new request first.
        FileHelper.pendingRequest = null;
        ((SavedMemeListFragment)this.wrapped).activity.runOnUiThread(new CallbackRunnable(this, 20));
    }

    /**
     * Does nothing while measurement is disabled. Otherwise it stores the session id, clears
     * startNewSession and logs a "_s" event. The "Session started" log uses the current elapsed
     * clock, while the events use the elapsedRealtime argument, which may be 0 when called from
     * onForeground.
     */
    public void startSession(long timestamp, long elapsedRealtime) {
        SessionTracker tracker = (SessionTracker)this.wrapped;
        tracker.assertOnWorkerThread();
        AppMeasurementImpl measurement = (AppMeasurementImpl)tracker.owner;
        if(measurement.isEnabled()) {
            PersistedConfig persisted = measurement.persistedConfig;
            AppMeasurementImpl.checkPersistedConfig(persisted);
            persisted.lastActivityTime.set(timestamp);
            long elapsed = SystemClock.elapsedRealtime();
            MeasurementLogger logger = measurement.logger;
            AppMeasurementImpl.checkLogger(logger);
            logger.verbose.logValue(elapsed, "Session started, time");
            // The session id is the timestamp in whole seconds, for example 123456789 ms gives
            // 123456.
            Long sessionId = timestamp / 1000L;
            EventLogger eventLogger = measurement.eventLogger;
            AppMeasurementImpl.checkEventLogger(eventLogger);
            eventLogger.setProperty(timestamp, ((Object)sessionId), "auto", "_sid");
            AppMeasurementImpl.checkPersistedConfig(persisted);
            persisted.sessionId.set(sessionId.longValue());
            // Clearing the flag stops updateSession from starting the same session again.
            persisted.startNewSession.set(false);
            Bundle params = new Bundle();
            params.putLong("_sid", sessionId.longValue());
            AppMeasurementImpl.checkEventLogger(eventLogger);
            eventLogger.logEvent("auto", "_s", params, timestamp, elapsedRealtime);
            String ffr = persisted.ffrValue.get();
            // TextUtils.isEmpty treats both null and "" as empty, so "_ssr" is logged only when a
            // value is stored.
            if(!TextUtils.isEmpty(((CharSequence)ffr))) {
                Bundle ffrParams = new Bundle();
                ffrParams.putString("_ffr", ffr);
                AppMeasurementImpl.checkEventLogger(eventLogger);
                eventLogger.logEvent("auto", "_ssr", ffrParams, timestamp, elapsedRealtime);
            }
        }
    }

    /**
     * Resolves the continuation from a finished Task. The exception is checked first, so a failed
     * task always resumes with a failure. A task that is canceled without an exception cancels the
     * continuation, and any other task resumes with its result.
     */
    @Override
    public void onComplete(Task task) {
        CancellableContinuationImpl continuation = (CancellableContinuationImpl)this.wrapped;
        Exception exception = task.getException();
        if(exception == null) {
            if(task.isCanceled()) {
                continuation.cancel(null);
            }
            else {
                continuation.resumeWith(task.getResult());
            }

            return;
        }

        continuation.resumeWith(ResultKt.createFailure(exception));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ((ConnectionFailedHandler)this.wrapped).onConnectionFailed(connectionResult);
    }

    /**
     * Only logs; the wrapped writer is not told, so this page load ends with no callback.
     */
    @Override
    public void onFailure(Call call, Throwable error) {
        Log.i("TrendingItemDataSource", "loadAfter onFailure");
    }

    /**
     * A null body is ignored. getNext must be non-null, because trim is called on it. A blank or
     * whitespace-only next key becomes null, so the writer receives null rather than an empty key.
     */
    @Override
    public void onResponse(Call call, Response response) {
        Log.i("TrendingItemDataSource", "loadAfter onResponse");
        if(response.body() != null) {
            String next = ((TenorRestResponse)response.body()).getNext();
            if(next.trim().isEmpty()) {
                next = null;
            }

            ((StreamWriter)this.wrapped).onLoaded(next, ((TenorRestResponse)response.body()).getResults());
        }
    }

    /**
     * Finishes the activity only if no result was delivered and it is not already finishing.
     */
    @Override
    public void onDialogClosed() {
        Log.i("ShareToMemeGen", "CustomMemeDialogListenerV3 dialogClosed");
        ShareToMemeGen share = (ShareToMemeGen)this.wrapped;
        if(!share.resultDelivered && !share.activity.isFinishing()) {
            share.activity.finish();
        }
    }

    /**
     * On failure, checkNotNull throws if the task holds no exception. Otherwise the error is
     * logged and the call goes ahead with the fixed token "NO_RECAPTCHA". On success, it uses the
     * token string from the task.
     */
    @Override
    public Object then(Task task) {
        RecaptchaTokenCall call = (RecaptchaTokenCall)this.wrapped;
        if(!task.isSuccessful()) {
            Throwable exception = task.getException();
            Preconditions.checkNotNull(exception);
            Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + exception.getMessage() + "\n\n Failing open with a fake token.");
            return call.callWithToken("NO_RECAPTCHA");
        }

        return call.callWithToken((String)task.getResult());
    }

    /**
     * wrapped stays null until it is assigned, so any method that dereferences it throws before
     * then.
     */
    public CallbackAdapter() {
    }
}
