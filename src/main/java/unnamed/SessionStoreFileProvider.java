/*
 * Supplies, on each invoke, the file behind one session data store, resolved under the given
 * context from a fixed relative name chosen by storeKind. Each result passes through
 * DataStoreFiles.checkNotNull before it is returned.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class SessionStoreFileProvider implements Function0 {
    @Override
    public final Object invoke() {
        switch (this.storeKind) {
            case 0 -> {
                // The file is resolved again on every call; nothing is cached.
                File file = Checks.dataStoreFile(this.context, "firebaseSessions/sessionConfigsDataStore.data");
                DataStoreFiles.checkNotNull(file);

                return file;
            }
            default -> {
                File file = Checks.dataStoreFile(this.context, "firebaseSessions/sessionDataStore.data");
                DataStoreFiles.checkNotNull(file);

                return file;
            }
        }
    }

    public SessionStoreFileProvider(Context context, int storeKind) {
        this.storeKind = storeKind;
        this.context = context;
    }
    // 0 selects the session configs store, any other value the session store
    public final int storeKind;

    public final Context context;
}
