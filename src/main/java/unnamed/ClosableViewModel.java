/*
 * Base for view models that own a registry of closeables: closeResources closes each registered
 * resource once, keyed ones first and then the unkeyed set, and then calls the onCleared hook that
 * subclasses override.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public abstract class ClosableViewModel {
    public final CloseableRegistry closeables = new CloseableRegistry();

    public final void closeResources() {
        CloseableRegistry registry = this.closeables;
        if (registry != null && !registry.cleared) {
            // The flag is set before closing, so a repeated call skips the closing step, but
            // onCleared still runs on every call.
            registry.cleared = true;
            synchronized (registry.lock) {
                for (AutoCloseable closeable : (Collection<AutoCloseable>) registry.closeablesByKey.values()) {
                    CloseableRegistry.closeResource(closeable);
                }
                Iterator it = registry.closeableSet.iterator();
                while (it.hasNext()) {
                    CloseableRegistry.closeResource((AutoCloseable) it.next());
                }
                registry.closeableSet.clear();
            }
        }
        onCleared();
    }

    public void onCleared() {
    }
}
