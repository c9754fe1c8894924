/*
 * Callback with one method for an initially loaded ArrayList and another for a later List update.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface ItemListCallback {
  public void onListLoaded(ArrayList arrayList);

  public void onListUpdated(List list);
}
