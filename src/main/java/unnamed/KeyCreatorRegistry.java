/*
 * Maps a parameters class to the TinkLock that creates keys for it. The shared INSTANCE is built
 * in the static initializer with one creator for KeyParameters, and registration is synchronized.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public final class KeyCreatorRegistry {
    public static final KeyCreatorRegistry INSTANCE;
    public final HashMap creators = new HashMap();

    static {
        TinkLock keyCreator = new TinkLock();
        KeyCreatorRegistry registry = new KeyCreatorRegistry();
        try {
            registry.registerKeyCreator(keyCreator, KeyParameters.class);
            INSTANCE = registry;
        } catch (GeneralSecurityException e) {
            // A static initializer cannot throw a checked exception, so the failure is wrapped in
            // an unchecked one.
            throw new IllegalStateException("unexpected error.", e);
        }
    }

    public final synchronized void registerKeyCreator(TinkLock creator, Class parametersClass)
            throws GeneralSecurityException {
        TinkLock existing = (TinkLock) this.creators.get(parametersClass);
        // Registering an equal creator again is allowed and overwrites the entry. Only a different
        // creator for the same class is rejected, and the map is left unchanged.
        if (existing != null && !existing.equals(creator)) {
            throw new GeneralSecurityException(
                    "Different key creator for parameters class " + parametersClass + " already inserted");
        }
        this.creators.put(parametersClass, creator);
    }
}
