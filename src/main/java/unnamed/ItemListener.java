/*
 * Callbacks for changes to a list of items; by default a change notification is handled as an add.
 */
package unnamed;

public interface ItemListener {
    void onClear();

    void onItemAdded(ListItem item);

    default void onItemChanged(ListItem item) {
        onItemAdded(item);
    }

    void onItemRemoved(ListItem item);

    void onItemSelected(ListItem item);

    void onRefresh();
}
