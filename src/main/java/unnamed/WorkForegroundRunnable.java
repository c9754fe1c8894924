/*
 * Decides whether a worker gets a foreground step before it runs. For an expedited work spec, when
 * VersionUtils.isBackgroundRestricted() returns false, it executes a type 0 WorkForegroundTask on
 * the task executor. It then registers a type 1 task as a listener on the same local future, run
 * on that executor. In that branch this.future is not set here: the two tasks receive this
 * runnable and the local future. In every other case this.future is completed with null at once.
 */
package unnamed;

import android.content.Context;

import androidx.work.ListenableWorker;

public final class WorkForegroundRunnable implements Runnable
{
    public static final String TAG = WorkLogger.create("WorkForegroundRunnable");
    /**
     * Completed with null directly by run when the expedited branch is not taken.
     */
    public final EventDispatcher future = new EventDispatcher();
    public final Context context;
    public final WorkSpecRecord workSpec;
    public final ListenableWorker worker;
    public final ForegroundNotifier foregroundUpdater;
    public final WorkTaskRunner taskExecutor;
    
    public WorkForegroundRunnable(final Context context, final WorkSpecRecord workSpec, final ListenableWorker worker, final ForegroundNotifier foregroundUpdater, final WorkTaskRunner taskExecutor) {
        this.context = context;
        this.workSpec = workSpec;
        this.worker = worker;
        this.foregroundUpdater = foregroundUpdater;
        this.taskExecutor = taskExecutor;
    }
    
    @Override
    public final void run() {
        if (this.workSpec.expedited && !VersionUtils.isBackgroundRestricted()) {
            final EventDispatcher future = new EventDispatcher();
            final WorkTaskRunner taskExecutor = this.taskExecutor;
            ((OrderedExecutor)taskExecutor.executor).execute(new WorkForegroundTask(this, future, 0));
            future.addListener(new WorkForegroundTask(this, future, 1), (OrderedExecutor)taskExecutor.executor);
            return;
        }
        this.future.set(null);
    }
}
