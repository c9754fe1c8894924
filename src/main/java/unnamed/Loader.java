/*
 * Declares a cancellable load returning an object or throwing IOException.
 */
package unnamed;

import java.io.IOException;

public interface Loader {
    void cancelLoad();

    Object load() throws IOException;
}
