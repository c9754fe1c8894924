/*
 * Process-wide holder for the current ServiceHandle in an AtomicReference. getCurrent returns the
 * shared FALLBACK while nothing is set, so it never returns null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public static final ServiceHandle FALLBACK = new ServiceHandle();
    public final AtomicReference ref = new AtomicReference();

    public final ServiceHandle getCurrent() {
        ServiceHandle current = (ServiceHandle) this.ref.get();
        return current == null ? FALLBACK : current;
    }
}
