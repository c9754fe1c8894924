/*
 * Popup list window that passes item selection and hover events to an optional callback and builds
 * its list view with this window as the hover listener. A static block looks up PopupWindow's
 * setTouchModal method once, and only on API 28 and below.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class MenuPopupWindow extends PopupMenuWindow implements MenuHoverListener {
    /**
     * Null on API 29 and above, or when the lookup fails.
     */
    public static final Method setTouchModalMethod;
    public MultiDelegate callback;

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onItemSelected(MenuHost menuBuilder, MenuItem menuItem) {
        // Without a callback both selection and hover events are ignored.
        if (callback != null) {
            callback.cancelPending(menuBuilder, menuItem);
        }
    }

    @Override
    public final void onItemHovered(MenuHost menuBuilder, MenuEntry menuEntry) {
        if (callback != null) {
            callback.scheduleNext(menuBuilder, menuEntry);
        }
    }

    @Override
    public final RecyclerScrollView createPopup(Context context, boolean isDropDown) {
        JPopup helper = new JPopup(context, isDropDown);
        // Registering this window routes hover events from the list to onItemHovered.
        helper.setHoverListener(this);
        return helper;
    }

    static {
        Method method = null;
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                // Looked up by name with a single boolean parameter. A missing method is logged
                // and leaves the field null.
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{Boolean.TYPE});
            } catch (NoSuchMethodException e) {
                Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
            }
        }
        setTouchModalMethod = method;
    }
}
