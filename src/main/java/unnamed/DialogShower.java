/*
 * Single-method contract for showing something over an activity and reporting back through a
 * result listener.
 */
package unnamed;

import android.app.Activity;

public interface DialogShower {
    void show(Activity activity, OnResultListener listener);
}
