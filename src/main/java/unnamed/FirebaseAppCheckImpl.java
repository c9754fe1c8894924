/*
 * Sets up App Check state for one FirebaseApp. It checks the arguments and builds a token store
 * backed by persistent storage named after the app. It registers the application with
 * ActivityLifecycleRegistry and keeps the three executors. Finally it submits an IndexedRunnable
 * to the background executor, whose completion source backs initializationTask. The app is checked
 * as not deleted both before its context is read and again before lifecycle setup.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class FirebaseAppCheckImpl implements AppCheckProvider {
    public TokenListener listener;
    public final AppCheckTokenStore tokenStore;
    public final Executor blockingExecutor;
    public final Executor lightweightExecutor;
    public final Executor backgroundExecutor;
    public final Task initializationTask;
    public final TokenRefreshManager tokenRefreshManager;

    public FirebaseAppCheckImpl(FirebaseApp firebaseApp, ProviderInterface internalProvider, Executor blockingExecutor, Executor lightweightExecutor, Executor backgroundExecutor, ScheduledExecutorService liteExecutor) {
        FontUtils.checkNotNull(firebaseApp);
        FontUtils.checkNotNull(internalProvider);
        new ArrayList<>();
        new ArrayList<>();
        Object lock = AppCheckTokenStore.lock;
        firebaseApp.checkNotDeleted();
        Context applicationContext = firebaseApp.applicationContext;
        String appName = firebaseApp.getName();
        AppCheckTokenStore appCheckTokenStore = new AppCheckTokenStore();
        FontUtils.checkNotNull(applicationContext);
        FontUtils.checkNotEmpty(appName);
        // One store per app name. For example, an app named "myApp" uses
        // "com.google.firebase.appcheck.store.myApp", so different apps keep separate tokens.
        String storeName = "com.google.firebase.appcheck.store." + appName;
        PersistentStorage storage = new PersistentStorage(applicationContext, storeName, 1);
        // The storage is wrapped in a LazyProvider rather than assigned directly.
        appCheckTokenStore.lazyStorage = new LazyProvider(storage);
        this.tokenStore = appCheckTokenStore;
        firebaseApp.checkNotDeleted();
        new ActivityCallbacks(this, lightweightExecutor, liteExecutor);
        new TokenRefreshManager(6);
        new BackoffPolicy(19);
        // The application context must be an Application instance, or this cast throws.
        ActivityLifecycleRegistry.initialize((Application) applicationContext.getApplicationContext());
        ActivityLifecycleRegistry.listeners.addListener(new EmptyBooleanListener());
        this.blockingExecutor = blockingExecutor;
        this.lightweightExecutor = lightweightExecutor;
        this.backgroundExecutor = backgroundExecutor;
        TaskCompletionSource source = new TaskCompletionSource<>();
        // The same source is handed to the runnable, so initializationTask reflects whatever that
        // runnable sets on it.
        backgroundExecutor.execute(new IndexedRunnable(10, this, source));
        this.initializationTask = source.getTask();
        this.tokenRefreshManager = new TokenRefreshManager(6);
    }
}
