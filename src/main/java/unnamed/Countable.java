/*
 * Exposes an int count and a long timestamp; reading the timestamp may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Countable {
  int count();

  long timestamp() throws IOException;
}
