/*
 * An event handler with one abstract handle method and two default hooks that do nothing and
 * return the Unit value.
 */
package unnamed;

public interface ScopedCollector extends EventHandler {
    default Object onEmitDefault(Continuation2 frame) {
        return UnitValue.INSTANCE;
    }

    default Object onCompleteDefault(Continuation2 frame) {
        return UnitValue.INSTANCE;
    }

    Object handle(HandlerInput input, Continuation2 frame);
}
