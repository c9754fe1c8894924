/*
 * Thread named fonts-androidx that runs its target at background priority; the priority is set
 * inside run, so it applies to the new thread.
 */
package unnamed;

import android.os.Process;

public final class FontThread extends Thread {

    public final int priority;

    public FontThread(Runnable target) {
        super(target, "fonts-androidx");
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(this.priority);
        super.run();
    }
}
