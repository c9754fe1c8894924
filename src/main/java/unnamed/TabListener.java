/*
 * Handles tab events in one of three ways, chosen by kind. Kind 0 only logs for the credits
 * screen. Kind 1 drives the meme tab pager and the main activity's menu. Any other kind moves the
 * ViewPager held in target to the tab's position. target is cast according to kind, so it must be
 * a TabSelectTracker for kind 1 and a ViewPager for other kinds.
 */
package unnamed;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.obletix.memegen6source.MainActivity;
import com.obletix.ui.CreditsActivity;

import java.util.ArrayList;

public final class TabListener implements TabSelectionListener {
    public final int kind;
    public final Object target;

    private final void onTabScrollStart() {}

    private final void onTabScrollEnd() {}

    private final void onPageChange() {}

    private final void onPageScrolled() {}

    @Override
    public final void onTabReselected() {
        switch(this.kind) {
            case 0:
                Log.i("CreditsActivityL", "onTabReselected");
        }
    }

    @Override
    public final void onTabUnselected() {
        switch(this.kind) {
            case 0:
                Log.i("CreditsActivityL", "onTabUnselected");
        }
    }

    @Override
    public final void onTabSelected(TabEntry tab) {
        int kind = this.kind;
        Object target = this.target;
        switch(kind) {
            case 0:
                ArrayFactory.logTab(tab.position, "onTabSelected ", "CreditsActivityL");
                int pageCount = CreditsActivity.pageCount;
                break;
            case 1:
                int position = tab.position;
                ArrayFactory.logTab(position, "onTabSelected ", "MemeTabFragment");
                TabSelectTracker tracker = (TabSelectTracker)target;
                int currentIndex = tracker.currentIndex;
                tracker.lastSelected = position;
                // These flags are static, shared by all trackers and indexed by tab position;
                // clearing a set flag means each pending tab is handled only once.
                boolean[] loadedTabs = TabSelectTracker.loadedTabs;
                if (loadedTabs[position]) {
                    loadedTabs[position] = false;
                    ArrayList fragments = (ArrayList) tracker.pagerAdapter.fragments;
                    PageItem item;
                    // A failed lookup, such as an index past the fragment list, is printed and
                    // treated as no fragment, which skips both callbacks.
                    try {
                        item = (PageItem) fragments.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        item = null;
                    }
                    MemeListener listener = (MemeListener) item;
                    // The fragment gets onSelected only when this tab is the tracker's current
                    // index, and onDeselected otherwise.
                    if (position == currentIndex) {
                        if (listener != null) {
                            listener.onSelected();
                        }
                    } else if (listener != null) {
                        listener.onDeselected();
                    }
                }

                // On the current tab, outside the free version, with the fresh-install flag set,
                // the flag is cleared before anything else. The import dialog then appears only if
                // isMemeGeneratorInstalled returns true.
                if (position == currentIndex && !AppHelpers.isFreeVersion(tracker.context) && PrefsHelper.isFreshInstall(tracker.context)) {
                    PrefsHelper.clearFreshInstall(tracker.context);
                    if (MemeUtils2.isMemeGeneratorInstalled(tracker.context)) {
                        AppHelper2.showImportFromFreeDialog(tracker.context, true);
                    }
                }

                int previous = position - 1;
                int gridIndex;
                // The grid index is position minus one, except that 4 becomes 7. Position 5 reads
                // index 7, position 3 reads 2, and position 0 reads -1.
                if (previous == 4) {
                    gridIndex = 7;
                } else {
                    gridIndex = previous;
                }

                boolean gridCheck = FileHelper.getGridCheck(gridIndex, tracker.context);
                // tracker.context must be a MainActivity, or this cast throws.
                MainActivity activity = (MainActivity)tracker.context;
                boolean notFirstTab;
                if (position != 0) {
                    notFirstTab = true;
                } else {
                    notFirstTab = false;
                }

                // The grid item is visible on every tab but the first; invalidateOptionsMenu makes
                // the activity rebuild its menu from these values.
                activity.gridChecked = gridCheck;
                activity.gridMenuVisible = notFirstTab;
                activity.invalidateOptionsMenu();
                tracker.lastPosition = position;
                // The started flag makes the background ActionRunnable thread launch only on this
                // tracker's first selection.
                if (!tracker.started) {
                    tracker.started = true;
                    new Thread(new ActionRunnable(tracker, 7)).start();
                }
                break;
            default:
                ((ViewPager)target).setCurrentItem(tab.position);
        }

    }

    public TabListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
