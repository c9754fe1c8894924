/*
 * Holds registry state shared by callers: a lock object, insertion-ordered entries and closeables,
 * and a volatile closed flag.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class CloseableRegistry {
    public final SizedArray lock = new SizedArray(18);
    public final LinkedHashMap entries = new LinkedHashMap<>();
    public final LinkedHashSet closeables = new LinkedHashSet<>();
    public volatile boolean closed;

    /**
     * Skips null; any exception from ErrorReporter.close comes back wrapped in a RuntimeException.
     */
    public static void closeResource(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                ErrorReporter.close(closeable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
