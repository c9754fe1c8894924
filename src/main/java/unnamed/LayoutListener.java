/*
 * Callback given a view, its bounds, a state and an offsets array.
 */
package unnamed;

import android.view.View;

public interface LayoutListener extends LayoutListenerBase {
  void onLayout(View view, int left, int top, int width, int height, int viewState, int[] offsetsOut);
}
