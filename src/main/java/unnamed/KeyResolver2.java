package unnamed;

import java.security.GeneralSecurityException;

/**
 * Resolves a key type URL to an object and may throw GeneralSecurityException.
 */
public interface KeyResolver2 {
    Object resolve(String keyTypeUrl) throws GeneralSecurityException;
}
