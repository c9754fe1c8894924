/*
 * Forwards each window insets pass to an InsetsCallback in compat form, with extra work below API
 * 30. There the insets first go to InsetsAnimationSupport for the stored view, and a pass equal to
 * the last one goes straight to the callback. A new pass is stored and handled, then followed by
 * WindowInsetsUtils.requestApplyInsets on the view.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsDispatcher
  implements View.OnApplyWindowInsetsListener
{
  public final InsetsCallback callback;
  public WindowInsetsCompat lastInsets;
  public final View view;
  
  public WindowInsetsDispatcher(View paramView, InsetsCallback paramInsetsCallback)
  {
    view = paramView;
    callback = paramInsetsCallback;
    // Starts null, so the first pass below API 30 never counts as a repeat.
    lastInsets = null;
  }
  
  public WindowInsets onApplyWindowInsets(View paramView, WindowInsets paramWindowInsets)
  {
    WindowInsetsCompat paramWindowInsetsCompat = WindowInsetsCompat.h(paramView, paramWindowInsets);
    int i = Build.VERSION.SDK_INT;
    InsetsCallback cb = callback;
    if (i < 30)
    {
      InsetsAnimationSupport.dispatchInsets(paramWindowInsets, view);
      if (paramWindowInsetsCompat.equals(lastInsets)) {
        return cb.onApplyWindowInsets(paramView, paramWindowInsetsCompat).toWindowInsets();
      }
    }
    lastInsets = paramWindowInsetsCompat;
    paramWindowInsetsCompat = cb.onApplyWindowInsets(paramView, paramWindowInsetsCompat);
    if (i >= 30) {
      return paramWindowInsetsCompat.toWindowInsets();
    }
    // makes sure the view helper class is initialized before insets are requested
    WeakHashMap viewMap = ViewHelper.viewMap;
    WindowInsetsUtils.requestApplyInsets(paramView);
    return paramWindowInsetsCompat.toWindowInsets();
  }
}
