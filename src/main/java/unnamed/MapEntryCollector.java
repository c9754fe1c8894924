/*
 * Fans each dispatched event out to every handler in the inherited map. It launches one coroutine
 * per key and handler pair in the inherited scope and returns without waiting for any of them.
 * Both methods follow the same loop and differ only in the block they launch.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class MapEntryCollector extends dramerex.kq0 implements EventDispatcher {
    public MapEntryCollector(TaskScope scope, Map map, dramerex.ub3 options) {
        super(scope, map, options);
    }

    @Override // unnamed.EventDispatcher
    public final Object dispatchWithContext(dramerex.ec3 adContext, dramerex.i2 adInfo,
            EventPayload payload, Continuation2 frame) {
        // The map of keys to handlers is read from inherited field b, and the scope from field a.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.b).entrySet()) {
            String key = (String) entry.getKey();
            EventHandler handler = (EventHandler) entry.getValue();
            TaskScope scope = this.a;
            KotlinIntrinsics.checkNotNull(scope, "<this>");
            // Each launch gets an empty extra context and is not awaited, so all handlers are
            // started before the method returns.
            IntentHelper.startCoroutineAsyncWithDefaults(scope, EmptyContext.INSTANCE,
                    new LaunchBlock(new dramerex.az1(key, handler, null, adContext, adInfo, payload), null, 1), 2);
        }
        // Signals completion to the suspend caller while the launched work may still be running.
        return UnitValue.INSTANCE;
    }

    @Override // unnamed.EventDispatcher
    public final Object dispatch(dramerex.i01 request, EventPayload payload, Continuation2 frame) {
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.b).entrySet()) {
            String key = (String) entry.getKey();
            EventHandler handler = (EventHandler) entry.getValue();
            TaskScope scope = this.a;
            KotlinIntrinsics.checkNotNull(scope, "<this>");
            // Same fan-out as above, carrying the request in place of the context and info pair.
            IntentHelper.startCoroutineAsyncWithDefaults(scope, EmptyContext.INSTANCE,
                    new LaunchBlock(new dramerex.mq(key, handler, null, request, payload, 1), null, 1), 2);
        }
        return UnitValue.INSTANCE;
    }
}
