/*
 * No-op defaults for the loader callbacks: each handler returns UnitValue.INSTANCE at once without
 * using its continuation, and reset does nothing, so implementers override only the hooks they
 * need.
 */
package unnamed;

import java.util.Map;

public interface DefaultHandlers extends AdLoader {
    default Object handleSdkEvent(dramerex.ec3 event, Continuation2 continuation) {
        return UnitValue.INSTANCE;
    }

    default Object handleEvent(Continuation2 continuation) {
        return UnitValue.INSTANCE;
    }

    default Object handleMap(Map map, Continuation2 continuation) {
        return UnitValue.INSTANCE;
    }

    default void reset() {
    }

    default Object handlePayload(AdPayload payload, Continuation2 continuation) {
        return UnitValue.INSTANCE;
    }
}
