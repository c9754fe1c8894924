/*
 * Loads a ConfigSnapshot from ConfigFileStorage once as a Task on the given executor and shares
 * that task between callers. getLoadTask starts a new load only when there is none or the last one
 * ended without success. readFromStorage returns a finished result at once and otherwise blocks
 * for up to five seconds. putInStorage writes on the same executor and then runs a continuation
 * with the snapshot.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ConfigCache {

    public static final HashMap instances = new HashMap<>();
    /**
     * Shared by every instance as the executor on which awaitTask's listeners run.
     */
    public static final CallbackExecutor threadPool = new CallbackExecutor(2);
    public final Executor executor;
    public final ConfigFileStorage storage;
    /**
     * Null until the first getLoadTask call; it is read and replaced only while holding this
     * object's lock.
     */
    public Task loadTask;

    public ConfigCache(Executor executor, ConfigFileStorage storage) {

        this.executor = executor;
        this.storage = storage;
        this.loadTask = null;
    }

    /**
     * Registers the same callbacks for success, failure and cancel. The wait ends early only when
     * the latch held in callbacks.owner is released, so a task that settles in none of those ways
     * times out.
     */
    public static Object awaitTask(Task task) throws InterruptedException, ExecutionException, TimeoutException {

        TimeUnit timeUnit = TimeUnit.SECONDS;
        ActivityCallbacks callbacks = new ActivityCallbacks(10);
        CallbackExecutor threadPool = ConfigCache.threadPool;
        task.addOnSuccessListener(threadPool, callbacks);
        task.addOnFailureListener(threadPool, callbacks);
        task.addOnCanceledListener(threadPool, callbacks);
        // On timeout the task keeps running and may still finish later; the caller just gets
        // TimeoutException.
        if (((CountDownLatch) callbacks.owner).await(5, timeUnit)) {
            if (task.isSuccessful()) {
                return task.getResult();
            }
            // Covers both failure and cancel, so the cause passed in may be null for a cancelled
            // task.
            throw new ExecutionException(task.getException());
        }
        throw new TimeoutException("Task await timed out.");
    }

    public final synchronized Task getLoadTask() {

        Task task = this.loadTask;
        // A task that is still running or has succeeded is reused. A failed or cancelled one is
        // replaced, so the next read retries the load.
        if (task == null || (task.isComplete() && !this.loadTask.isSuccessful())) {
            Executor executor = this.executor;
            ConfigFileStorage configStorage = this.storage;
            this.loadTask = Tasks.call(executor, new DispatchCallable(configStorage, 0));
        }
        return this.loadTask;
    }

    public final ConfigSnapshot readFromStorage() {

        // Fast path under the lock: a load that already succeeded is returned without waiting.
        synchronized (this) {
            Task task = this.loadTask;
            if (task != null && task.isSuccessful()) {
                return (ConfigSnapshot) this.loadTask.getResult();
            }
        }
        // Any wait failure is logged and turned into a null return, so callers must handle null.
        try {
            Task loadTask = getLoadTask();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            return (ConfigSnapshot) awaitTask(loadTask);
        } catch (InterruptedException e) {
            Log.d("FirebaseRemoteConfig", "Reading from storage file failed.", e);
            return null;
        } catch (ExecutionException e2) {
            Log.d("FirebaseRemoteConfig", "Reading from storage file failed.", e2);
            return null;
        } catch (TimeoutException e3) {
            Log.d("FirebaseRemoteConfig", "Reading from storage file failed.", e3);
            return null;
        }
    }

    public final Task putInStorage(ConfigSnapshot snapshot) {

        StorageWriteCallable writeCallable = new StorageWriteCallable(0, this, snapshot);
        Executor executor = this.executor;
        Task task = Tasks.call(executor, writeCallable);
        // The continuation runs only after the write succeeds; a failed write is passed through as
        // the returned task's failure.
        return task.onSuccessTask(executor, new CacheUpdateContinuation(4, this, snapshot));
    }


}
