/*
 * Event sink with one required register method; the two defaults ignore their arguments and return
 * UnitValue.INSTANCE.
 */
package unnamed;

public interface EventSink2 {
    void register(dramerex.ky target);

    default Object handleFlag(boolean z, dramerex.hl0 scope) {
        return UnitValue.INSTANCE;
    }

    default UnitValue handleContinuation(Continuation3 continuation3) {
        return UnitValue.INSTANCE;
    }
}
