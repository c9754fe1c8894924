/*
 * Builds a ViewPager of tab fragments, links it to the TabLayout, and acts on every tab selection.
 * On each selection it consumes that tab's refresh flag, may offer an import on the favourites
 * tab, syncs the grid/list switch shown by MainActivity, and logs the tab after a short delay.
 * Each meme tab is created as a grid or list fragment, and that choice is remembered in
 * layoutListGridSwitch. On every resume, checkLayoutType compares it with the stored preference
 * and restarts the activity when they differ. The host activity must be a MainActivity, since
 * several methods cast it.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletix.categories.ui.CategoriesFragment;
import com.obletix.export.ExportHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ViewHelper;
import com.obletix.help.ActivityHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SyncHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.ZomboViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts six tabs: 0 categories, then 1–5 for all, new, popular, favourites and random (random only
 * while its setting is on). Each meme tab is built as a grid or a list from the stored preference.
 */
public class MemeTabFragment extends Fragment {

    private static final String LOG_TAG = "MemeTabFragment";
    TabLayout tabLayout;
    ZomboViewPager viewPager;
    private Activity activity;
    private ViewPagerAdapter viewPagerAdapter;
    private boolean isPicker;

    /**
     * Tab position of favourites; selecting it reloads data instead of redrawing and runs
     * checkImport.
     */
    private int int_position_favorite = 4;

    /**
     * Grid (true) or list (false) as chosen for each meme tab when it was built, indexed by tab
     * position minus 1; for example, the popular tab at position 3 uses index 2.
     */
    private boolean[] layoutListGridSwitch = new boolean[]{false, false, false, false, false};

    /**
     * One pending-refresh flag per tab position. It is static so favoriteMemeChanged can set the
     * flags without an instance; onTabSelected clears a flag when it handles it.
     */
    private static boolean[] fragmentRefreshStatus = new boolean[]{false, false, false, false, false, false};

    private int lastPosition = 0;
    /**
     * Used once in onActivityCreated and then cleared, so later setups fall back to the
     * default-category setting.
     */
    private Integer startingPostion = null;


