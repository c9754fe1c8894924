/*
 * Reacts to global layout passes for one of four popup owners chosen by kind, casting target to
 * the matching type. The spinner case does its work once and unregisters itself. The other cases
 * stay registered, and on each layout they either reshow their popup or dismiss it when the anchor
 * is gone or hidden.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    // 0 spinner
    // 1 anchoredPopup
    // 2 menuPopup
    // otherwise comboPopup

    public final int kind;
    public final Object target;

    public PopupLayoutListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout()
    {
        switch (kind)
        {
            case 0:
                AppCompatSpinner spinner = (AppCompatSpinner) target;
                if (!spinner.getInternalPopup().a())
                {
                    spinner.f.l(spinner.getTextDirection(), spinner
                            .getTextAlignment());
                }
                // Only this case removes the listener, so it runs on a single layout pass.
                ViewTreeObserver vto = spinner.getViewTreeObserver();
                if (vto != null) {
                    vto.removeOnGlobalLayoutListener(this);
                }
                break;
            case 1:
                AnchoredPopup anchoredPopup = (AnchoredPopup) target;
                View anchorView = anchoredPopup.anchorView;
                // The popup is repositioned and shown only while its anchor is attached and partly
                // visible; otherwise it is dismissed.
                if (anchorView.isAttachedToWindow()
                        && anchorView.getGlobalVisibleRect(anchoredPopup.visibleRect)) {
                    anchoredPopup.reposition();
                    anchoredPopup.show();
                } else {
                    anchoredPopup.dismiss();
                }
                break;
            case 2:
                MenuPopup menuPopup = (MenuPopup) target;
                ArrayList menuEntries = menuPopup.entries;
                // The size check guards get(0); nothing happens when the popup is not showing, has
                // no entries, or its first entry's source is hidden.
                if (menuPopup.isShowing() && menuEntries.size() > 0 &&
                        !((TransitionRequest) menuEntries.get(0)).source.hidden) {
                    if (menuPopup.anchorView == null || !menuPopup.anchorView.isShown()) {
                        menuPopup.dismiss();
                    } else {
                        for (Object e : menuEntries) {
                            ((TransitionRequest) e).source.show();
                        }
                    }
                }
                break;
            // Any kind other than 0, 1 or 2 lands here, so target must then be a ComboPopup.
            default:
                ComboPopup comboPopup = (ComboPopup) target;
                PopupMenuWindow popupMenuWindow = comboPopup.popup;
                if (comboPopup.isShowing() && !popupMenuWindow.hidden) {
                    if (comboPopup.anchorView == null || !comboPopup.anchorView.isShown()) {
                        comboPopup.dismiss();
                    } else {
                        popupMenuWindow.show();
                    }
                }
                break;
        }
    }
}
