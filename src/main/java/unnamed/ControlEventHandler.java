/*
 * Handles control payloads as a blocking handler with priority 8, acting on the start, stop and
 * cancel keys. Only the first key found, in that order, is acted on: start increments the scope
 * counter, stop decrements it, and cancel sets the cancelled flag and launches a cancel action in
 * the scope's coroutine scope. Each handled case releases the scope afterwards, and payloads with
 * none of these keys return at once.
 */
package unnamed;

import java.util.Map;

public final class ControlEventHandler implements EventHandler {

    @Override
    public final boolean getBlocking() {
        return true;
    }

    @Override
    public final int getPriority() {
        return 8;
    }

    @Override
    public final Object handle(dramerex.ScopeProvider provider, Map payload, Continuation2 continuation) {
        // Only the presence of a key matters; its value is never read.
        if (payload.keySet().contains("start")) {
            dramerex.ScopeState scope = provider.getScope();
            scope.counter.incrementAndGet();

            scope.release();

            return UnitValue.INSTANCE;
        }

        boolean stopControl = payload.keySet().contains("stop");

        if (stopControl) {
            dramerex.ScopeState scope = provider.getScope();
            scope.counter.decrementAndGet();
            scope.release();

            return UnitValue.INSTANCE;
        }

        boolean cancelControl = payload.keySet().contains("cancel");
        if (!cancelControl) {
            return UnitValue.INSTANCE;
        }

        dramerex.ScopeState scope = provider.getScope();
        scope.cancelled.set(true);

        dramerex.CancelAction action = new dramerex.CancelAction(scope, null, 1);
        IntentHelper.startCoroutineAsyncWithDefaults(scope.scope, null, action, 3);

        scope.release();

        return UnitValue.INSTANCE;
    }
}
