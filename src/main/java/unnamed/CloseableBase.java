/*
 * Abstract Closeable base over ScopeOwner; loading the class fails if ScopeOwner.baseKey is null.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends ScopeOwner implements Closeable, AutoCloseable {
    static {
        KotlinIntrinsics.checkNotNullParameter(ScopeOwner.baseKey, "baseKey");
    }
}
