package unnamed;

/**
 * Kind 2: the restore watchdog. If no answer has come after RESTORE_TIMEOUT_MS, the restore ends
 * as not restored, so the start-up never waits on the store for good.
 */
public class RestoreTask implements Runnable {
    public static final long RESTORE_TIMEOUT_MS = 8000;
    public final ChessPattern restore;
    public final int kind;

    public RestoreTask(ChessPattern restore, int kind) {
        this.restore = restore;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(RESTORE_TIMEOUT_MS);
        } catch (InterruptedException e) {
            return;
        }
        restore.onRestoreResult(false);
    }
}
