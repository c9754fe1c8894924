/*
 * A dialog fragment with two tabs, one for a caption's fill color and one for its outline color;
 * OK writes both back into the caption and notifies a listener. newInstance keeps the caption and
 * listener in plain fields, not in arguments. onCreateView wires the buttons and tabs when a
 * caption exists; otherwise it closes the dialog after 500 ms. onResume sizes the window. On OK,
 * both tab fragments' colors go into captionData and into the static recent-colors array, then the
 * listener is notified and the array is saved on a background thread. The array is static, so
 * every instance and the load/save helpers share it.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletix.data.CaptionData;
import com.obletix.data.RecentColors;
import com.obletix.dialogs.listeners.TextColorListener;
import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;
import com.obletix.ui.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class TextColorDialogV2 extends DialogFragment {

    private TextColorListener textColorListener;
    private CaptionData captionData;

    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    private Activity activity;
    private Dialog dialog;
    /**
     * Index of the selected tab, updated by the page listener.
     */
    private int lastFragmentIndex = 0;

    /**
     * Converted to pixels in onResume for the window height.
     */
    private static final int DIALOG_HEIGHT_DP = 530;

    public static final String recentColorsDataFile = "recentColorsText.data";
    /**
     * Four shared slots, starting as two whites and two blacks. addRecentColor and
     * loadRecentColors change them; getRecentColors hands out copies.
     */
    public static int[] recentColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};

    public static TextColorDialogV2 newInstance(TextColorListener textColorListener, CaptionData captionData) {
        TextColorDialogV2 frag = new TextColorDialogV2();
        frag.captionData = captionData;
        frag.textColorListener = textColorListener;
        return frag;
    }

    public TextColorDialogV2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tabs_v3, container);
        activity = getActivity();
        dialog = getDialog();


        // captionData is null when the fragment was not built by newInstance, for example when the
        // framework recreates it through the empty constructor. The dialog then closes itself
        // instead of wiring views that need the caption.
        if (captionData != null) {

            setupOkAndCancelButtons(view);
            setupTabsAndFragments(view);

        } else {
            closeDialogWithDelay(view);
        }

        try {
            // Any failure here is caught and printed, so the view is still returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Posted on the view so the dismiss runs on the UI thread after 500 ms rather than during view
     * creation.
     */
    private void closeDialogWithDelay(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 500L);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The width leaves 20 dp of margin, split evenly by centering. For example, if 20 dp gives
        // 40 px on a 1080 px-wide decor view, the window is 1040 px wide.
        int spaceH = DpiHelper.dpToPx(activity, 20);
        int dialogHeight = DpiHelper.dpToPx(activity, DIALOG_HEIGHT_DP);
        int dialogWidth = activity.getWindow().getDecorView().getWidth() - spaceH;
        Window window = getDialog().getWindow();
        window.setLayout(dialogWidth, dialogHeight);
        window.setGravity(Gravity.CENTER);
    }

    private void setupTabsAndFragments(View view) {

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);

        setupViewPager();

        // Page changes only record the selected index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                lastFragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // Called after setupViewPager has set the adapter, so the tabs take their titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }


    private void setupOkAndCancelButtons(View view) {

        final LinearLayout linearOk = (LinearLayout) view.findViewById(R.id.linearOk);
        linearOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings go back to the listener before the dialog closes.
                retrunChangedSettings();
                dialog.dismiss();
            }
        });


        final LinearLayout linearCancel = (LinearLayout) view.findViewById(R.id.linearCancel);
        linearCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    private void retrunChangedSettings() {

        // Position 0 is fill and position 1 is outline, matching the order of addFragment in
        // setupViewPager. Each is null only if getFragment caught an error.
        TextColorFragmentV2 fragment = (TextColorFragmentV2) viewPagerAdapter.getFragment(0);
        TextColorFragmentV2 colorOutFragment = (TextColorFragmentV2) viewPagerAdapter.getFragment(1);

        if (fragment != null) {
            captionData.colorIn = fragment.getColor();
            addRecentColor(captionData.colorIn);
        }

        if (colorOutFragment != null) {
            captionData.colorOut = colorOutFragment.getColor();
            addRecentColor(captionData.colorOut);
        }

        // Called even if both fragments were null, and then captionData carries its old colors.
        textColorListener.onTextColorChanged(captionData);


        // Saving runs off the UI thread so file I/O does not delay the click.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveRecentColors(activity);
            }
        }).start();
    }

    private void setupViewPager() {

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());


        // Each fragment gets its own copy of the recent colors. Index 0 marks the fill tab and
        // index 1 the outline tab.
        TextColorFragmentV2 colorInFragment = TextColorFragmentV2.newInstance(0, captionData, getRecentColors());
        viewPagerAdapter.addFragment(colorInFragment, activity.getString(R.string.textColor02));

        TextColorFragmentV2 colorOutFragment = TextColorFragmentV2.newInstance(1, captionData, getRecentColors());
        viewPagerAdapter.addFragment(colorOutFragment, activity.getString(R.string.texOutlinetColor02));

        viewPager.setAdapter(viewPagerAdapter);

    }


    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists; addFragment appends to both, so the title at each position belongs to
         * the fragment at that position.
         */
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }


        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        //This method return the titles for the Tabs in the Tab Layout
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitles.add(title);
        }

        /**
         * Returns null instead of throwing for a position with no fragment, and prints the
         * exception.
         */
        public Fragment getFragment(int pos) {
            Fragment retFragment = null;
            try {
                retFragment = fragmentList.get(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return retFragment;
        }

        /**
         * POSITION_NONE makes ViewPager treat every item as changed when the data set changes, so
         * pages are rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }
    }

    private class FragmentWithTitle {
        Fragment fragment;
        String title;
    }


    /**
     * Order and eviction within the four slots are decided by RecentColors.addRecentColor.
     */
    public static final void addRecentColor(int color) {
        RecentColors.addRecentColor(recentColors, color);
    }

    public static void saveRecentColors(Context context) {
        RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }

    public static void loadRecentColors(Context context) {
        RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }

    /**
     * Copies the first four slots, so a caller that changes the returned array leaves the shared
     * one unchanged.
     */
    public static int[] getRecentColors() {
        int[] toRet = new int[4];

        for (int i = 0; i < 4; i++) {
            toRet[i] = recentColors[i];
        }
        return toRet;
    }
}
