/*
 * Wraps one list of entries, set once and never replaced.
 */
package unnamed;

import java.util.List;

public final class ListHolder {
    public final List entries;

    public ListHolder(List entries) {
        this.entries = entries;
    }
}
