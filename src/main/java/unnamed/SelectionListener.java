/*
 * Callback contract for asking whether a selection item may be selected and for hearing when its
 * checked state changes.
 */
package unnamed;

public interface SelectionListener {
    void onItemChecked(SelectionGroup item, boolean checked);
    boolean isSelectable(SelectionGroup item);
}
