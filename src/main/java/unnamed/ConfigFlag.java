/*
 * Resolves a flag's value from an override, a provider or a default. On the main thread a lookup
 * returns only the cached value or the default. On a worker thread it first rereads every
 * registered flag's provider into its cachedValue under STATIC_LOCK, then reads this flag's
 * provider fresh. Until CommonUtils2.sharedState is set, only the override or the default is
 * returned.
 */
package unnamed;

import java.util.List;

public final class ConfigFlag{
    public final Object instanceLock = new Object();
    public static final Object STATIC_LOCK = new Object();
    public final String flagName;
    public final Object defaultValue;
    public final FlagProvider provider;
    /**
     * Last value read from the provider while refreshing all flags on a worker thread.
     */
    public volatile Object cachedValue = null;

    public ConfigFlag(String name, Object defaultValue, FlagProvider provider) {
        this.flagName = name;
        this.defaultValue = defaultValue;
        this.provider = provider;
    }

    public final Object getValue(Object overrideValue) {
        synchronized (this.instanceLock) {
        }
        if (overrideValue != null) {
            return overrideValue;
        }
        if (CommonUtils2.sharedState == null) {
            return this.defaultValue;
        }
        synchronized (STATIC_LOCK) {
            // Main-thread callers never read providers; a null cache, whether never refreshed or
            // holding a null read, falls back to the default.
            if (BackoffPolicy.isMainThread()) {
                return this.cachedValue == null ? this.defaultValue : this.cachedValue;
            }
        }
        try {
            // Each flag's cache is overwritten, with null when it has no provider or its read
            // throws IllegalStateException.
            for (ConfigFlag flag : (List<ConfigFlag>) FlagRegistry.flags) {
                if (BackoffPolicy.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                Object value = null;
                try {
                    if (flag.provider != null) {
                        value = flag.provider.read();
                    }
                } catch (IllegalStateException e) {
                }
                synchronized (STATIC_LOCK) {
                    flag.cachedValue = value;
                }
            }
        } catch (SecurityException e) {
        }
        // This flag's result comes from a new provider read, not from the cache just written.
        if (this.provider != null) {
            try {
                return this.provider.read();
            } catch (SecurityException | IllegalStateException e) {
            }
        }
        return this.defaultValue;
    }
}
