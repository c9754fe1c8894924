// Stand-in for the obfuscated SDK core's start-up task (not served here). The SDK itself is
// absent, so the task only records that the core was started.
package unnamed;

public class CoreTask implements Runnable {
    public final ServiceCore core;
    public final int kind;

    public CoreTask(ServiceCore core, int kind) {
        this.core = core;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (core) {
            core.startedTasks++;
        }
    }
}
