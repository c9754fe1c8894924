/*
 * Shows a two-tab dialog for editing a meme's border. A settings tab and a colour tab share the
 * same MemeData, and on OK the dialog copies the tabs' widget values back into that object.
 * newInstance must be used, since it supplies the MemeData, a border snapshot and the listener; a
 * dialog without MemeData closes itself. The listener is called only when the applied values
 * differ from the snapshot. In that case a static four-slot recent-colour list is also written to
 * a file in the background.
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
import com.obletix.data.MemeData;
import com.obletix.data.RecentColors;
import com.obletix.dialogs.listeners.BorderChangeListener;
import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;
import com.obletix.ui.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class BorderDialogV2 extends DialogFragment {
    /**
     * Fixed dialog height in dp; the width instead follows the activity window in onResume.
     */
    private static final int DIALOG_HEIGHT_DP = 530;
    private Activity activity;
    private Dialog dialog;
    private BorderChangeListener borderChangeListener;
    private MemeData memeData;
    private MemeData originalMemeData;

    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private NonSwipeableViewPager viewPager;
    private int lastFragmentIndex = 0;

    public static final String recentColorsDataFile = "recentColorsBorder.data";
    /**
     * Shared by every instance of this dialog and seeded with these four values. addRecentColor
     * updates it, and it is handed, together with recentColorsDataFile, to RecentColors for
     * loading and saving.
     */
    public static int[] recentColors = new int[]{-1, -1, Color.BLACK, Color.BLACK};


    public static BorderDialogV2 newInstance(BorderChangeListener borderChangeListener, MemeData memeData) {
        BorderDialogV2 dialog = new BorderDialogV2();
        dialog.memeData = memeData;
        // Taken before the tabs are built, so it reflects the border state the dialog opened with;
        // retrunChangedSettings compares memeData against it.
        dialog.originalMemeData = memeData.makeCopyBorderData();
        dialog.borderChangeListener = borderChangeListener;
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tabs_v3, container);
        activity = getActivity();
        dialog = getDialog();

        // memeData is set only by newInstance, so it is null when the framework recreates the
        // fragment through its no-argument constructor. In that case the layout is shown briefly
        // and the dialog closes itself.
        if (memeData != null) {
            // Seeds tempBorderColor from the saved colour before the tabs, which receive this same
            // MemeData, are built.
            memeData.tempBorderColor = memeData.borderColor;
            setupOkAndCancelButtons(view);
            setupTabsAndFragments(view);
        } else {
            closeDialogWithDelay(view);
        }

        // Any exception from removing the title bar is printed and ignored, so the view is still
        // returned.
        try {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void closeDialogWithDelay(View view) {
        // The close is posted to the view 500 ms later rather than run inside onCreateView itself.
        long delay = 500L;

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Relies on the dialog field assigned in onCreateView before closeDialogWithDelay
                // is called.
                dialog.dismiss();
            }
        }, delay);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Width is the activity's decor width minus a 20 dp margin; for example, a 1080 px decor
        // and a 60 px margin give 1020 px. The height is always DIALOG_HEIGHT_DP converted to
        // pixels.
        int dialogMarginPx = DpiHelper.dpToPx(activity, 20);
        int dialogHeightPx = DpiHelper.dpToPx(activity, DIALOG_HEIGHT_DP);
        int dialogWidth = activity.getWindow().getDecorView().getWidth() - dialogMarginPx;

        Window window = getDialog().getWindow();
        window.setLayout(dialogWidth, dialogHeightPx);
        window.setGravity(Gravity.CENTER);
    }



    private void setupTabsAndFragments(View view) {
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);

        // The adapter is attached before setupWithViewPager, so the tabs are created from its page
        // titles.
        setupViewPager();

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
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupOkAndCancelButtons(View view) {

        LinearLayout linearOk = (LinearLayout) view.findViewById(R.id.linearOk);
        linearOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tab values into memeData and notifies the listener before the dialog
                // closes.
                retrunChangedSettings();
                dialog.dismiss();
            }
        });

        LinearLayout linearCancel = (LinearLayout) view.findViewById(R.id.linearCancel);
        linearCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel copies no widget values into memeData and notifies no listener.
                dialog.dismiss();
            }
        });
    }

    private void retrunChangedSettings() {
        // Captured here so the background save below has a Context even if the fragment is
        // detached by the time the thread runs.
        Activity activity = getActivity();

        // Indices 0 and 1 follow the order of the addFragment calls in setupViewPager. getFragment
        // gives null for a missing index, and the null checks below then skip that tab.
        BorderSettingsFragmentV3 borderSettingsFragment = (BorderSettingsFragmentV3) viewPagerAdapter.getFragment(0);
        BorderColorFragmentV3 borderColorFragment = (BorderColorFragmentV3) viewPagerAdapter.getFragment(1);

        if (borderSettingsFragment != null) {
            memeData.borderSquare = borderSettingsFragment.checkMakeSquare.isChecked();
            memeData.borderTop = borderSettingsFragment.spinnerTop.getSelectedItemPosition();
            memeData.borderBottom = borderSettingsFragment.spinnerBottom.getSelectedItemPosition();
            memeData.borderLeft = borderSettingsFragment.spinnerLeft.getSelectedItemPosition();
            memeData.borderRight = borderSettingsFragment.spinnerRight.getSelectedItemPosition();
            memeData.dontAdjustForBorder = borderSettingsFragment.checkDontAdjustCaption.isChecked();
            memeData.borderSquareWithOtherBorders = borderSettingsFragment.checkMakeSquareWithBorders.isChecked();
            memeData.borderRoundCorners = borderSettingsFragment.checkRoundedCorners.isChecked();
        }

        if (borderColorFragment != null) {
            // The chosen colour is pushed into the static recent list on every OK, whether or not
            // it changed.
            memeData.borderColor = borderColorFragment.getColor();
            addRecentColor(memeData.borderColor);
        }

        // Notifying and saving happen only when areBorderValuesIndentical reports a difference
        // from the snapshot taken in newInstance.
        if (!memeData.areBorderValuesIndentical(originalMemeData)) {
            borderChangeListener.onBorderChanged();
            // Saving runs on a new thread and writes the shared static recentColors array.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveRecentColors(activity);
                }
            }).start();
        }

        // Checked separately, so a corner change can fire onRoundedCornersChanged in addition to
        // onBorderChanged.
        if (memeData.borderRoundCorners != originalMemeData.borderRoundCorners) {
            borderChangeListener.onRoundedCornersChanged();
        }
    }

    private void setupViewPager() {
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        BorderSettingsFragmentV3 borderSettingsFragment = BorderSettingsFragmentV3.newInstance(memeData);
        viewPagerAdapter.addFragment(borderSettingsFragment, activity.getString(R.string.addBorder));

        // The colour tab receives a copy of the recent colours, not the shared static array.
        BorderColorFragmentV3 borderColorFragment = BorderColorFragmentV3.newInstance(memeData, getRecentColors());
        viewPagerAdapter.addFragment(borderColorFragment, activity.getString(R.string.borderColor));

        viewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Keeps fragments and their tab titles in two parallel lists indexed by page position.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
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
         * Unlike getItem, an out-of-range position is caught here and gives null instead of an
         * exception.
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt.
            return POSITION_NONE;
        }
    }


    public static final void addRecentColor(int newColor) {
        RecentColors.addRecentColor(recentColors, newColor);
    }

    public static void saveRecentColors(Context context) {
        RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }

    public static void loadRecentColors(Context context) {
        RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }

    public static int[] getRecentColors() {
        // Copies the first four slots so callers cannot change the shared static array;
        // recentColors must hold at least four entries.
        int[] resultColors = new int[4];

        for (int i = 0; i < 4; i++) {
            resultColors[i] = recentColors[i];
        }
        return resultColors;
    }

}
