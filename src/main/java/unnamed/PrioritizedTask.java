/*
 * Runnable that runs its PendingTask through the owning TaskRunner, passing true, and orders
 * itself by priority.
 */
package unnamed;

public final class PrioritizedTask implements Comparable, Runnable {
    public final TaskRunner owner;
    public final PendingTask task;
    public final int priority;

    public PrioritizedTask(TaskRunner taskRunner, int i, PendingTask pendingTask) {
        this.priority = i;
        this.task = pendingTask;
        this.owner = taskRunner;
    }

    // higher priority sorts first
    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        // E.g. priority 5 compared with 2 gives 2 - 5 = -3, so the priority-5 task sorts first.
        return ((PrioritizedTask) other).priority - this.priority;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.runTask(this.task, true);
    }
}
