/*
 * Runs one of two checks on a FirebaseAuth's collections, chosen by the constructor used: mode 0
 * inspects d and then b, and mode 1 inspects c. Finding any element ends run by throwing whatever
 * IteratorErrors.fromNext builds from that iterator. If the inspected collections are empty, run
 * just returns.
 */
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Iterator;

public final class AuthCleanupTask implements Runnable {

    public final int mode;
    public final FirebaseAuth auth;

    public AuthCleanupTask(FirebaseAuth firebaseAuth, AuthOptions options) {
        this.mode = 0;
        this.auth = firebaseAuth;
    }

    public AuthCleanupTask(FirebaseAuth firebaseAuth) {
        this.mode = 1;
        this.auth = firebaseAuth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FirebaseAuth firebaseAuth = this.auth;
                Iterator it = firebaseAuth.d.iterator();
                // b is only inspected when d is empty.
                if (!it.hasNext()) {
                    Iterator it2 = firebaseAuth.b.iterator();
                    // Each loop body throws, so the loop runs at most once.
                    while (it2.hasNext()) {
                        throw IteratorErrors.fromNext(it2);
                    }
                    return;
                }
                throw IteratorErrors.fromNext(it);
            default:
                Iterator it3 = this.auth.c.iterator();
                while (it3.hasNext()) {
                    throw IteratorErrors.fromNext(it3);
                }
                return;
        }
    }
}
