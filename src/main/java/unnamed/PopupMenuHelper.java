/*
 * Builds a menu popup for an anchor view on first use and caches it until dismiss clears it.
 * getPopup picks a cascading popup when the screen's smaller real dimension reaches a dimension
 * resource and a standard one otherwise. It then copies the current gravity, listener, modal flag
 * and anchor into the popup. showAt can place the popup at offsets with an epicenter rectangle
 * before showing it. dismiss drops the cache and notifies the dismiss listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obletix.MemeGenerator.R;

public class PopupMenuHelper {

    public final Context context;
    public final MenuHost menu;
    public final boolean isSubMenu;
    public final int popupStyleAttr;
    public int gravity;
    public View anchorView;
    /**
     * Passed to the popup's setModal when it is built.
     */
    public boolean overlapAnchor;
    public SelectionListener menuCallback;
    public PopupWindow.OnDismissListener dismissListener;
    public MenuPopupBase popup;

    public PopupMenuHelper(Context context, MenuHost menu, View anchorView, boolean isSubMenu, int popupStyleAttr, int i) {

        this.gravity = Gravity.START;
        // Given to each new popup as its dismiss listener; the field itself is declared near the
        // end of the class.
        this.popupCallback = new PopupDismissCallback(this);
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.isSubMenu = isSubMenu;
        this.popupStyleAttr = popupStyleAttr;
    }

    public final MenuPopupBase getPopup() {

        MenuPopupBase menuPopup;
        MenuPopupBase popup;
        if (this.popup == null) {
            Context context = this.context;
            Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            // Uses the real display size in either orientation. For example, on a 1080 by 2340
            // screen, 1080 is compared with the resource in pixels.
            if (Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                menuPopup = new CascadingMenuPopup(context, this.anchorView, this.popupStyleAttr, this.isSubMenu);
            } else {
                menuPopup = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.isSubMenu);
            }
            // The settings are copied only when the popup is built, so later changes to gravity,
            // menuCallback or overlapAnchor reach the popup only after dismiss clears the cache.
            menuPopup.setMenu(this.menu);
            menuPopup.setOnDismissListener(this.popupCallback);
            menuPopup.setAnchorView(this.anchorView);
            menuPopup.setSelectionListener(this.menuCallback);
            menuPopup.setModal(this.overlapAnchor);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
            popup = menuPopup;
        } else {
            popup = this.popup;
        }
        return popup;
    }

    public final boolean isPopupShowing() {

        DialogController popup = this.popup;
        return popup != null && popup.isShowing();
    }

    /**
     * Clearing popup makes the next getPopup build a fresh popup with the current settings.
     */
    public void dismiss() {

        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int xOffset, int yOffset, boolean useOffsets, boolean z2) {

        MenuPopupBase popup = getPopup();
        // Set again on each show, unlike the settings copied when the popup is built.
        popup.setOverlapAnchor(z2);
        if (useOffsets) {
            // When the resolved horizontal gravity is right, x is shifted left by the anchor's
            // width. For example, an xOffset of 300 with a 120-pixel anchor gives 180.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOffset -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            // Half of 48dp in pixels. At density 2.0 this is 48, so an x of 180 gives a rectangle
            // from 132 to 228 across.
            int halfSize = (int) ((this.context.getResources().getDisplayMetrics().density * 48.0f) / 2.0f);
            popup.epicenterBounds = new Rect(xOffset - halfSize, yOffset - halfSize, xOffset + halfSize, yOffset + halfSize);
        }
        popup.show();
    }

    public final PopupDismissCallback popupCallback;


}
