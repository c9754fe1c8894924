/*
 * Deferred action that inserts the stored item into the owner's adapter just after the stored
 * position, passing false, and returns null.
 */
package unnamed;

public final class DeferredRefreshTask implements Executable {
    public final AdapterHost owner;
    public final Meme item;
    public final int position;

    public DeferredRefreshTask(AdapterHost owner, Meme item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final Object execute() {
        MemeAdapter adapter = (MemeAdapter) owner.adapter;
        // The index is position + 1, so a stored position of 4 inserts the item at index 5.
        adapter.insertItem(item, position + 1, false);
        return null;
    }
}
