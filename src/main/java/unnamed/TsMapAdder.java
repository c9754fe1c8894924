/*
 * Adds every entry of a given map to a map obtained from the builder's target. If the check on the
 * current map fails, that map is replaced before the entries are added.
 */
package unnamed;

import dramerex.ts;
import dramerex.vz0;
import dramerex.vz0$a;

import java.util.Map;

public final class TsMapAdder extends vz0$a {
    public TsMapAdder(vz0 message) {
        super(message);
    }

    public final void putAllEntries(Map map) {
        d$3();
        ts target = (ts) this.b;
        if (!ts.e(target).d()) {
            ts.g(target, ts.e(target).f());
        }
        ts.e(target).putAll(map);
    }
}
