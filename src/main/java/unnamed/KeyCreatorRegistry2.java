package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * Maps a parameters class to the KeyCreator registered for it.
 */
public final class KeyCreatorRegistry2 {

  public final HashMap<Class<?>, KeyCreator> keyCreators = new HashMap<>();

  /**
   * Registers {@code keyCreator} for the given parameters class.
   *
   * @throws GeneralSecurityException if a different creator is already registered for the class.
   */
  public synchronized void register(KeyCreator keyCreator, Class<?> type) throws GeneralSecurityException {
    KeyCreator existing = keyCreators.get(type);
    // Registering an equal creator again is allowed and replaces the entry.
    if(existing != null	&& !existing.equals(keyCreator)) {
      throw new GeneralSecurityException("Different key creator for parameters class already inserted");
    }
    keyCreators.put(type, keyCreator);
  }

  /**
   * A shared registry. Writes go through the synchronized register method.
   */
  public static final KeyCreatorRegistry2 INSTANCE = new KeyCreatorRegistry2();
}
