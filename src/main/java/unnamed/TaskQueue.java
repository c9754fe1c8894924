/*
 * Holds an executor, a lock object, a list of pending items and a running flag that starts false.
 * The constructor throws if the executor is null and does not use the parent callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskQueue {
    public final Executor executor;
    public final Object lock;
    public final ArrayList pending;
    public boolean running;
    
    public TaskQueue(Executor executor, ReportCallback parent) {
        KotlinIntrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
        this.lock = new Object();
        this.pending = new ArrayList();
    }
}
