/*
 * Page-change callback shared by five pager hosts, with switching_field choosing how target is
 * treated. Only onPageSelected acts. For the sticker screen, it shows the selected category,
 * stores the index in IntentHelper.count and saves it under "lastStickerCat". For the border
 * dialog, it records the current tab. The other targets are only cast, and both scroll callbacks
 * do nothing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obletix.stickerV3.ui.StickerActivity03;

public final class PageChangeListener implements PageEventListener {
    public final int switching_field;
    public final Object target;

    /**
     * The target's type must match the code: 0 ColorPickerDialogFragment, 1 PagerHostFragment, 2
     * StickerActivity03, 3 SortSheetTarget, and any other value BorderSettingsDialog. A mismatch
     * throws ClassCastException in onPageSelected.
     */
    public PageChangeListener(Object obj, int i) {
        this.switching_field = i;
        this.target = obj;
    }

    private final void ignoreColorPickerState(int i) {
    }

    private final void ignorePagerHostState(int i) {
    }

    private final void ignoreStickerState(int i) {
    }

    private final void ignoreSortSheetState(int i) {
    }

    private final void ignoreBorderSettingsState(int i) {
    }

    private final void ignoreColorPickerOffset(int i, float f) {
    }

    private final void ignorePagerHostOffset(int i, float f) {
    }

    private final void ignoreStickerOffset(int i, float f) {
    }

    private final void ignoreSortSheetOffset(int i, float f) {
    }

    private final void ignoreBorderSettingsOffset(int i, float f) {
    }

    @Override // unnamed.PageEventListener
    public final void onPageScrollStateChanged(int i) {
        if (this.switching_field != 0) {
        }
    }

    @Override // unnamed.PageEventListener
    public final void onPageSelected(int i) {
        switch (this.switching_field) {
            case 0:
                ((ColorPickerDialogFragment) this.target).getClass();
                return;
            case 1:
                ((PagerHostFragment) this.target).getClass();
                return;
            case 2:
                ArrayFactory.logSelection(i, "onPageSelected ", "StickerActivity03");
                StickerActivity03 stickerActivity03 = (StickerActivity03) this.target;
                // The page index doubles as an index into categories, so pages and categories must
                // share their order and i must stay below its size.
                stickerActivity03.showCategory(((StickerCategoryItem) stickerActivity03.categories.get(i)).key, false);
                IntentHelper.count = i;
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(stickerActivity03.context).edit();
                edit.putInt("lastStickerCat", i);
                // commit writes synchronously, so the index is saved before this returns.
                edit.commit();
                return;
            case 3:
                ((SortSheetTarget) this.target).getClass();
                return;
            default:
                ((BorderSettingsDialog) this.target).currentTab = i;
                return;
        }
    }

    @Override // unnamed.PageEventListener
    public final void onPageScrolled(int i, float f) {
        if (this.switching_field != 0) {
        }
    }
}
