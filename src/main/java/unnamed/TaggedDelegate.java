/*
 * Implements many unrelated callback interfaces in one class, each method casting the stored
 * thisArg to the type its callback needs, with type choosing the branch where one method serves
 * several targets. The constructors set both fields together, so a method works only on instances
 * built with a matching target; calling openDrawer on one whose target is not a DrawerLayout
 * throws ClassCastException. The Looper-backed instance is a lazily created shared instance
 * guarded by LOCK. The OutputWriter constructor links writer and delegate both ways so nested
 * messages flow back through serializeField and writeWithLength.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.google.android.gms.internal.mlkit_common.zza;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.appbar.AppBarLayout;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.gif.ui.GifViewActivity;
import com.obletix.memegen6source.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public final class TaggedDelegate implements InsetsCallback, DialogManager, ActivityPauseCallback, CallbackHost, TimeoutCallback, WriteCallback, ColorChangeCallback, ColorPickerActions, KeyResolver2, AvstParser, AvstParser2, PAGAppOpenAdInteractionListener, ViewCallback {
    /**
     * Created on the first getInstance call; read and assigned only while holding LOCK.
     */
    public static TaggedDelegate instance;
    public static final Object LOCK = new Object();
    /**
     * Target the callbacks act on; its runtime class depends on the constructor used, and methods
     * cast it without checking.
     */
    public final Object thisArg;
    /**
     * Read only by createDelegate and handleSelection to choose a branch; other methods ignore it.
     */
    public final int type;

    @Override
    public void onAdClicked() {
        dramerex.vv1 callback = ((AppOpenAdPresenter) this.thisArg).callback;
        // With no callback on the presenter the click is dropped without effect.
        if (callback != null) {
            callback.reportAdClicked();
        }
    }

    @Override
    public final void onAdDismissed() {
        AppOpenAdPresenter appOpenAdPresenter = (AppOpenAdPresenter) this.thisArg;
        dramerex.vv1 callback = appOpenAdPresenter.callback;
        if (callback != null) {
            dramerex.gp3 ad2 = callback.a.a();
            // Work is launched only for a non-null ad; otherwise dismissal does nothing.
            if (ad2 != null) {
                AdCoroutines.launch(new dramerex.ap3(ad2, null, 1));
            }
        }
    }

    @Override
    public final void onAdShowed() {
        AppOpenAdPresenter appOpenAdPresenter = (AppOpenAdPresenter) this.thisArg;
        dramerex.vv1 callback = appOpenAdPresenter.callback;
        if (callback != null) {
            callback.onAdOpened();
            appOpenAdPresenter.callback.reportAdImpression();
        }
    }

    public TaggedDelegate(Object thisArg, int type) {
        this.type = type;
        this.thisArg = thisArg;
    }

    // Lazily creates the shared instance backed by a dedicated background looper.
    public static TaggedDelegate getInstance() {
        TaggedDelegate result;
        synchronized (LOCK) {
            if (instance == null) {
                HandlerThread thread = new HandlerThread("MLHandler", 9);
                thread.start();
                // getLooper waits until the started thread has prepared its looper, which is why
                // start() must come first.
                Looper looper = thread.getLooper();
                instance = new TaggedDelegate(looper);
            }
            result = instance;
        }
        return result;
    }

    public static Task callAsync(Callable callable) {
        TaskCompletionSource source = new TaskCompletionSource<>();
        // The completion source is handed to the runnable and its Task is returned at once,
        // without waiting for the callable to run on the shared executor.
        CompletionRunnable runnable = new CompletionRunnable(14, callable, source);
        SharedExecutor.INSTANCE.execute(runnable);
        return source.getTask();
    }

    @Override
    public AssetFetcher openAsset(AssetManager assetManager, String assetPath) {
        return new AssetFileFetcher(assetManager, assetPath, 0);
    }

    @Override
    public LoaderDelegate createDelegate(ServiceRegistry serviceRegistry) {
        int i = this.type;
        Object obj = this.thisArg;
        // Type 3 expects an AssetManager target and type 13 a ConfigHolder; every other type falls
        // to the default and casts to MultiTypeHolder2. For example, new TaggedDelegate(13) holds
        // ConfigHolder(7) and yields a HolderLoader.
        switch (i) {
            case 3:
                return new AssetLoader(0, (AssetManager) obj, this);
            case 13:
                return new HolderLoader((ConfigHolder) obj, 1);
            default:
                return new TargetLoader((MultiTypeHolder2) obj);
        }
    }

    @Override
    public boolean openDrawer(View drawerView) {
        boolean opened = false;
        DrawerLayout drawerLayout = (DrawerLayout) this.thisArg;
        if (DrawerLayout.l(drawerView)) {
            int lockMode = drawerLayout.g(drawerView);
            // Returns true only when the static check passes and the mode is not 2, after acting
            // on the layout; otherwise nothing changes.
            if (lockMode != 2) {
                drawerLayout.b(drawerView, true);
                opened = true;
            }
        }
        return opened;
    }

    @Override
    public final void handleSelection(String fileName, boolean alsoSaveGallery) {
        int i = this.type;
        Object obj = this.thisArg;
        // Type 6 saves from the news screen. Every other type treats the target as the GIF viewer,
        // starts only its background task and ignores alsoSaveGallery.
        switch (i) {
            case 6:
                BreakingNewsActivity02 breakingNewsActivity02 = (BreakingNewsActivity02) obj;
                breakingNewsActivity02.beginSave();
                new Thread(new NewThreadTask(breakingNewsActivity02, fileName, 0)).start();
                PrefsHelper.setAlsoSaveGallery(breakingNewsActivity02.context, alsoSaveGallery);
                // The gallery step is posted 100 ms later on the activity handler without waiting
                // for the save thread, so the two can overlap.
                if (alsoSaveGallery) {
                    breakingNewsActivity02.handler.postDelayed(new TaskRunnable4(10, this, fileName, false), 100L);
                    return;
                }
                return;
            default:
                GifViewActivity gifViewActivity = (GifViewActivity) obj;
                new Paint();
                new Thread(new BackgroundTask(21, gifViewActivity, fileName)).start();
                return;
        }
    }

    public void hideView(View view) {
        // A view with no parent keeps its visibility, but the listener receives 0 in both cases.
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
        }
        ((VisibilityListener) this.thisArg).onVisibilityChanged(0);
    }

    @Override
    public void startBackgroundWork() {
        ColorListHolder colorListHolder = ((DrawActivity) this.thisArg).colorListHolder;
        // refresh runs on the calling thread before the thread starts; Thread.start makes its
        // effects visible to the new thread.
        colorListHolder.refresh();
        new Thread(new ColorHolder(colorListHolder, 1)).start();
    }

    public void handleUncaughtException(AdapterHost adapterHost, Thread thread, Throwable th) {
        CrashController crashController = (CrashController) this.thisArg;
        // Holding the controller's monitor serializes crashes arriving from several threads, so
        // their reports are queued and awaited one at a time.
        synchronized (crashController) {
            String str = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", str, null);
            }
            AppHelpers.refreshSharedSession();
            long currentTimeMillis = System.currentTimeMillis();
            TaskQueue taskQueue = (TaskQueue) crashController.backgroundWorker.queue;
            CrashReportTask callable = new CrashReportTask(crashController, currentTimeMillis, th, thread, adapterHost);
            Task task;
            synchronized (taskQueue.lock) {
                // Under the queue lock the report is chained after the current tail and becomes
                // the new tail, so queued tasks run in order and later ones wait for this one.
                task = taskQueue.tail = taskQueue.tail.continueWithTask(taskQueue.executor, new RetryCallback(callable, 12));
            }
            try {
                // Blocks the crashing thread until the chained task finishes. A timeout is logged
                // as a settings timeout and any other exception is logged too; neither is
                // rethrown.
                TaskAwaiter.await(task);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e2) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2);
            }
        }
    }

    public final void animateAppearance(RecyclerView.ViewHolder viewHolder, CanvasOffset canvasOffset, CanvasOffset canvasOffset2) {
        RecyclerView recyclerView = (RecyclerView) this.thisArg;
        // Kept non-recyclable so the holder is not reused while its animation is pending.
        viewHolder.setIsRecyclable(false);
        DefaultAnimator animator = (DefaultAnimator) recyclerView.M;
        boolean runPending;
        // A move is animated only when a previous offset exists and differs from the new one.
        // Otherwise the view is set fully transparent and queued as a pending addition. Example:
        // (0,0) to (0,40) moves; a null or identical start queues an addition.
        if (canvasOffset != null && (canvasOffset.left != canvasOffset2.left || canvasOffset.top != canvasOffset2.top)) {
            int fromX = canvasOffset.left;
            int fromY = canvasOffset.top;
            int toX = canvasOffset2.left;
            int toY = canvasOffset2.top;
            runPending = animator.animateMove(viewHolder, fromX, fromY, toX, toY);
        }
        else {
            animator.resetAnimation(viewHolder);
            View view = viewHolder.itemView;
            view.setAlpha(0.0f);
            animator.pendingAdditions.add(viewHolder);
            runPending = true;
        }
        // animateMove may return false, so the follow-up call on the RecyclerView happens only
        // when something was queued.
        if (runPending) {
            recyclerView.Y();
        }
    }

    @Override
    public void requestNotificationPermission() {
        Activity activity = (Activity) this.thisArg;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putBoolean("updateNotificationBarShown", true);
        // commit writes the flag synchronously, so it is stored before the permission request is
        // made.
        edit.commit();
        PermissionUtils.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 2);
        AnalyticsHelper.logEvent(AnalyticsHelper.getTracker(activity), "AlertNotificationPerm", "AlertType", "yes");
    }

    @Override
    public void launchDrawActivity(ColorPickerRequest request) {
        DrawActivity drawActivity = (DrawActivity) this.thisArg;
        drawActivity.openForResult(request, 2002);
    }

    public final void animateChange(RecyclerView.ViewHolder viewHolder, CanvasOffset canvasOffset, CanvasOffset canvasOffset2) {
        DefaultAnimator animator;
        RecyclerView recyclerView = (RecyclerView) this.thisArg;
        recyclerView.c.m(viewHolder);
        recyclerView.h(viewHolder);
        viewHolder.setIsRecyclable(false);
        DefaultAnimator animator2 = (DefaultAnimator) recyclerView.M;
        int fromX = canvasOffset.left;
        int fromY = canvasOffset.top;
        View view = viewHolder.itemView;
        // A null target offset falls back to the view's current left and top.
        int left = canvasOffset2 == null ? view.getLeft() : canvasOffset2.left;
        int top = canvasOffset2 == null ? view.getTop() : canvasOffset2.top;
        boolean runPending;
        // Removed holders, and holders whose position is unchanged, are queued as pending removals
        // instead of moved. Example: (10,20) to (10,20) queues a removal; (10,20) to (10,60)
        // animates a move.
        if (viewHolder.isRemoved() || (fromX == left && fromY == top)) {
            animator2.resetAnimation(viewHolder);
            animator = animator2;
            animator.pendingRemovals.add(viewHolder);
            runPending = true;
        }
        else {
            // The view is laid out at its destination with its size kept, and animateMove then
            // receives the old coordinates to start from.
            view.layout(left, top, view.getWidth() + left, top + view.getHeight());
            animator = animator2;
            runPending = animator.animateMove(viewHolder, fromX, fromY, left, top);
        }
        if (runPending) {
            recyclerView.Y();
        }
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onInstallResult(int code, Object data) {
        String diagnosticCodeToString;
        // Code 9 shares the default branch with every unlisted code.
        switch (code) {
            case 1:
                diagnosticCodeToString = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                diagnosticCodeToString = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                diagnosticCodeToString = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                diagnosticCodeToString = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                diagnosticCodeToString = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                diagnosticCodeToString = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                diagnosticCodeToString = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                diagnosticCodeToString = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                diagnosticCodeToString = "";
                break;
            case 10:
                diagnosticCodeToString = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                diagnosticCodeToString = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only codes 6, 7 and 8 log at error level with data cast to Throwable, so for them data
        // must be a Throwable or null; other codes log at debug and ignore data. The code is
        // forwarded to the receiver in every case.
        if (!(code == 6 || code == 7 || code == 8)) {
            Log.d("ProfileInstaller", diagnosticCodeToString);
        }
        else {
            Log.e("ProfileInstaller", diagnosticCodeToString, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.thisArg).setResultCode(code);
    }

    @Override
    public void onProfileState(int i) {
        RenderContext renderContext = (RenderContext) this.thisArg;
        renderContext.selectedColor = i;
        renderContext.refreshSelection();
        ColorHistory.addRecentColorForType(i, 1);
        new Thread(new DispatchRunnable4(renderContext, 2)).start();
    }

    @Override
    public void onIapPurchaseState(int i) {
        TaggedHolder taggedHolder = (TaggedHolder) ((MultiTypeHolder2) this.thisArg).target;
        LogHelper.logValue(i, "checkRestoreIap purchaseState: ", "AutoProRestore");
        // Only state 2 counts as restored; any other state finishes the splash with false. Startup
        // continues in both cases, after finishSplash.
        if (i == 2) {
            taggedHolder.finishSplash(true);
            Log.i("AutoProRestore", "Iap restored");
        }
        else {
            taggedHolder.finishSplash(false);
        }
        ((SplashActivity) taggedHolder.first).continueStartup();
    }

    @Override
    public WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        AppBarLayout appBarLayout = (AppBarLayout) this.thisArg;
        // When the layout does not fit system windows the insets to store become null.
        WindowInsetsCompat insets = appBarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;
        // Objects.equals skips the relayout when equal insets arrive again. The incoming insets
        // are returned unchanged whether or not they were stored.
        if (!Objects.equals(appBarLayout.g, insets)) {
            appBarLayout.g = insets;
            appBarLayout.setWillNotDraw(!((appBarLayout.w != null) && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    public final void serializeField(int fieldNumber, Object value, FieldSchema schema) {
        OutputWriter writer = (OutputWriter) this.thisArg;
        SerializableMessage message = (SerializableMessage) value;
        // No size is written here; the body is bracketed by tags of type 3 and type 4 with the
        // same field number, using the adapter set by the OutputWriter constructor.
        writer.writeTag(fieldNumber, 3);
        schema.writeTo(message, writer.adapter);
        writer.writeTag(fieldNumber, 4);
    }

    public JSONObject readCachedSettings() {
        JSONObject jSONObject = null;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fileInputStream = null;
        try {
            File file = (File) this.thisArg;
            // A missing file logs at verbose level and returns null. Read or JSON parse failures
            // are logged and also return null, and finally always calls closeQuietly, with null if
            // the file was never opened.
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                jSONObject = new JSONObject(FlowUtils.readFully(fileInputStream));
            }
            else {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
            }
        }
        catch (Exception e2) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e2);
        }
        finally {
            FlowUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
        }
        return jSONObject;
    }

    public final void writeWithLength(int fieldNumber, Object value, FieldSchema schema) {
        SerializableMessage message = (SerializableMessage) value;
        OutputWriter writer = (OutputWriter) this.thisArg;
        writer.writeTag(fieldNumber, 2);
        // Type 2 is followed by the body's size as a varint, so the size is computed from the same
        // schema before writing. A 5-byte message writes tag, 5, then five bytes, with nested
        // fields routed back through this delegate.
        int size = message.getSerializedSize(schema);
        writer.writeVarint(size);
        schema.writeTo(message, this);
    }

    @Override
    public final Object resolve(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        ProviderSource providerSource = (ProviderSource) this.thisArg;
        // Providers are tried in this order, and any not installed is skipped.
        String[] providerArray = new String[]{"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList arrayList = new ArrayList();
        int n = providerArray.length;
        for (int i = 0; i < n; i++) {
            Provider provider = Security.getProvider(providerArray[i]);
            if (provider != null) {
                arrayList.add(provider);
            }
        }
        Exception curException = null;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Provider provider = (Provider) arrayList.get(i);
            try {
                // The first provider whose create succeeds is returned; a failure moves on to the
                // next provider.
                return providerSource.create(algorithm, provider);
            }
            catch (Exception e) {
                if (curException == null) {
                    curException = e;
                }
            }
        }
        // If no listed provider is installed or all fail, create runs with a null provider and its
        // exceptions reach the caller.
        return providerSource.create(algorithm, null);
    }

    public TaggedDelegate(EditText text) {
        type = 17;
        thisArg = new TextBinding(text);
    }

    public TaggedDelegate(Looper looper) {
        type = 1;
        thisArg = new zza(looper);
    }

    public TaggedDelegate(Set set) {
        this.type = 0;
        thisArg = new HashMap();
        // Maps each entry's type to its value; when two entries share a type, the one iterated
        // later wins, and that order depends on the set.
        for (ComponentEntry entry : (Set<ComponentEntry>) set) {
            ((HashMap) thisArg).put(entry.type, entry.value);
        }
    }

    public TaggedDelegate(OutputWriter writer) {
        super();
        type = 8;
        Checks.checkNotNull(writer, "output");
        thisArg = writer;
        // The writer points back at this delegate, so the adapter used by serializeField is this
        // same object.
        writer.adapter = this;
    }

    public TaggedDelegate(FileStore provider) {
        type = 7;
        // The settings file has a fixed name under the store's root directory, and
        // readCachedSettings reads it from there.
        thisArg = new File((File) provider.rootDir, "com.crashlytics.settings.json");
    }

    public TaggedDelegate(int i) {
        this.type = i;
        // Type 22 gets a MultiTypeHolder2 target and every other value a ConfigHolder(7), matching
        // the casts that createDelegate makes for those types.
        switch (i) {
            case 22:
                this.thisArg = new MultiTypeHolder2(27);
                return;
            default:
                this.thisArg = new ConfigHolder(7);
                return;
        }
    }
}
