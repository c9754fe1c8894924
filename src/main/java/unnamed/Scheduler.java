/*
 * Contract for posting a runnable after a delay in milliseconds, plus a no-argument cancel.
 */
package unnamed;

public interface Scheduler {
    void postDelayed(Runnable runnable, long delayMillis);

    void cancel();
}
