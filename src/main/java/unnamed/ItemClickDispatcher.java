/*
 * A single item-click listener serving several kinds of list, chosen by kind and applied to the
 * target object. Kind 0 forwards a pick in a spinner dropdown to the spinner. Kind 1 selects a
 * MainActivity drawer entry and logs an analytics event naming it. Kind 2 fills a DropdownTextView
 * with the picked item and forwards the click. Any other kind passes the position to a SearchView.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.obletix.memegen6source.MainActivity;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String drawerLabel;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                SpinnerDropdown dropdown = (SpinnerDropdown) target;
                AdapterView spinner = dropdown.spinner;
                // The spinner takes the selection first. performItemClick runs only when the
                // spinner has its own item-click listener, using the adapter's id for that
                // position. The dropdown is dismissed either way.
                spinner.setSelection(position);
                if (spinner.getOnItemClickListener() != null) {
                    spinner.performItemClick(view, position, dropdown.adapter.getItemId(position));
                }
                dropdown.dismiss();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                String tag = MainActivity.LOG_TAG;
                mainActivity.selectDrawerItem(position);
                // The label comes from the item's type, not its position; a type 9 item logs
                // "Settings" wherever it sits in the drawer.
                int itemType = ((DrawerItem) mainActivity.drawerItems.get(position)).type;
                switch (itemType) {
                    case 0:
                        drawerLabel = "Memes";
                        break;
                    case 4:
                        drawerLabel = "Saved";
                        break;
                    case 5:
                        drawerLabel = "Editable Templates";
                        break;
                    case 6:
                        drawerLabel = "Video Gif";
                        break;
                    case 7:
                        drawerLabel = "Blank Templates";
                        break;
                    case 9:
                        drawerLabel = "Settings";
                        break;
                    case 10:
                        drawerLabel = "Social";
                        break;
                    case 11:
                        drawerLabel = "Email";
                        break;
                    case 12:
                        drawerLabel = "Rate App";
                        break;
                    case 13:
                        drawerLabel = "More Apps";
                        break;
                    case 14:
                        drawerLabel = "About";
                        break;
                    case 15:
                        drawerLabel = "Custom";
                        break;
                    case 20:
                        drawerLabel = "Breaking News";
                        break;
                    case 21:
                        drawerLabel = "Merch store";
                        break;
                    case 22:
                        drawerLabel = "Share app";
                        break;
                    case 23:
                        drawerLabel = "Tenor";
                        break;
                    default:
                        drawerLabel = null;
                        break;
                }
                // Types with no label, such as 1 to 3, 8 and 16 to 19, still select the item but
                // log nothing.
                if (!TextUtils.isEmpty(drawerLabel)) {
                    CompatUtils2.logEventWithStringParam(CompatUtils2.getAnalyticsInstance(mainActivity.appContext),
                            "DrawerSelect", "item", drawerLabel);
                    return;
                }
                return;
            case 2:
                DropdownTextView textView = (DropdownTextView) target;
                DropdownPopup popup = textView.popup;
                Object selection;
                // A negative position reads the item from the popup list's current selection, or
                // null if the popup is not showing. Otherwise the item comes straight from the
                // adapter.
                if (position < 0) {
                    selection = !popup.popupWindow.isShowing() ? null : popup.listView.getSelectedItem();
                } else {
                    selection = textView.getAdapter().getItem(position);
                }
                textView.setText(DropdownTextView.toDisplayText(textView, selection), false);
                AdapterView.OnItemClickListener onItemClickListener = textView.getOnItemClickListener();
                if (onItemClickListener != null) {
                    long selectedId = Long.MIN_VALUE;
                    // When the view is null or the position is negative, the view, position and id
                    // are all taken from the popup list's selection. If the popup is closed they
                    // become null, -1 and Long.MIN_VALUE.
                    if (view == null || position < 0) {
                        if (!popup.popupWindow.isShowing()) {
                            view = null;
                        } else {
                            view = popup.listView.getSelectedView();
                        }
                        if (!popup.popupWindow.isShowing()) {
                            position = -1;
                        } else {
                            position = popup.listView.getSelectedItemPosition();
                        }
                        if (popup.popupWindow.isShowing()) {
                            selectedId = popup.listView.getSelectedItemId();
                        }
                        id = selectedId;
                    }
                    // The listener receives the popup's list view as its parent, not the adapter
                    // view this click came from.
                    onItemClickListener.onItemClick(popup.listView, view, position, id);
                }
                // Dismissed whether or not a listener was set.
                popup.dismiss();
                return;
            default:
                ((SearchView) target).n(position);
                return;
        }
    }
}
