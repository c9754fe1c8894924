/*
 * Runs one of many unrelated background, UI, work-scheduling, billing and measurement tasks as a
 * single Runnable, chosen by the caseId set at construction and fed by three untyped slots (owner,
 * firstArg, secondArg) that each case casts to the types it expects. The image-loading cases
 * decode or render a bitmap on the calling thread and hand it to the UI thread only while the
 * target view holder's itemId still equals the loading thread's id. Cases 23 to 28 and the default
 * branch pass an event, batch result or id request to a measurement engine or service client,
 * checking it is ready first. Cases 16 and 17 start a worker after a prerequisite future completes
 * and then record its result.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.measurement.zzaa;
import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.internal.measurement.zzcs;
import com.google.android.gms.internal.measurement.zzd;
import com.google.android.gms.internal.playcore_hsdp.zza;
import com.google.common.util.concurrent.ListenableFuture;
import com.obletix.MemeGenerator.R;
import com.obletix.savedmemes.ui.SavedMemeViewActivity;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.ui.ShareSaveBorderActivity;
import com.obletix.ui.ShareSavePngActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Nothing here is synchronized on the instance itself; each case casts the slots, so the caseId
 * must match the objects placed in them or run() fails with a ClassCastException.
 */
public final class DispatchRunnable5 implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 28 have their own case; any other value reaches the
     * default branch, which reads secondArg as a listener and owner as a ServiceClient.
     */
    public final int caseId;
    /**
     * The roles of the three slots change with caseId: in case 27 firstArg is the task host,
     * secondArg the AppMetadata and owner the UploadResult, while in cases 23 to 26 owner is the
     * host.
     */
    public Object firstArg;
    public Object owner;
    public Object secondArg;

    /**
     * Leaves all three slots null. Every case dereferences at least one slot, so they must be
     * assigned through the public fields before run() is called.
     */
    public DispatchRunnable5(int caseId) {
        this.caseId = caseId;
    }

    /**
     * Argument order is owner first, then the two arguments, unlike the overload below that takes
     * owner last.
     */
    public DispatchRunnable5(int caseId, Object owner, Object firstArg, Object secondArg) {
        this.caseId = caseId;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public DispatchRunnable5(int caseId, Object firstArg, Object secondArg, Object owner, boolean ownerLast) {
        this.caseId = caseId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.owner = owner;
    }

    /**
     * Builds the case 28 task. The reference is both the result holder and the monitor that
     * fetchAppInstanceId locks, fills and notifies.
     */
    public DispatchRunnable5(ServiceClient client, AtomicReference reference, AppMetadata metadata) {
        this.caseId = 28;
        this.firstArg = reference;
        this.secondArg = metadata;
        this.owner = client;
    }

    /**
     * Builds the case 15 task, in which run() prepares the view with the dismisser before the
     * animator starts, so the animation begins from the prepared state.
     */
    public DispatchRunnable5(View view, AnimationConfig config, DialogDismisser dismisser, ValueAnimator animator) {
        this.caseId = 15;
        this.firstArg = view;
        this.secondArg = dismisser;
        this.owner = animator;
    }

    /**
     * Case 25: the engine is made ready before the event is handed to it, keyed by the string in
     * secondArg.
     */
    private final void queueEvent() {
        ServiceTaskHost host = (ServiceTaskHost) this.owner;
        host.engine.ensureReady();
        MeasurementEngine engine = host.engine;
        EventParcel event = (EventParcel) this.firstArg;
        engine.logEventForApp((String) this.secondArg, event);
    }

    /**
     * Case 23: an event whose callback has no listener takes the plain processEvent path, and one
     * with a listener takes processEventWithCallback. Both paths receive the same metadata.
     */
    private final void routeEvent() {
        AppMetadata metadata = (AppMetadata) this.secondArg;
        MeasurementEngine engine = ((ServiceTaskHost) this.owner).engine;
        engine.ensureReady();
        PendingEvent event = (PendingEvent) this.firstArg;
        if (event.callback.getListener() == null) {
            engine.processEvent(event, metadata);
            return;
        }
        engine.processEventWithCallback(event, metadata);
    }

    /**
     * Case 26: a user property with a null value is cleared by name instead of set, so a null
     * value works as a delete request.
     */
    private final void routeConsentEvent() {
        AppMetadata metadata = (AppMetadata) this.secondArg;
        MeasurementEngine engine = ((ServiceTaskHost) this.owner).engine;
        engine.ensureReady();
        UserPropertyParcel property = (UserPropertyParcel) this.firstArg;
        if (property.getValue() == null) {
            engine.clearUserProperty(property.name, metadata);
            return;
        }
        engine.setUserProperty(property, metadata);
    }

    /**
     * Case 24: passes the event through the per-package runtime in the config store when there is
     * one, then logs the original or edited form of the event followed by any events the runtime
     * created. With no runtime, the event is logged unchanged.
     */
    private final void applyEesToEvent() {
        EventParcel event = (EventParcel) this.firstArg;
        AppMetadata metadata = (AppMetadata) this.secondArg;
        ServiceTaskHost host = (ServiceTaskHost) this.owner;
        MeasurementEngine engine = host.engine;
        // Campaign events coming from the install referrer are renamed so they are not counted twice
        if ("_cmp".equals(event.name)) {
            EventParams params = event.params;
            if (params != null) {
                BaseBundle bundle = params.bundle;
                // An empty params bundle skips the source check, so such a campaign event keeps
                // its name.
                if (bundle.size() != 0) {
                    String source = bundle.getString("_cis");
                    if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                        engine.logger().debug.logValue(event.toString(), "Event has been filtered ");
                        // Only the name changes; params, origin and both timestamps are carried
                        // over into the new parcel.
                        event = new EventParcel("_cmpx", params, event.origin, event.timestamp, event.creationTimestamp);
                    }
                }
            }
        }
        // Read after the possible rename, so the runtime lookup and every later log see "_cmpx"
        // for a filtered event.
        String eventName = event.name;
        ConfigStore configStore = engine.configStore;
        EventConverter converter = engine.converter;
        MeasurementEngine.checkInitialized(configStore);
        String packageName = metadata.packageName;
        // A null or empty package name yields no runtime, and control goes to the plain logging at
        // the end.
        zzc runtime = TextUtils.isEmpty(packageName) ? null : (zzc) configStore.eesRuntimes.get(packageName);
        if (runtime != null) {
            boolean applied = false;
            try {
                MeasurementEngine.checkInitialized(converter);
                HashMap paramMap = EventConverter.toMap(event.params.copyBundle(), true);
                // The name is translated through the two parallel name tables. When there is no
                // mapping (null), the original name is passed to the runtime.
                String mappedName = ActivityUtils2.mapEventName(eventName, ActivityUtils.sourceNames, ActivityUtils.targetNames);
                String eesName = mappedName == null ? eventName : mappedName;
                // applied stays false when the call throws zzd. That error is logged, and the
                // event is then treated as not applied.
                applied = runtime.zzb(new zzaa(eesName, event.timestamp, paramMap));
            } catch (zzd e) {
                engine.logger().error.logPair("EES error. appId, eventName", metadata.gmpAppId, eventName);
            }
            // When the runtime did not apply, the unmodified event is logged once and the method
            // returns.
            if (!applied) {
                engine.logger().verbose.logValue(eventName, "EES was not applied to event");
                engine.ensureReady();
                engine.logEvent(event, metadata);
                return;
            }
            // Exactly one form of the incoming event is logged: the runtime's edited version when
            // it reports an edit, otherwise the original.
            if (runtime.zzc()) {
                engine.logger().verbose.logValue(eventName, "EES edited event");
                MeasurementEngine.checkInitialized(converter);
                EventParcel edited = EventConverter.fromEesEvent(runtime.zze().zzc());
                engine.ensureReady();
                engine.logEvent(edited, metadata);
            } else {
                engine.ensureReady();
                engine.logEvent(event, metadata);
            }
            // Each event the runtime created is logged as a separate event, after the main one.
            if (runtime.zzd()) {
                for (zzaa created : (List<zzaa>) runtime.zze().zzf()) {
                    engine.logger().verbose.logValue(created.zzb(), "EES logging created event");
                    MeasurementEngine.checkInitialized(converter);
                    EventParcel createdEvent = EventConverter.fromEesEvent(created);
                    engine.ensureReady();
                    engine.logEvent(createdEvent, metadata);
                }
            }
            // Returning here keeps the fallback below from logging the event a second time.
            return;
        }
        engine.logger().verbose.logValue(metadata.packageName, "EES not loaded for");
        engine.ensureReady();
        engine.logEvent(event, metadata);
    }

    /**
     * Case 27: loads the queued batch for the result's rowId and acts on the client upload status.
     * Status 1 deletes the batch and ends backoff for its destination. Status 3 puts the
     * destination into backoff and then raises the retry count. Any other status only raises the
     * retry count.
     */
    private final void handleQueuedBatch() {
        ServiceTaskHost host = (ServiceTaskHost) this.firstArg;
        AppMetadata metadata = (AppMetadata) this.secondArg;
        UploadResult uploadResult = (UploadResult) this.owner;
        MeasurementEngine engine = host.engine;
        engine.ensureReady();
        String packageName = metadata.packageName;
        FontUtils.checkNotNull(packageName);
        HashMap backoffTimers = engine.backoffTimers;
        engine.scheduler().checkThread();
        engine.checkNotShutdown();
        MeasurementStore store = engine.store;
        MeasurementEngine.checkInitialized(store);
        long rowId = uploadResult.rowId;
        long signalRowId = uploadResult.signalRowId;
        store.checkThread();
        store.checkInitialized();
        UploadBatch batch = null;
        Cursor cursor = null;
        try {
            // At most one row is requested. The column order fixes the cursor indexes read below:
            // 1 app_id, 2 the batch blob, 3 upload_uri, 4 headers, 5 upload_type, 6 retry_count, 7
            // creation, 8 associated row and 9 last upload. Index 0 is not read because the
            // requested rowId is passed instead.
            cursor = store.getDatabase().query("upload_queue", new String[]{"rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers", "upload_type", "retry_count", "creation_timestamp", "associated_row_id", "last_upload_timestamp"}, "rowId=?", new String[]{String.valueOf(rowId)}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                String appId = cursor.getString(1);
                FontUtils.checkNotNull(appId);
                batch = store.createBatch(appId, rowId, cursor.getBlob(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getLong(7), cursor.getLong(8), cursor.getLong(9));
            }
        } catch (SQLiteException e) {
            MeasurementLogger logger = ((MeasurementContext) store.context).logger;
            MeasurementContext.requireLogger(logger);
            logger.error.logPair("Error to querying MeasurementBatch from upload_queue. rowId", Long.valueOf(rowId), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (batch == null) {
            engine.logger().warn.logPair("[sgtm] Queued batch doesn't exist. appId, rowId", packageName, Long.valueOf(rowId));
            return;
        }
        // The destination is the key into backoffTimers, so backoff applies per server
        // destination, not per app.
        String destination = batch.destination;
        int status = uploadResult.status;
        if (status == 1) {
            // A successful upload ends any backoff running for that destination.
            if (backoffTimers.containsKey(destination)) {
                backoffTimers.remove(destination);
            }
            MeasurementStore deleteStore = engine.store;
            MeasurementEngine.checkInitialized(deleteStore);
            Long boxedRowId = rowId;
            deleteStore.deleteBatch(boxedRowId);
            engine.logger().verbose.logPair("[sgtm] queued batch deleted after successful client upload. appId, rowId", packageName, boxedRowId);
            // Only a positive signalRowId names a row to update; 0 or below skips the update and
            // the upload scheduling.
            if (signalRowId > 0L) {
                MeasurementStore signalStore = engine.store;
                MeasurementEngine.checkInitialized(signalStore);
                MeasurementContext context = (MeasurementContext) signalStore.context;
                signalStore.checkThread();
                signalStore.checkInitialized();
                ContentValues values = new ContentValues();
                values.put("upload_type", Integer.valueOf(1));
                MeasurementLogger logger = context.logger;
                // The creation timestamp is reset to now when the row is changed to upload_type 1.
                values.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));
                try {
                    // The WHERE clause matches only this app's row that is still upload_type 4. An
                    // update count other than 1, such as 0 when the row is gone or already
                    // changed, is only warned about, and the upload is still scheduled.
                    if (signalStore.getDatabase().update("upload_queue", values, "rowid=? AND app_id=? AND upload_type=?", new String[]{String.valueOf(signalRowId), packageName, String.valueOf(4)}) != 1L) {
                        MeasurementContext.requireLogger(logger);
                        logger.warn.logPair("Google Signal pending batch not updated. appId, rowId", packageName, Long.valueOf(signalRowId));
                    }
                } catch (SQLiteException e) {
                    MeasurementContext.requireLogger(logger);
                    logger.error.logTriple("Failed to update google Signal pending batch. appid, rowId", packageName, Long.valueOf(signalRowId), e);
                    // A database failure is logged and rethrown, so it leaves run() and the
                    // scheduleUpload call below is skipped.
                    throw e;
                }
                engine.logger().verbose.logPair("[sgtm] queued Google Signal batch updated. appId, signalRowId", packageName, Long.valueOf(signalRowId));
                engine.scheduleUpload(packageName);
            }
            return;
        }
        if (status == 3) {
            // The first failure for a destination creates a timer. Each later failure increments
            // attempts and recomputes nextRunTime from the timer.
            BackoffTimer backoffTimer = (BackoffTimer) backoffTimers.get(destination);
            if (backoffTimer == null) {
                backoffTimer = new BackoffTimer(engine);
                backoffTimers.put(destination, backoffTimer);
            } else {
                backoffTimer.attempts++;
                backoffTimer.nextRunTime = backoffTimer.computeNextTime();
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The delay is in milliseconds and is divided by 1000 for the log; for example, a
            // nextRunTime 30500 ms ahead logs 30, because integer division truncates.
            long delay = backoffTimer.nextRunTime - currentTimeMillis;
            engine.logger().verbose.logTriple("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds", packageName, destination, Long.valueOf(delay / 1000L));
        }
        // Reached for status 3 and for every status other than 1.
        MeasurementStore retryStore = engine.store;
        MeasurementEngine.checkInitialized(retryStore);
        Long boxedRowId = uploadResult.rowId;
        retryStore.incrementRetryCount(boxedRowId);
        engine.logger().verbose.logPair("[sgtm] increased batch retry count after failed client upload. appId, rowId", packageName, boxedRowId);
    }

    /**
     * Case 17: reads the worker's result from the future in firstArg. A null result is logged as a
     * failure and leaves runner.result unchanged. Cancellation is logged at info level and any
     * other failure at error level. onWorkFinished runs in every outcome.
     */
    private final void finishWorkResult() {
        String workDescription = (String) this.secondArg;
        WorkRunner runner = (WorkRunner) this.owner;
        try {
            WorkResult result = (WorkResult) ((EventDispatcher) this.firstArg).get();
            if (result == null) {
                LogFactory.get().error(WorkRunner.TAG, runner.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
            } else {
                // The result's toString fills the second %s of the format.
                LogFactory.get().debug(WorkRunner.TAG, String.format("%s returned a %s result.", runner.workSpec.workerClassName, result));
                runner.result = result;
            }
        } catch (CancellationException e) {
            LogFactory.get().info(WorkRunner.TAG, workDescription + " was cancelled", e);
        } catch (InterruptedException | ExecutionException e) {
            LogFactory.get().error(WorkRunner.TAG, workDescription + " failed because it threw an exception/error", e);
        } finally {
            runner.onWorkFinished();
        }
    }

    /**
     * Case 28: holding the reference's monitor, stores the fetched id or null in it and then
     * notifies the thread waiting on that monitor. Calling notify requires holding that monitor,
     * which the synchronized block guarantees.
     */
    private final void fetchAppInstanceId() {
        AtomicReference reference = (AtomicReference) this.firstArg;
        synchronized (reference) {
            try {
                ServiceClient client = (ServiceClient) this.owner;
                MeasurementContext context = (MeasurementContext) client.context;
                MeasurementPrefs prefs = context.prefs;
                MeasurementContext.requireInitialized(prefs);
                // Without analytics-storage consent, the cached id in the identity tracker and in
                // prefs are both cleared, so no earlier id outlives the denial, and the waiter
                // receives null.
                if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    MeasurementLogger logger = context.logger;
                    MeasurementContext.requireLogger(logger);
                    logger.info.log("Analytics storage consent denied; will not get app instance id");
                    IdentityTracker identity = ((MeasurementContext) client.context).identity;
                    MeasurementContext.requireActive(identity);
                    identity.cachedAppInstanceId.set(null);
                    MeasurementPrefs clearedPrefs = context.prefs;
                    MeasurementContext.requireInitialized(clearedPrefs);
                    clearedPrefs.appInstanceId.setValue(null);
                    reference.set(null);
                } else {
                    MeasurementService service = client.service;
                    if (service != null) {
                        // The service's answer is stored even when null; only a non-null id is
                        // cached in the tracker and prefs.
                        reference.set(service.getAppInstanceId((AppMetadata) this.secondArg));
                        String appInstanceId = (String) reference.get();
                        if (appInstanceId != null) {
                            IdentityTracker identity = ((MeasurementContext) client.context).identity;
                            MeasurementContext.requireActive(identity);
                            identity.cachedAppInstanceId.set(appInstanceId);
                            MeasurementPrefs storedPrefs = context.prefs;
                            MeasurementContext.requireInitialized(storedPrefs);
                            storedPrefs.appInstanceId.setValue(appInstanceId);
                        }
                        // Runs after any successful service call, including one that returned no
                        // id.
                        client.onServiceUsed();
                    } else {
                        // With no service connected, the reference is not written and keeps the
                        // value it already held when the waiter is woken.
                        MeasurementLogger logger = context.logger;
                        MeasurementContext.requireLogger(logger);
                        logger.error.log("Failed to get app instance id");
                    }
                }
            } catch (RemoteException e) {
                MeasurementLogger logger = ((MeasurementContext) ((ServiceClient) this.owner).context).logger;
                MeasurementContext.requireLogger(logger);
                logger.error.logValue(e, "Failed to get app instance id");
            } finally {
                // Wake the thread waiting for the id, whatever the outcome
                ((AtomicReference) this.firstArg).notify();
            }
        }
    }

    /**
     * Dispatches on caseId. Every case returns right after its work, so none falls through into
     * the next.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0: {
                Object result = null;
                try {
                    // The callable runs on the current thread; only its result is posted to the
                    // Handler's thread.
                    result = ((BackgroundCallable) this.firstArg).call();
                } catch (Exception e) {
                    // a failed call hands null to the callback
                }
                // The callback and the result, which is null after a failure, are wrapped in a
                // TaskRunner of kind 9 and posted to the Handler in owner.
                ResultCallback callback = (ResultCallback) this.secondArg;
                ((Handler) this.owner).post(new TaskRunner(9, callback, result, false));
                return;
            }
            case 1: {
                MemeGridAdapter2 adapter = (MemeGridAdapter2) this.owner;
                Meme2 meme = (Meme2) this.firstArg;
                // The current thread's id is compared with the holder's itemId below. The bitmap
                // is delivered only when they match, so a holder whose itemId changed during the
                // load receives nothing.
                long id = Thread.currentThread().getId();
                try {
                    // Decoded scaled against a target of 256 to keep the grid thumbnail small.
                    Bitmap bitmap = IntentHelper.decodeFileScaled(256, meme.filePath);
                    int rotation = ImageUtils.getExifRotationFromPath(meme.filePath);
                    if (rotation != 0 && bitmap != null) {
                        // The rotated copy replaces the original, which is recycled at once to
                        // free its pixels. Rotation 0 or a failed decode (null) skips this step.
                        Bitmap rotated = ImageUtils.rotateBitmap(bitmap, rotation);
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                    // Only deliver if the view holder still waits for this load
                    if (((MemeViewHolder2) this.secondArg).itemId == id) {
                        // The delivery runs on the UI thread as BitmapDelivery kind 8 and carries
                        // the id for a final match there.
                        adapter.activity.runOnUiThread(new BitmapDelivery(this, id, bitmap, 8));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Case 2: the same load, rotate and match as case 1, for the saved-memes list,
            // delivered as kind 9 through the fragment's activity.
            case 2: {
                MemeSavedAdapter adapter = (MemeSavedAdapter) this.owner;
                Meme2 meme = (Meme2) this.firstArg;
                long id = Thread.currentThread().getId();
                try {
                    Bitmap bitmap = IntentHelper.decodeFileScaled(256, meme.filePath);
                    int rotation = ImageUtils.getExifRotationFromPath(meme.filePath);
                    if (rotation != 0 && bitmap != null) {
                        Bitmap rotated = ImageUtils.rotateBitmap(bitmap, rotation);
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                    if (((SavedMemeViewHolder) this.secondArg).itemId == id) {
                        ((SavedMemeListFragment) adapter.host).activity.runOnUiThread(new BitmapDelivery(this, id, bitmap, 9));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 3: {
                // Case 3: once the save is done, the progress indicator is dismissed, the file in
                // firstArg is registered with MediaScanHelper, a short toast shows the absolute
                // path of the file in secondArg, and the activity is scheduled to close with a
                // null delay.
                System.gc();
                SavedMemeViewActivity activity = ((SavedMemeSaveListener) this.owner).activity;
                activity.dismissProgress();
                new MediaScanHelper(activity.context, (File) this.firstArg);
                StringBuilder builder = ArrayFactory.stringBuilderOf(activity.getString(R.string.savedToPath) + " ");
                String message = StringConcat.appendAbsolutePath((File) this.secondArg, builder);
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
                activity.scheduleClose(null);
                return;
            }
            case 4: {
                // Case 4: the share target's icon is loaded on this thread and delivered only if
                // the holder still carries this thread's id.
                long id = Thread.currentThread().getId();
                ResolveInfo resolveInfo = ((ShareAppItem) this.firstArg).resolveInfo;
                ShareAppHost host = ((ShareAppAdapter) this.owner).host;
                Drawable icon = resolveInfo.loadIcon(((Activity) host.activity).getPackageManager());
                if (((ShareAppViewHolder) this.secondArg).itemId == id) {
                    ((Activity) host.activity).runOnUiThread(new BitmapDelivery(this, id, icon, 10));
                }
                return;
            }
            case 5: {
                System.gc();
                // Case 5: like case 3, but the toast is long and centered and the close is
                // scheduled for 2000 ms.
                ShareSaveBorderActivity activity = ((BorderSaveListener) this.owner).activity;
                activity.dismissProgress();
                new MediaScanHelper(activity.context, (File) this.firstArg);
                StringBuilder builder = ArrayFactory.stringBuilderOf(activity.getString(R.string.savedToPath) + " ");
                String message = StringConcat.appendAbsolutePath((File) this.secondArg, builder);
                Toast toast = Toast.makeText(activity.context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                activity.scheduleClose(2000L);
                return;
            }
            case 6: {
                TaskRunner taskRunner = (TaskRunner) this.owner;
                // Case 6: scans the file and shows the saved path, but leaves progress and closing
                // to the caller.
                new MediaScanHelper(((ShareSavePngActivity) taskRunner.target).context, (File) this.firstArg);
                StringBuilder builder = ArrayFactory.stringBuilderOf(((ShareSavePngActivity) taskRunner.target).getString(R.string.savedToPath) + " ");
                String message = StringConcat.appendAbsolutePath((File) this.secondArg, builder);
                Toast.makeText(((ShareSavePngActivity) taskRunner.target).context, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 7:
                ((CallbackHolder) this.firstArg).registry.register((String) this.secondArg, (DialogDismisser) this.owner);
                return;
            case 8: {
                Uri uri = (Uri) this.firstArg;
                File file = (File) this.secondArg;
                StickerActivity03 activity = (StickerActivity03) this.owner;
                // When the content cannot be copied into the file, a DelayedUiTask of kind 24 runs
                // on the UI thread and no crop is attempted.
                if (FileCopier.copyUriToFile(uri, file, activity.context)) {
                    // Crop size by buffer multiplier and the HQ setting: 1 gives 512, or 1024 with
                    // HQ; 2 gives 1024, or 2048 with HQ; 3 or more gives 2048, or 4096 with HQ. A
                    // multiplier below 1 goes through the else branch, is neither 2 nor 3 or more,
                    // and stays at 2048.
                    int maxSize = 512;
                    try {
                        // Crop size depends on the device class and the HQ sticker setting
                        int bufferMultiplier = CommonUtils.getBufferMultiplier();
                        if (bufferMultiplier == 1) {
                            if (PrefsHelper.isCustomStickerHq(activity.context)) {
                                maxSize = 1024;
                            }
                        } else {
                            maxSize = 2048;
                            if (bufferMultiplier != 2) {
                                if (bufferMultiplier >= 3 && PrefsHelper.isCustomStickerHq(activity.context)) {
                                    maxSize = 4096;
                                }
                            } else if (!PrefsHelper.isCustomStickerHq(activity.context)) {
                                maxSize = 1024;
                            }
                        }
                        Log.i("StickerActivity03", "resizeImageForCrop maxSize " + maxSize);
                        Bitmap bitmap = ImageUtils.decodeScaledRotated(0, maxSize, file.getAbsolutePath());
                        int rotation = ImageUtils.getExifRotationFromPath(file.getAbsolutePath());
                        if (rotation != 0 && bitmap != null) {
                            Bitmap rotated = ImageUtils.rotateBitmap(bitmap, rotation);
                            bitmap.recycle();
                            bitmap = rotated;
                        }
                        // A null bitmap from a failed decode throws here, and the catch below
                        // reports it through StickerUiTask.
                        boolean hasAlpha = bitmap.hasAlpha();
                        Log.i("StickerActivity03", "hasAlpha: " + hasAlpha);
                        String cacheDir = ImageUtils.cropCacheDir(activity.context);
                        File dir = new File(cacheDir);
                        // mkdirs creates the whole cache path. Old crop files are then removed so
                        // the directory does not keep growing.
                        dir.mkdirs();
                        FileHelper.deleteOldFiles(dir);
                        // A random UUID with its hyphens removed gives a 32-character hex name
                        // with no extension, so crops never reuse an earlier file.
                        String fileName = UUID.randomUUID().toString().replace("-", "");
                        File cropFile = new File(cacheDir, fileName);
                        ImageUtils.saveBitmapAsPng(bitmap, cropFile);
                        bitmap.recycle();
                        // The crop file and its alpha flag go to the UI thread as CollageHolder
                        // kind 4; the bitmap was already recycled because the file is what gets
                        // used.
                        activity.runOnUiThread(new CollageHolder(4, activity, cropFile, hasAlpha));
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new StickerUiTask(activity, 1));
                    }
                } else {
                    activity.runOnUiThread(new DelayedUiTask(this, 24));
                }
                return;
            }
            case 9: {
                // Case 9: writes a custom sticker thumbnail once, holding the FileInfo's monitor
                // so it cannot overlap case 10 reading the same thumbnail.
                FileInfo fileInfo = (FileInfo) this.owner;
                Context context = (Context) this.firstArg;
                Bitmap bitmap = (Bitmap) this.secondArg;
                synchronized (fileInfo) {
                    try {
                        File dir = new File(ImageUtils.customStickersThumbnailsDir(context));
                        if (!dir.exists()) {
                            // mkdir creates only the last directory level, so the parent path must
                            // already exist.
                            dir.mkdir();
                        }
                        File file = new File(dir, fileInfo.fileName);
                        // An existing thumbnail is never overwritten; the first version written is
                        // kept.
                        if (!file.exists()) {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so the quality value 90 has no effect on the
                                // output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                                fileOutputStream.flush();
                            } finally {
                                // The stream is closed even when compress or flush throws.
                                fileOutputStream.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 10: {
                // Case 10: reads the cached thumbnail under the same FileInfo monitor that case 9
                // writes under, so a half-written file is not read.
                long id = Thread.currentThread().getId();
                FileInfo fileInfo = (FileInfo) this.firstArg;
                Activity activity = ((CustomStickerAdapter) this.owner).activity;
                Bitmap bitmap = null;
                synchronized (fileInfo) {
                    try {
                        File dir = new File(ImageUtils.customStickersThumbnailsDir(activity));
                        File file = new File(dir, fileInfo.fileName);
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fall back to rendering when no cached thumbnail could be read
                    if (bitmap == null) {
                        // Rendering through loadBitmap covers both a missing file and one that
                        // failed to decode.
                        bitmap = fileInfo.loadBitmap(activity);
                    }
                }
                if (((CustomStickerViewHolder) this.secondArg).itemId == id) {
                    ((CustomStickerAdapter) this.owner).activity.runOnUiThread(new BitmapDelivery(this, id, bitmap, 11));
                }
                return;
            }
            case 11: {
                // Case 11: the same write-once thumbnail cache as case 9, for regular stickers in
                // their own cache directory, locked on the sticker object.
                Callback2 sticker = (Callback2) this.owner;
                Context context = (Context) this.firstArg;
                Bitmap bitmap = (Bitmap) this.secondArg;
                synchronized (sticker) {
                    try {
                        File dir = new File(ImageUtils.stickerThumbnailsCacheDir(context));
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        File file = new File(dir, sticker.fileName);
                        if (!file.exists()) {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 12: {
                Activity activity = (Activity) this.firstArg;
                // Case 12 exports a sticker as a PNG: 256 px when the buffer multiplier is 1 or
                // less, otherwise 512 px; custom stickers use their own renderer.
                int size = 512;
                try {
                    Callback2 sticker = (Callback2) this.secondArg;
                    if (CommonUtils.getBufferMultiplier() <= 1) {
                        size = 256;
                    }
                    Bitmap bitmap = sticker.isCustom ? sticker.renderCustomBitmap(size, activity) : sticker.renderBitmap(size, activity);
                    // The timestamp in the name separates exports. An existing file with the same
                    // name is deleted before writing.
                    String fileName = "ExportImage" + FileNameUtils.timestamp() + ".png";
                    File dir = FileCopier.makeDirs(ImageUtils.memeImagesDir(activity));
                    FileHelper.deleteOldFiles(dir);
                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                    bitmap.recycle();
                    // The UI step, StickerEraserRunnable of kind 18 carrying the file name, is
                    // posted only while the activity is alive.
                    if (!activity.isDestroyed()) {
                        activity.runOnUiThread(new StickerEraserRunnable(18, this, fileName));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Callback3 callback = (Callback3) this.owner;
                    CallbackRef callbackRef = ((StickerExportListener) callback.listener).callbackRef;
                    if (!((StickerExportDialog) callbackRef.target).activity.isDestroyed()) {
                        ((StickerExportDialog) callbackRef.target).activity.runOnUiThread(new DelayedUiTask(callback, 28));
                    }
                }
                return;
            }
            case 13: {
                // Case 13: if a spec is returned for the id in secondArg and it has constraints,
                // it is added to both tracking collections under the tracker's lock.
                WorkSpec workSpec = ((WorkDatabase) this.firstArg).n().l((String) this.secondArg);
                if (workSpec != null && workSpec.hasConstraints()) {
                    synchronized (((ConstraintTracker) this.owner).lock) {
                        ((ConstraintTracker) this.owner).trackedById.put((String) this.secondArg, workSpec);
                        ((ConstraintTracker) this.owner).tracked.add(workSpec);
                        ConstraintTracker tracker = (ConstraintTracker) this.owner;
                        // The controller receives the whole tracked collection rather than the one
                        // new spec, so it always sees the full current set.
                        tracker.controller.replace(tracker.tracked);
                    }
                }
                return;
            }
            case 14: {
                long id = Thread.currentThread().getId();
                MemeColor memeColor = (MemeColor) this.firstArg;
                Activity activity = ((ColorAdapter) this.owner).activity;
                Bitmap result = null;
                // Case 14: custom entries decode their template image from assets; plain colors
                // get a 256 by 256 bitmap filled with the color.
                if (memeColor.custom) {
                    // First pass reads only the bounds to pick a sample size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try {
                        InputStream stream = activity.getResources().getAssets().open("templates/" + memeColor.customName);
                        Bitmap bounds = BitmapFactory.decodeStream(stream, null, options);
                        int inSampleSize = 1;
                        // The sample size is taken from the bounds for a target of 256; a result
                        // below 1 is replaced by 1. For example, a sample size of 4 decodes the
                        // image at a quarter of its width and height.
                        int calculated = IntentHelper.calculateInSampleSize(options, 256);
                        if (calculated >= 1) {
                            inSampleSize = calculated;
                        }
                        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                        if (bounds != null) {
                            bounds.recycle();
                        }
                        decodeOptions.inJustDecodeBounds = false;
                        decodeOptions.inSampleSize = inSampleSize;
                        stream.close();
                        // The asset is reopened because the bounds pass has already consumed the
                        // first stream.
                        stream = activity.getResources().getAssets().open("templates/" + memeColor.customName);
                        result = BitmapFactory.decodeStream(stream, null, decodeOptions);
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                    result = bitmap;
                    new Canvas(bitmap).drawColor(memeColor.colorInt);
                }
                if (((ColorViewHolder) this.secondArg).itemId == id) {
                    activity.runOnUiThread(new BitmapDelivery(this, id, result, 13));
                }
                return;
            }
            case 15:
                ViewAnimations.prepare((View) this.firstArg, (DialogDismisser) this.secondArg);
                ((ValueAnimator) this.owner).start();
                return;
            case 16: {
                EventDispatcher future = (EventDispatcher) this.secondArg;
                WorkRunner runner = (WorkRunner) this.owner;
                try {
                    ((ListenableFuture) this.firstArg).get();
                    LogFactory.get().debug(WorkRunner.TAG, "Starting work for " + runner.workSpec.workerClassName);
                    // The started work's future is both kept on the runner and linked to the
                    // future in secondArg, so that future completes with the worker's own result.
                    future.setFuture(runner.innerFuture = runner.worker.startWork());
                } catch (Throwable e) {
                    // Any throwable, including one from the prerequisite future or from startWork,
                    // completes the future in secondArg with that exception.
                    future.setException(e);
                }
                return;
            }
            case 17:
                finishWorkResult();
                return;
            case 18: {
                LifecycleDelegate delegate = (LifecycleDelegate) this.firstArg;
                ViewState viewState = (ViewState) this.owner;
                // Replay the lifecycle steps the host has already passed
                if (viewState.count > 0) {
                    Bundle bundle = (Bundle) viewState.extra;
                    // The saved state is looked up under the key in secondArg; with no saved
                    // bundle, onCreate receives null.
                    delegate.onCreate(bundle != null ? bundle.getBundle((String) this.secondArg) : null);
                }
                if (viewState.count >= 2) {
                    delegate.onStart();
                }
                if (viewState.count >= 3) {
                    delegate.onResume();
                }
                if (viewState.count >= 4) {
                    delegate.onStop();
                }
                if (viewState.count >= 5) {
                    delegate.onDestroy();
                }
                return;
            }
            case 19:
                // Cases 19 to 21 pass the wrapper, the params and the listener to the wrapper's
                // static handlers, in that order.
                BillingClientWrapper.handleQueryRequest((BillingClientWrapper) this.firstArg, (QueryParams) this.secondArg, (QueryListener) this.owner);
                return;
            case 20:
                BillingClientWrapper.handlePurchaseQuery((BillingClientWrapper) this.firstArg, (PurchaseQueryParams) this.secondArg, (PurchaseQueryListener) this.owner);
                return;
            case 21:
                BillingClientWrapper.handleRequest((BillingClientWrapper) this.firstArg, (RequestParams) this.secondArg, (XChaCha20Poly1305Format) this.owner);
                return;
            case 22: {
                Bundle bundle = (Bundle) this.secondArg;
                HpoaClient client = (HpoaClient) this.firstArg;
                SessionCallback sessionCallback = (SessionCallback) this.owner;
                try {
                    HpoaConnection connection = client.connection;
                    HpoaService service = (HpoaService) connection.service;
                    // With no bound service, nothing is sent and the session callback is never
                    // invoked.
                    if (service != null) {
                        zza proxy = (PlayCoreBinderProxy) service;
                        Parcel parcel = proxy.zza();
                        // The bundle is written to the parcel before the callback, and the filled
                        // parcel is passed to zzb with code 1.
                        com.google.android.gms.internal.playcore_hsdp.zzc.zzc(parcel, bundle);
                        com.google.android.gms.internal.playcore_hsdp.zzc.zzd(parcel, sessionCallback);
                        proxy.zzb(1, parcel);
                    }
                } catch (RemoteException e) {
                    // A remote failure is only logged, as a failed startSession call, and is not
                    // reported to the callback.
                    Log.e("HpoaClientImpl", "Failed to call hpoaService.startSession", e);
                }
                return;
            }
            case 23:
                routeEvent();
                return;
            case 24:
                applyEesToEvent();
                return;
            case 25:
                queueEvent();
                return;
            case 26:
                routeConsentEvent();
                return;
            case 27:
                handleQueuedBatch();
                return;
            case 28:
                fetchAppInstanceId();
                return;
            // Default case: the same consent check and id fetch as case 28, except that the id is
            // returned through the result delivery to the listener in secondArg instead of through
            // a reference. Here the AppMetadata comes from firstArg.
            default: {
                zzcs listener = (zzcs) this.secondArg;
                ServiceClient client = (ServiceClient) this.owner;
                String appInstanceId = null;
                try {
                    MeasurementContext context = (MeasurementContext) client.context;
                    MeasurementPrefs prefs = context.prefs;
                    MeasurementLogger logger = context.logger;
                    MeasurementContext.requireInitialized(prefs);
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        MeasurementContext.requireLogger(logger);
                        logger.info.log("Analytics storage consent denied; will not get app instance id");
                        IdentityTracker identity = context.identity;
                        MeasurementContext.requireActive(identity);
                        identity.cachedAppInstanceId.set(null);
                        MeasurementContext.requireInitialized(prefs);
                        prefs.appInstanceId.setValue(null);
                    } else {
                        MeasurementService service = client.service;
                        if (service != null) {
                            // Only a non-null id is cached in the tracker and prefs, but whatever
                            // was returned is delivered.
                            appInstanceId = service.getAppInstanceId((AppMetadata) this.firstArg);
                            if (appInstanceId != null) {
                                IdentityTracker identity = context.identity;
                                MeasurementContext.requireActive(identity);
                                identity.cachedAppInstanceId.set(appInstanceId);
                                MeasurementContext.requireInitialized(prefs);
                                prefs.appInstanceId.setValue(appInstanceId);
                            }
                            client.onServiceUsed();
                        } else {
                            MeasurementContext.requireLogger(logger);
                            logger.error.log("Failed to get app instance id");
                        }
                    }
                } catch (RemoteException e) {
                    MeasurementLogger logger = ((MeasurementContext) client.context).logger;
                    MeasurementContext.requireLogger(logger);
                    logger.error.logValue(e, "Failed to get app instance id");
                } finally {
                    // The listener always gets an answer, null when the id is unavailable
                    ResultDelivery delivery = ((MeasurementContext) client.context).resultDelivery;
                    MeasurementContext.requireInitialized(delivery);
                    // Runs in the finally block, so the listener is answered even after a
                    // RemoteException, in that case with null.
                    delivery.deliverString(appInstanceId, listener);
                }
                return;
            }
        }
    }
}
