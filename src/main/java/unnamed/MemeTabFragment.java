/*
 * Shows meme categories as four tabs over a view pager. onCreate fetches the host activity, and
 * onCreateView inflates the layout and finds the pager and the tab layout. onStart rebuilds the
 * adapter with one grid fragment per category, binds the tabs and jumps to the stored default
 * category. onResume then applies the app typeface to the tab views, which fontPending limits to
 * once per start.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public class MemeTabFragment extends BaseFragment {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public HostActivity settings;
    public TabPagerAdapter adapter;
    /**
     * Set by onCreateView and onStart and cleared by onResume, so the font is applied again after
     * each start, once the tabs have been rebuilt.
     */
    public boolean fontPending = true;
    /**
     * Remembers which tab layout already has the selection listener, so restarting on the same
     * view does not add a second one.
     */
    private TabLayout listenedTabLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getHostActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_meme_tab, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab);
        fontPending = true;
        return view;
    }

    @Override
    public final void onStart() {
        called = true;
        // A fresh adapter is built on every start, replacing the previous one, and its lists start
        // empty before the four pages are added.
        adapter = new TabPagerAdapter(getChildManager(), 0, 3);
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();
        // createPage returns a holder whose primary is the grid fragment and whose secondary is
        // the tab title, hence the casts.
        MultiRoleHolder firstTab = createPage(0);
        adapter.addItem((MemeSelectGridFragment) firstTab.primary, (String) firstTab.secondary);
        MultiRoleHolder secondTab = createPage(1);
        adapter.addItem((MemeSelectGridFragment) secondTab.primary, (String) secondTab.secondary);
        MultiRoleHolder thirdTab = createPage(2);
        adapter.addItem((MemeSelectGridFragment) thirdTab.primary, (String) thirdTab.secondary);
        MultiRoleHolder fourthTab = createPage(3);
        adapter.addItem((MemeSelectGridFragment) fourthTab.primary, (String) fourthTab.secondary);
        viewPager.setAdapter(adapter);
        // Binding after setAdapter lets the tab layout build its tabs from the adapter just set.
        tabLayout.setupWithViewPager(viewPager);
        fontPending = true;
        // A recreated view brings a new tab layout, which differs from the remembered one and so
        // gets its own listener.
        if (listenedTabLayout != tabLayout) {
            tabLayout.a(new TabSelectionListener(1));
            listenedTabLayout = tabLayout;
        }
        int defaultPage = ReviewUtils.getDefaultMemeCategory(settings);
        // Stored values above 3 are ignored and the pager stays on its current page; a stored 2,
        // for example, opens the third page.
        if (defaultPage <= 3) {
            viewPager.setCurrentItem(defaultPage);
        }
    }

    @Override
    public final void onResume() {
        called = true;
        // Runs once per start. Tab views are the children of the tab layout's first child.
        // Any failure is only logged, so the tabs keep the default font.
        if (fontPending) {
            fontPending = false;
            try {
                ViewGroup tabGroup = (ViewGroup) tabLayout.getChildAt(0);
                int count = tabGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    CommonUtils2.applyFont((ViewGroup) tabGroup.getChildAt(i), FontUtils.getAppTypeface(settings));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final MultiRoleHolder createPage(int position) {
        MultiRoleHolder result = new MultiRoleHolder(11, false);
        // A position outside 0 to 3 leaves the title unset but still creates a grid fragment for
        // that position.
        switch (position) {
            case 0:
                result.secondary = getString(R.string.all2);
                break;
            case 1:
                result.secondary = getString(R.string.new2);
                break;
            case 2:
                result.secondary = getString(R.string.popular2);
                break;
            case 3:
                result.secondary = getString(R.string.favourites2);
                break;
        }
        result.primary = MemeSelectGridFragment.newInstance(position, null);
        return result;
    }
}
