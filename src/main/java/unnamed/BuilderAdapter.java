/*
 * Wraps a ListenableList by passing it to the ListenableListAdapter constructor and adds nothing
 * of its own.
 */
package unnamed;

public final class BuilderAdapter extends ListenableListAdapter {
    public BuilderAdapter(ListenableList listenableList) {
        super(listenableList);
    }
}
