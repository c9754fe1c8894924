// Stand-in for the obfuscated SDK core started in Google Play builds (not served here).
package unnamed;

public class ServiceCore {
    public final Worker worker = new Worker();
    /** Start-up jobs run so far (CoreTask). */
    public int startedTasks;

    public static class Worker {
        public final Object executor = new TaskExecutor();
    }
}
