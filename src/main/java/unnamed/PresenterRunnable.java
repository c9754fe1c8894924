/*
 * Runnable that, when run, calls one of three static methods on r with the stored presenter.
 * Action 0 calls r.c, action 1 calls r.e, and any other value calls r.d.
 */
package unnamed;

import com.vungle.ads.internal.presenter.r;

public final class PresenterRunnable implements Runnable {
    public final int action;
    public final r presenter;

    public PresenterRunnable(r presenter, int i) {
        this.action = i;
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                r.c(this.presenter);
                return;
            case 1:
                r.e(this.presenter);
                return;
            // Every value other than 0 and 1, negatives included, ends up here.
            default:
                r.d(this.presenter);
                return;
        }
    }
}
