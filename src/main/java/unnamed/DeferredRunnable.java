/*
 * Runs one of two deferred operations on a TaskOwner: kind 0 deactivates the owner, and any other
 * kind releases it.
 */
package unnamed;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final TaskOwner owner;

    public DeferredRunnable(TaskOwner owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0: {
                this.owner.setActive(false);
                return;
            }
            default: {
                this.owner.release();
                return;
            }
        }
    }
}
