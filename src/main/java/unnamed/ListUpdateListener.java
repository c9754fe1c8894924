/*
 * Abstract receiver for list insert, remove, move, change and flush events; onBatchEnd does
 * nothing unless overridden.
 */
package unnamed;

public abstract class ListUpdateListener {
    public abstract void flush();

    public abstract void onChanged(int i, int i2, Object obj);

    public abstract void onInserted(int i, int i2);

    public abstract void onMoved(int i, int i2);

    public abstract void onRemoved(int i, int i2);

    public void onBatchEnd() {
    }
}