    public static MemeTabFragment newInstance(Integer startPostition) {
        MemeTabFragment memeTabFragment = new MemeTabFragment();
        memeTabFragment.startingPostion = startPostition;
        return memeTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        isPicker = activity.getIntent().getBooleanExtra("isPicker", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meme_tab, container, false);

        viewPager = (ZomboViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);

        // Reset with each new view so that setCustomFont runs once for the tabs of that view.
        isFirstOnResume = true;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pager adapter is filled before setupWithViewPager, so the TabLayout creates one tab
        // per added fragment, with its title.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                Log.i(LOG_TAG, "onTabSelected " + position);

                lastPosition = position;
                // A flagged tab is refreshed only when it is selected: favourites reload through
                // loadData, and other tabs just redraw. If getFragment returns null, the refresh
                // call is skipped.
                if (fragmentRefreshStatus[position]) {
                    fragmentRefreshStatus[position] = false;
                    MemeTabListener tabListener = (MemeTabListener) viewPagerAdapter.getFragment(position);

                    if (position == int_position_favorite) {
                        if (tabListener != null) {
                            tabListener.loadData();
                        }
                    } else {
                        if (tabListener != null) {
                            tabListener.notifyDataSetChanged();
                        }
                    }


                }

                // Runs on every selection of favourites; checkImport itself limits when the dialog
                // can appear.
                if (position == int_position_favorite) {
                    checkImport();
                }

                switchGridListMenuIcon(position);

                delayedCategoryLog(position);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (startingPostion != null) {
            viewPager.setCurrentItem(startingPostion);
            startingPostion = null;
        } else {
            int defaultCategory = SettingsHelper.getDefaultCategory(activity);
            // Default categories 0–3 map to the tab one higher because tab 0 is categories; for
            // example, 2 opens tab 3. A value of 6 opens random, 7 opens categories, and any other
            // value keeps the pager's current item.
            if (defaultCategory <= 3) {
                //0 is categories
                viewPager.setCurrentItem(defaultCategory+1);
            } else if (defaultCategory == 6) {
                viewPager.setCurrentItem(5);
            } else if (defaultCategory == 7) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void checkImport() {
        // Only non-free builds check. The fresh-install flag is cleared before looking for the
        // free app, so later selections skip the check whether or not the dialog was shown.
        if (!AppVersion.isFreeVersion(activity)) {
            boolean isFreshInstall =  SettingsHelper.getFreshInstall(activity);
            if (isFreshInstall) {
                // set to false
                SettingsHelper.setFreshInstall(activity, false);
                boolean isFreeVersionInstalled = SyncHelper.isFreeVersionInstalled(activity);

                if (isFreeVersionInstalled) {
                    //show import dialog
                    ExportHelper.showImportDialog(activity, true);
                }
            }
        }
    }

    /**
     * Latest selected position. The pending log thread reads it after its delay, so only the last
     * of several quick selections is logged.
     */
    private int positionToLog = 0;
    private boolean isLogInProgress = false;

    /**
     * Example: selecting tab 2 and then tab 4 within 200 ms starts one thread, and after its sleep
     * that thread logs position 4 as Favorite.
     */
    private void delayedCategoryLog(int position) {

        positionToLog = position;
        if (!isLogInProgress) {
            isLogInProgress = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                        MainActivity mainActivity = (MainActivity) activity;

                        logCategoryFirebase(positionToLog);

                        // Cleared only after logging, so selections made during the delay update
                        // positionToLog instead of starting more threads.
                        isLogInProgress = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    private void switchGridListMenuIcon(int position) {
        // Tab position minus 1 gives the meme-type index, which is -1 for the categories tab.
        int indexCalculated = LocalMemesHelper.getShowGridValueForMemeTabs(position - 1);
        // The stored preference for that index is pushed to MainActivity so its grid/list switch
        // matches the selected tab.
        boolean preference = MainActHelper.getShowGrid(activity, indexCalculated);
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.switchGridView(preference);
    }


    private void logCategoryFirebase(int position) {
        // Positions 0 to 5 map to event names; any other position leaves the name null, and
        // nothing is logged.
        String categoryType = null;
        switch(position) {
            case 0: {
                categoryType = "Categories";
                break;
            }
            case 1: {
                categoryType = "All";
                break;
            }
            case 2: {
                categoryType = "New";
                break;
            }
            case 3: {
                categoryType = "Popular";
                break;
            }
            case 4: {
                categoryType = "Favorite";
                break;
            }
            case 5: {
                categoryType = "Random";
                break;
            }
        }

        if (!TextUtils.isEmpty(categoryType)) {
            String keyName = "item";
            String keyValue = categoryType;

            // Sends a MemeTabSelect event with one string parameter, item, set to the tab name.
            FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "MemeTabSelect",
                    keyName , keyValue);
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        // Child fragment manager, because the tab fragments belong to this fragment.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // The order of addFragment calls fixes the tab positions. Random goes last, so positions 0
        // to 4 stay the same whether or not it is shown.
        FragmentWithTitle categoriesTab = preprareFragmentWithTitle(0);
        viewPagerAdapter.addFragment(categoriesTab.fragment, categoriesTab.title);

        FragmentWithTitle allTab = preprareFragmentWithTitle(1);
        viewPagerAdapter.addFragment(allTab.fragment, allTab.title);

        FragmentWithTitle newTab = preprareFragmentWithTitle(2);
        viewPagerAdapter.addFragment(newTab.fragment, newTab.title);

        FragmentWithTitle popularTab = preprareFragmentWithTitle(3);
        viewPagerAdapter.addFragment(popularTab.fragment, popularTab.title);

        FragmentWithTitle favoriteTab = preprareFragmentWithTitle(4);
        viewPagerAdapter.addFragment(favoriteTab.fragment, favoriteTab.title);

        // The random tab is built only while "Show random tab" is on.
        if (NastavitveHelper.getSettings(activity).getBoolean("showRandomCheck", true)) {
            FragmentWithTitle randomTab = preprareFragmentWithTitle(5);
            viewPagerAdapter.addFragment(randomTab.fragment, randomTab.title);
        }

        viewPager.setAdapter(viewPagerAdapter);

    }

    private FragmentWithTitle preprareFragmentWithTitle(int position) {
        FragmentWithTitle fragmentWithTitle = new FragmentWithTitle();
        // Any position outside 0 to 5 keeps the ALL type and leaves the title null.
        String memeType = "ALL";

        switch(position) {
            case 0: {
                fragmentWithTitle.title = getString(R.string.categoriesCategories);
                memeType = "CATEGORIES";
                break;
            }
            case 1: {
                fragmentWithTitle.title = getString(R.string.all2);
                memeType = "ALL";
                break;
            }
            case 2: {
                fragmentWithTitle.title = getString(R.string.new2);
                memeType = "NEW";
                break;
            }
            case 3: {
                fragmentWithTitle.title = getString(R.string.popular2);
                memeType = "POPULAR";
                break;
            }
            case 4: {
                fragmentWithTitle.title = getString(R.string.favourites2);
                memeType = "FAVORITE";
                break;
            }
            case 5: {
                fragmentWithTitle.title = getString(R.string.radnom2);
                memeType = "RANDOM";
                break;
            }
        }

        if (position == 0) {
            fragmentWithTitle.fragment = CategoriesFragment.newInstance();
        } else {

            // Example: position 3 gives title popular2 and type POPULAR. Its preference index
            // comes from getShowGridValueForMemeTabs(2), and the grid/list result is stored at
            // layoutListGridSwitch[2].
            int showGridForMemeTabs = LocalMemesHelper.getShowGridValueForMemeTabs(position - 1);
            boolean showGrid = MainActHelper.getShowGrid(activity, showGridForMemeTabs);


            Log.i(LOG_TAG, "position: " + String.valueOf(position));
            Log.i(LOG_TAG, "layoutTypesPosition: " + String.valueOf(position - 1));
            Log.i(LOG_TAG, "positionForShowGrid: " + String.valueOf(showGridForMemeTabs));
            Log.i(LOG_TAG, "isGrid: " + String.valueOf(showGrid));

            if (showGrid) {
                fragmentWithTitle.fragment = MemeGridRecyclerFragment.newInstance(memeType, null);
                // Recorded so that checkLayoutType can later tell whether the preference changed
                // since this tab was built.
                layoutListGridSwitch[position - 1] = true;
            } else {
                fragmentWithTitle.fragment = MemeListFragment.newInstance(memeType, null);
                layoutListGridSwitch[position - 1] = false;
            }

        }

        return fragmentWithTitle;
    }

    private class FragmentWithTitle {
        Fragment fragment;
        String title;
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments and titles are parallel lists kept in step by addFragment, so one position
         * indexes both.
         */
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * POSITION_NONE makes the pager treat every page as removed whenever the adapter is
         * notified, so pages are re-created rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitles.add(title);

        }

        /**
         * Returns null instead of throwing when the position is out of range.
         */
        public Fragment getFragment(int position) {
            Fragment fragment = null;
            try {
                fragment = fragmentList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }

    private boolean isFirstOnResume = true;

    @Override
    public void onResume() {
        super.onResume();

        if (isFirstOnResume) {
            isFirstOnResume = false;
            setCustomFont();
        }

        // Runs on every resume, so a grid/list change made elsewhere is picked up when the user
        // returns here.
        checkLayoutType();
    }

    private void setCustomFont() {

        try {

            // The TabLayout's first child holds the tab views. Each tab's text views get the face
            // from getOpenSansTypeFace, and any cast or lookup error is only printed.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                ViewHelper.setTypeFaceToAllTextViews(vgTab, FontHelper.getOpenSansTypeFace(activity), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkLayoutType() {
        boolean isChanged = false;
        // Only the meme tabs that were built (random may be left out) are compared.
        for (int i=0; i< viewPagerAdapter.getCount() - 1; i++) {
            int positionForShowGrid = LocalMemesHelper.getShowGridValueForMemeTabs(i);
            boolean isGrid = MainActHelper.getShowGrid(activity, positionForShowGrid);
            // One mismatching tab is enough; the activity restart rebuilds all tabs from the
            // current preferences.
            if (isGrid != layoutListGridSwitch[i]) {
                isChanged = true;
            }
        }

        if (isChanged) {
            ActivityHelper.restartActivity(activity);
        }
    }

    /**
     * Marks every tab, so each one refreshes the next time it is selected.
     */
    public static void favoriteMemeChanged() {
        for (int i=0; i< fragmentRefreshStatus.length; i++) {
            fragmentRefreshStatus[i] = true;
        }
    }

    public int getDisplayedTabIndex() {
        // Starts at 0 and changes only when onTabSelected runs.
        return lastPosition;
    }

}
