/*
 * Edits the string-keyed map held by the builder's o1 instance. removeEntry and putEntry both
 * reject a null key and call d$3 first. If the map from o1.e fails its d() check, they replace it
 * through o1.i with the result of f() before changing it. getUnmodifiableMap returns read-only
 * views over that same map.
 */
package unnamed;

import dramerex.o1;
import dramerex.rx0;
import dramerex.vz0;
import dramerex.vz0$a;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class MapStoreEditor extends vz0$a {
    public final void removeEntry(String str) {
        Objects.requireNonNull(str);
        d$3();
        o1 message = (o1) this.b;
        if (!o1.e(message).d()) {
            o1.i(message, o1.e(message).f());
        }
        o1.e(message).remove(str);
    }

    /**
     * Only the key is null-checked here; value goes straight to put.
     */
    public final void putEntry(String str, rx0 value) {
        Objects.requireNonNull(str);
        d$3();
        o1 message = (o1) this.b;
        if (!o1.e(message).d()) {
            o1.i(message, o1.e(message).f());
        }
        o1.e(message).put(str, value);
    }

    public final Map getUnmodifiableMap() {
        // Returns read-only views over the live map rather than a snapshot, so later puts and
        // removes are visible through them.
        return Collections.unmodifiableMap(Collections.unmodifiableMap(o1.e((o1) this.b)));
    }

    public MapStoreEditor(vz0 defaultInstance) {
        super(defaultInstance);
    }
}
