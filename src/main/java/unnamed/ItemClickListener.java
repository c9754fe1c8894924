/*
 * Callback that receives the clicked item's holder together with the clicked view.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(ItemHolder holder, View view);
}
