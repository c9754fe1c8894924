/*
 * Base for popup menu presenters. It makes the presenter callbacks do nothing and leaves anchor,
 * gravity, offsets, menu, modality and dismiss handling to subclasses. List clicks are turned into
 * menu item actions. measureContentWidth sizes a popup to its widest item, capped at a given
 * maximum, and onItemClick unwraps a HeaderViewListAdapter to reach the MenuAdapter's menu.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopupBase implements DialogController, MenuPresenterContract, AdapterView.OnItemClickListener {
    public Rect epicenterBounds;

    /**
     * Returns false for every entry, and the submenu callback below does the same, so neither
     * selection is handled at this level.
     */
    @Override // unnamed.MenuPresenterContract
    public final boolean onMenuItemSelected(MenuEntry menuEntry) {
        return false;
    }

    @Override // unnamed.MenuPresenterContract
    public final boolean onSubMenuSelected(MenuEntry menuEntry) {
        return false;
    }

    @Override // unnamed.MenuPresenterContract
    public final void initMenuPresenter(Context context, MenuHost menuHost) {
    }

    public abstract void setAnchorView(View view);

    public abstract void setGravity(int i);

    public abstract void setHorizontalOffset(int i);

    public abstract void setMenu(MenuHost menu);

    public abstract void setModal(boolean z);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean z);

    public abstract void setVerticalOffset(int i);

    /**
     * Returns the widest measured item, or i as soon as any item reaches i. E.g. widths 80, 120
     * and 90 with i of 200 give 120; with i of 100 the second item returns 100. An empty adapter
     * gives 0.
     */
    public static int measureContentWidth(ListAdapter listAdapter, Context context, int i) {
        FrameLayout frameLayout;
        View measureItem = null;
        int lastValue = 0;
        // Size 0 with mode 0, UNSPECIFIED, lets each item report its natural width.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
        int itemViewType = 0;
        int count = listAdapter.getCount();
        FrameLayout frameLayout2 = null;
        int lastValue2 = 0;
        int lastValue3 = 0;
        while (lastValue2 < count) {
            int itemViewType2 = listAdapter.getItemViewType(lastValue2);
            // A change of view type drops the recycled view, since an adapter's getView may only
            // reuse a view of the same type.
            if (itemViewType2 != itemViewType) {
                itemViewType = itemViewType2;
                measureItem = null;
            }
            // One FrameLayout is created on the first item and reused as the parent for every
            // later getView call.
            if (frameLayout2 == null) {
                frameLayout = new FrameLayout(context);
            } else {
                frameLayout = frameLayout2;
            }
            measureItem = listAdapter.getView(lastValue2, measureItem, frameLayout);
            measureItem.measure(makeMeasureSpec, makeMeasureSpec2);
            lastValue = measureItem.getMeasuredWidth();
            if (lastValue >= i) {
                return i;
            }
            if (lastValue > lastValue3) {
                lastValue3 = lastValue;
            }
            lastValue2++;
            frameLayout2 = frameLayout;
        }
        return lastValue3;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long j) {
        MenuAdapter wrappedAdapter;
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            wrappedAdapter = (MenuAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        } else {
            wrappedAdapter = (MenuAdapter) listAdapter;
        }
        // The item comes from the outer adapter, whose getItem accounts for any header rows; the
        // menu comes from the wrapped MenuAdapter. Flag 4 is passed only when this is a MenuPopup,
        // 0 otherwise.
        wrappedAdapter.menu.performItemAction((MenuItem) listAdapter.getItem(position), this, !(this instanceof MenuPopup) ? 0 : 4);
    }
}
