/*
 * Lazily creates event backends by name and caches them, so each name is built at most once per
 * registry instance. Lookup and creation are serialized by the method lock.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap backends;
    public final MultiRoleHolder registry;
    public final ServiceLocator backendConfig;

    public BackendRegistry(Context applicationContext, ServiceLocator backendConfig) {
        MultiRoleHolder creationContext = new MultiRoleHolder(applicationContext);
        this.backends = new HashMap();
        this.registry = creationContext;
        this.backendConfig = backendConfig;
    }

    /**
     * Synchronized so two callers asking for the same name cannot both create a backend. A name
     * with no factory returns null and is not cached, so a later call looks it up again.
     */
    public final synchronized EventBackend getBackend(String name) {
        if (this.backends.containsKey(name)) {
            return (EventBackend) this.backends.get(name);
        }
        CctBackendFactory findBackend = this.registry.findBackend(name);
        if (findBackend == null) {
            return null;
        }
        ServiceLocator config = this.backendConfig;
        // The context gets config.third as the Context and config.first and config.second as the
        // two time sources, plus the requested name.
        BackendContext creationContext = new BackendContext((Context) config.third, (TimeSource) config.first, (TimeSource) config.second, name);
        EventBackend create = findBackend.create(creationContext);
        this.backends.put(name, create);
        return create;
    }
}
