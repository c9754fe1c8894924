/*
 * Extends CallableBase with a reference to its owning FabButton and passes the other arguments to
 * the superclass.
 */
package unnamed;

public final class ParameterizedCallable extends CallableBase {
    public final FabButton owner;

    public ParameterizedCallable(FabButton fabButton, ToneValue tone, AppSetIdKey[] tones, boolean flag, int value) {
        super(tone, tones, flag, value);
        this.owner = fabButton;
    }
}
