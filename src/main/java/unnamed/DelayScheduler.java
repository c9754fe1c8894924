/*
 * Declares running a runnable after a time, and delaying a continuation.
 */
package unnamed;

public interface DelayScheduler {
    kp0 schedule(long time, Runnable runnable, fc0 context);

    void delay(long time, rx continuation);
}
