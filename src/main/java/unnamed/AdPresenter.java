/*
 * Declares one operation: display an ad using the given Android context.
 */
package unnamed;

import android.content.Context;

public interface AdPresenter {
    public void showAd(Context context);
}
