/*
 * Executor that runs a submitted task during the next draw of the activity's decor view. execute
 * stores the task, then forces a redraw when the draw listener is registered; startListening adds
 * that listener once. When the listener is not registered, execute posts a DrawRunnable to the
 * next animation frame instead. onDraw runs and clears the task, and it stops listening once the
 * activity's TaskQueue reports finished, or, with nothing pending, once 10 seconds have passed
 * since construction. The listener itself is removed later, in run.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class DrawSyncExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {

    public Runnable pendingRunnable;
    public final ActTextView activity;
    public final long deadline;
    public boolean listening;

    public DrawSyncExecutor(ActTextView activity) {
        this.activity = activity;
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    public final void startListening(View view) {
        // The flag keeps the listener from being registered twice.
        if (!this.listening) {
            this.listening = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        KotlinIntrinsics.checkNotNullParameter(runnable, "runnable");
        // A task that has not run yet is replaced, not queued.
        this.pendingRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        KotlinIntrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        if (this.listening) {
            // invalidate must be called on the UI thread; other threads use postInvalidate.
            if (KotlinIntrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new DrawRunnable(this, 4));
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
            TaskQueue queue = (TaskQueue) this.activity.drawReporter.getValue();
            boolean finished;
            synchronized (queue.lock) {
                finished = queue.finished;
            }
            if (finished) {
                this.listening = false;
                // Removal is posted to run because an OnDrawListener may not be removed from
                // inside onDraw.
                this.activity.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > this.deadline) {
            this.listening = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
