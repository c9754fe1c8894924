/*
 * Adds one image item to the combine editor's item list while holding the activity's items lock,
 * then refreshes the list. A non-zero mode reads the shared AppHelper2.defaultIndex as a slot to
 * replace and resets it to -1 afterwards. Mode 0 always appends.
 */
package unnamed;

import com.obletix.combiner.CombineEditorActivity;

public final class CombineItemInsertTask implements Runnable {

    @Override
    public final void run() {
        int mode = this.mode;
        CombineEditorActivity activity = this.activity;

        if (mode != 0) { // replaces the item at the pending index, or appends when none is set
            synchronized (activity.itemsLock) {
                // The index is read inside the lock. A non-negative index must be a valid position
                // in items, or remove throws.
                int index = AppHelper2.defaultIndex;

                if (index >= 0) {
                    activity.items.remove(index);
                    activity.items.add(AppHelper2.defaultIndex, this.item);
                } else {
                    activity.items.add(this.item);
                }

                // Resetting makes the next insert append unless a new index is set. For example,
                // index 2 replaces item 2 once, and the following run appends.
                AppHelper2.defaultIndex = -1; // Reset index
                activity.refreshItems();
            }
        } else { // appends the item
            synchronized (activity.itemsLock) {
                activity.items.add(this.item);
                activity.refreshItems();
            }
        }
    }

    public CombineItemInsertTask(CombineEditorActivity activity, ImageSource item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    public final int mode;

    public final CombineEditorActivity activity;
    public final ImageSource item;
}
