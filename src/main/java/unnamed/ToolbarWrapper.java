/*
 * Applies display-option bits to a Toolbar. Bit 4 controls the navigation icon and its
 * description, bits 1 and 2 the logo, bit 8 the title and subtitle, and bit 16 whether the custom
 * view is attached. The setters and setDisplayOptions keep the toolbar's children in step with
 * these bits, so a view is added or removed only when its bit changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarWrapper implements ToolbarDecor {
    public Toolbar toolbar;
    public int displayOptions;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable icon;
    public Drawable logo;
    public Drawable navIcon;
    public CharSequence navDescription;
    public int navIconResId;
    public Window.Callback windowCallback;
    public boolean titleSet;
    public Drawable defaultNavIcon;
    public View customView;
    public ImageHolder actionMenuPresenter;
    public boolean menuPrepared;


    public final void setCustomView(View view) {
        Toolbar toolbar = this.toolbar;
        View currentView = this.customView;
        // The old view is removed only if bit 16 says it is attached.
        if (currentView != null && (this.displayOptions & 16) != 0) {
            toolbar.removeView(currentView);
        }
        this.customView = view;
        if (view != null && (this.displayOptions & 16) != 0) {
            toolbar.addView(view);
        }
    }

    public final void setDisplayOptions(int options) {
        Toolbar toolbar = this.toolbar;
        // Only changed bits are acted on. For example, going from 8 to 20 toggles 28: the
        // navigation icon is shown, the title and subtitle are cleared, the custom view is added,
        // and the logo is left untouched.
        int toggled = this.displayOptions ^ options;
        // The field is assigned before the helpers run because they read this.displayOptions.
        this.displayOptions = options;
        if (toggled != 0) {
            if ((toggled & 4) != 0) {
                if ((options & 4) != 0) {
                    this.updateNavigationContentDescription();
                }
                if ((this.displayOptions & 4) != 0) {
                    Drawable icon = this.navIcon;
                    // Falls back to defaultNavIcon when no explicit navigation icon is set.
                    if (icon == null) {
                        icon = this.defaultNavIcon;
                    }
                    toolbar.setNavigationIcon(icon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }

            if ((toggled & 3) != 0) {
                this.updateLogo();
            }

            if ((toggled & 8) != 0) {
                if ((options & 8) != 0) {
                    toolbar.setTitle(this.title);
                    toolbar.setSubtitle(this.subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }

            if ((toggled & 16) != 0) {
                View view = this.customView;
                if (view != null) {
                    if ((options & 16) != 0) {
                        toolbar.addView(view);
                    } else {
                        toolbar.removeView(view);
                    }
                }
            }
        }
    }
    public final void updateNavigationContentDescription() {
        if ((this.displayOptions & 4) != 0) {
            Toolbar toolbar = this.toolbar;
            // An empty or null description falls back to the stored resource id.
            if (TextUtils.isEmpty(this.navDescription)) {
                toolbar.setNavigationContentDescription(this.navIconResId);
                return;
            }
            toolbar.setNavigationContentDescription(this.navDescription);
        }
    }

    public final void updateLogo() {
        Drawable drawable = null;
        // Without bit 2 the logo is cleared. With bit 2, bit 1 prefers logo over icon, using icon
        // when logo is null.
        if ((this.displayOptions & 2) != 0) {
            if ((this.displayOptions & 1) != 0) {
                drawable = this.logo != null ? this.logo : this.icon;
            } else {
                drawable = this.icon;
            }
        }
        this.toolbar.setLogo(drawable);
    }
}
