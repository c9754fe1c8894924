package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.obletix.memegen6source.MainActivity;

/**
 * One listener class for four targets. kind selects how target is cast and what a click does.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        String str;
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                SpinnerDropdown dropdown = (SpinnerDropdown) obj;
                AdapterView spinner = dropdown.spinner;
                // Selects the clicked row, then forwards a click only if the spinner has its own
                // listener. The dropdown closes either way.
                spinner.setSelection(i);
                if (spinner.getOnItemClickListener() != null) {
                    spinner.performItemClick(view, i, dropdown.adapter.getItemId(i));
                }
                dropdown.dismiss();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) obj;
                String tag = MainActivity.LOG_TAG;
                // The drawer item is selected first. Then an analytics event named after its type
                // is logged.
                mainActivity.selectDrawerItem(i);
                int itemType = ((DrawerItem) mainActivity.drawerItems.get(i)).type;
                switch (itemType) {
                    case 0:
                        str = "Memes";
                        break;
                    case 4:
                        str = "Saved";
                        break;
                    case 5:
                        str = "Editable Templates";
                        break;
                    case 6:
                        str = "Video Gif";
                        break;
                    case 7:
                        str = "Blank Templates";
                        break;
                    case 9:
                        str = "Settings";
                        break;
                    case 10:
                        str = "Social";
                        break;
                    case 11:
                        str = "Email";
                        break;
                    case 12:
                        str = "Rate App";
                        break;
                    case 13:
                        str = "More Apps";
                        break;
                    case 14:
                        str = "About";
                        break;
                    case 15:
                        str = "Custom";
                        break;
                    case 20:
                        str = "Breaking News";
                        break;
                    case 21:
                        str = "Merch store";
                        break;
                    case 22:
                        str = "Share app";
                        break;
                    case 23:
                        str = "Tenor";
                        break;
                    // Types without a label log nothing.
                    default:
                        str = null;
                        break;
                }
                if (!TextUtils.isEmpty(str)) {
                    CompatUtils2.logEventWithStringParam(CompatUtils2.getAnalyticsInstance(mainActivity.appContext),
                            "DrawerSelect", "item", str);
                    return;
                }
                return;
            case 2:
                DropdownTextView textView = (DropdownTextView) obj;
                DropdownPopup popup = textView.popup;
                Object selection;
                // A negative position means no row was passed. The popup's current selection is
                // used while it is showing, otherwise null.
                if (i < 0) {
                    selection = !popup.popupWindow.isShowing() ? null : popup.listView.getSelectedItem();
                } else {
                    selection = textView.getAdapter().getItem(i);
                }
                textView.setText(DropdownTextView.toDisplayText(textView, selection), false);
                AdapterView.OnItemClickListener onItemClickListener = textView.getOnItemClickListener();
                if (onItemClickListener != null) {
                    // Without a view or a valid position, view, position and id come from the
                    // popup list's selection. If the popup is closed they become null, -1 and
                    // Long.MIN_VALUE.
                    long selectedId = Long.MIN_VALUE;
                    if (view == null || i < 0) {
                        if (!popup.popupWindow.isShowing()) {
                            view = null;
                        } else {
                            view = popup.listView.getSelectedView();
                        }
                        if (!popup.popupWindow.isShowing()) {
                            i = -1;
                        } else {
                            i = popup.listView.getSelectedItemPosition();
                        }
                        if (popup.popupWindow.isShowing()) {
                            selectedId = popup.listView.getSelectedItemId();
                        }
                        j = selectedId;
                    }
                    // The listener receives the popup's list view as parent, not the view that
                    // raised the click.
                    onItemClickListener.onItemClick(popup.listView, view, i, j);
                }
                // The popup is dismissed whether or not a listener ran.
                popup.dismiss();
                return;
            default:
                ((SearchView) obj).n(i);
                return;
        }
    }
}
