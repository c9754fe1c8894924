/*
 * Pager adapter whose behaviour depends on a kind code. Kinds 0 to 6 use items as a list of
 * fragments and owner as a parallel list of titles, and the first constructor leaves both null
 * until they are assigned. Kind 7, built by the StickerActivity03 constructor, creates fragments
 * on demand. Page 0 becomes a StickerFragment01 that the activity keeps as firstFragment, and
 * later pages become StickerFragment03 instances for their index. Each created fragment is cached
 * in a HashMap by position. The page count for kind 7 comes from the activity's pack list.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.obletix.stickerV3.ui.StickerActivity03;

import java.util.ArrayList;
import java.util.HashMap;

public final class StickerPagerAdapter extends PagerAdapterBase {
    public final int kind;
    /**
     * An ArrayList of fragments for kinds 0 to 6, or, for kind 7, a HashMap of created fragments
     * keyed by position.
     */
    public Object items;
    /**
     * An ArrayList of page titles for kinds 0 to 6, or the StickerActivity03 for kind 7.
     */
    public Object owner;

    public StickerPagerAdapter(Controller controller, int behavior, int kind) {
        super(controller, behavior);
        this.kind = kind;
    }

    @Override // unnamed.PagerAdapterBase
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
                return ((ArrayList) this.items).size();
            case 2:
                return ((ArrayList) this.items).size();
            case 3:
                return ((ArrayList) this.items).size();
            case 4:
                return ((ArrayList) this.items).size();
            case 5:
                return ((ArrayList) this.items).size();
            case 6:
                return ((ArrayList) this.items).size();
            default:
                // Kind 7 counts pages from the activity's current pack source on every call, not
                // from the fragment cache.
                return StickerPackHelper.getPackList(((StickerActivity03) this.owner).packSource).size();
        }
    }

    @Override // unnamed.PagerAdapterBase
    public int getItemPosition() {
        // Kinds 1 to 6 report -2 for every item; kinds 0 and 7 defer to the base class.
        switch (this.kind) {
            case 1:
                return -2;
            case 2:
                return -2;
            case 3:
                return -2;
            case 4:
                return -2;
            case 5:
                return -2;
            case 6:
                return -2;
            default:
                return super.getItemPosition();
        }
    }

    @Override // unnamed.PagerAdapterBase
    public final CharSequence getPageTitle(int position) {
        switch (this.kind) {
            case 0:
                // Titles are read at the same index as their fragment, so the title and fragment
                // lists must stay the same length. Kind 7 has no titles.
                return (CharSequence) ((ArrayList) this.owner).get(position);
            case 1:
                return (CharSequence) ((ArrayList) this.owner).get(position);
            case 2:
                return (CharSequence) ((ArrayList) this.owner).get(position);
            case 3:
                return (CharSequence) ((ArrayList) this.owner).get(position);
            case 4:
                return (CharSequence) ((ArrayList) this.owner).get(position);
            case 5:
                return (CharSequence) ((ArrayList) this.owner).get(position);
            case 6:
                return (CharSequence) ((ArrayList) this.owner).get(position);
            default:
                return null;
        }
    }

    @Override // unnamed.PagerAdapterBase
    public final BaseFragment getItem(int position) {
        switch (this.kind) {
            case 0:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            case 1:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            case 2:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            case 3:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            case 4:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            case 5:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            case 6:
                return (BaseFragment) ((ArrayList) this.items).get(position);
            default:
                // Kind 7 builds a new fragment on every call instead of reading the cache. The map
                // keeps only the latest fragment per position and replaces any earlier one.
                StickerActivity03 stickerActivity03 = (StickerActivity03) this.owner;
                LogUtils.logValue(position, "getItem: ", "StickerActivity03");
                BaseFragment fragment;
                // Page 0 carries only the manager-mode flag, and the activity keeps a reference to
                // it.
                if (position == 0) {
                    boolean managerMode = stickerActivity03.managerMode;
                    StickerFragment01 firstFragment = new StickerFragment01();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_MANAGER", managerMode);
                    firstFragment.setArguments(bundle);
                    stickerActivity03.firstFragment = firstFragment;
                    fragment = stickerActivity03.firstFragment;
                } else {
                    boolean managerMode = stickerActivity03.managerMode;
                    Log.i("StickerFragment03L", "newInstance(" + position + ")");
                    StickerFragment03 pageFragment = new StickerFragment03();
                    // Later pages carry their index both in a field and in ARG_INDEX, so the index
                    // survives when the fragment is recreated from its arguments.
                    pageFragment.pageIndex = position;
                    Bundle bundle = new Bundle();
                    bundle.putInt("ARG_INDEX", position);
                    bundle.putBoolean("EXTRA_MANAGER", managerMode);
                    pageFragment.setArguments(bundle);
                    fragment = pageFragment;
                }
                ((HashMap) this.items).put(position, fragment);
                return fragment;
        }
    }

    /**
     * Appends the fragment and its title together so both lists keep matching indexes. Kind 3
     * behaves like every other kind. Works only when items and owner are ArrayLists, so not for
     * kind 7.
     */
    public void addItem(BaseFragment baseFragment, String str) {
        switch (this.kind) {
            case 3:
                ((ArrayList) this.items).add(baseFragment);
                ((ArrayList) this.owner).add(str);
                return;
            default:
                ((ArrayList) this.items).add(baseFragment);
                ((ArrayList) this.owner).add(str);
                return;
        }
    }

    /**
     * Unlike getItem, returns null instead of throwing on a bad index, a null list or a non-list;
     * the exception is only printed.
     */
    public BaseFragment getItemAt(int position) {
        try {
            return (BaseFragment) ((ArrayList) this.items).get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Kind 7 constructor: the base behaviour is fixed at 1 and the fragment cache starts empty.
     */
    public StickerPagerAdapter(StickerActivity03 stickerActivity03, Controller controller) {
        super(controller, 1);
        this.kind = 7;
        this.owner = stickerActivity03;
        this.items = new HashMap();
    }
}
