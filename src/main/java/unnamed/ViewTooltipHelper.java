package unnamed;

import android.view.View;

/** Helper methods for {@link android.view.View}s. */
public abstract class ViewTooltipHelper {

  /**
   * Sets the tooltip text of the view.
   */
  public static void setTooltip(View view, CharSequence tooltipText) {
    view.setTooltipText(tooltipText);
  }
}
