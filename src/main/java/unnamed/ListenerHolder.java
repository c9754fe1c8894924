/*
 * Abstract holder with one public listener slot, null until assigned.
 */
package unnamed;

public abstract class ListenerHolder extends ListenerHolderBase {
    public HolderListener listener = null;
}
