/*
 * Shows a two-tab dialog for editing one caption's text settings: a settings tab and a presets
 * tab, held in a NonSwipeableViewPager. newInstance stores the caption data and listener in
 * fields, and onCreateView builds the tabs and the OK/Cancel buttons, or dismisses after 500 ms
 * when no caption data was given. On OK, values from the settings tab are copied into the shared
 * CaptionData, but only when that tab was the last one selected. The listener then receives the
 * data together with the presets tab's apply-to-all checkbox state. onResume sizes the window and,
 * after the font editor was opened, refreshes presets and re-maps the font index; onDismiss clears
 * the helper's remembered font data.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import com.obletix.dialogs.listeners.PresetAddedListener;
import com.obletix.dialogs.listeners.TextSettingsListener;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.GeneratorActHelper;
import com.obletix.memegen6source.R;
import com.obletix.ui.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class TextSettingsDialogV3 extends DialogFragment {
    private static final String LOG_TAG = "TextSettingsDialogV3";
    private TextSettingsListener textSettingsListener;
    private Activity activity;
    private ViewPagerAdapter viewPagerAdapter;
    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Fixed dialog height in dp, converted to pixels in onResume; the width instead follows the
     * activity window.
     */
    private static final int DIALOG_HEIGHT_DP = 580;
    private CaptionData captionData;
    private Dialog dialog;
    /**
     * Page last reported by onPageSelected; it starts at 0 so the settings tab counts as current
     * when the user never switches tabs, and retrunChangedSettings uses it to decide whether to
     * copy settings-tab values.
     */
    private int lastFragmentIndex = 0;


    /**
     * The values go into plain fields, not an arguments Bundle, so a fragment re-created by the
     * system through its no-arg constructor has null captionData and onCreateView takes the
     * delayed-dismiss branch.
     */
    public static TextSettingsDialogV3 newInstance(TextSettingsListener textSettingsListener, CaptionData data) {
        TextSettingsDialogV3 fragment = new TextSettingsDialogV3();
        fragment.captionData = data;
        fragment.textSettingsListener = textSettingsListener;

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        View view = inflater.inflate(R.layout.dialog_tabs_v3, container);
        this.activity = getActivity();
        this.dialog = getDialog();

        // With no caption data neither the buttons nor the tabs are set up; the empty view is
        // shown briefly and then closed.
        if (captionData == null) {
            closeDialogWithDelay(view);
        } else {
            setupOkAndCancelButtons(view);
            setupTabsAndFragments(view);
        }

        // Window features must be requested before content is added; a failure here is only
        // logged, so the dialog still shows.
        try {
            Window window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void closeDialogWithDelay(View view) {
        // Posting on the view runs the dismissal 500 ms later on the UI thread, using the dialog
        // captured in onCreateView.
        view.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 dialog.dismiss();
                             }
                         },
                500);
    }


    @Override
    public void onResume() {
        super.onResume();

        int dwidth = DpiHelper.dpToPx(activity, 20);
        int dheight = DpiHelper.dpToPx(activity, DIALOG_HEIGHT_DP);
        // The width is the activity's decor view width minus 20 dp, leaving a margin at the screen
        // edges; the height stays at DIALOG_HEIGHT_DP whatever the screen height.
        int width = activity.getWindow().getDecorView().getWidth() - dwidth;

        Window window = getDialog().getWindow();
        window.setLayout(width, dheight);
        window.setGravity(Gravity.CENTER);

        // fontEditorOpened is set when the settings tab launches the font editor; on return the
        // presets list is refreshed and the caption's font index is re-mapped against
        // GeneratorActHelper.lastFontArray.
        if (GeneratorActHelper.fontEditorOpened && captionData != null) {
            refreshPresetsFragment();
            //fix sort
            FontHelper.fixCaptionSortedFontIndex(activity, captionData, GeneratorActHelper.lastFontArray);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i(LOG_TAG, "onDismiss");
        // Runs on every dismissal path, including OK, Cancel and the delayed close.
        GeneratorActHelper.clearLastFontData();
    }


    private void setupTabsAndFragments(View view) {
        this.viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tab);
        setupViewPager();
        // Only onPageSelected does work; it records the page so the OK handler knows which tab was
        // last visible.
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

        // Tab labels come from the adapter's getPageTitle, so the tabs appear in the order the
        // fragments were added.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupOkAndCancelButtons(View view) {
        LinearLayout linearOk = (LinearLayout) view.findViewById(R.id.linearOk);
        linearOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before the dialog closes; Cancel only closes, so the
                // listener is never called on that path.
                retrunChangedSettings();
                dialog.dismiss();
            }
        });

        LinearLayout linearCancel = (LinearLayout) view.findViewById(R.id.linearCancel);
        linearCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps fragments and titles in parallel lists, so position i maps to fragmentList[i] and
     * fragmentTitles[i].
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
         * Returns null instead of throwing for an out-of-range position; every caller checks for
         * null.
         */
        public Fragment getFragment(int pos) {
            Fragment result = null;
            try {
                result = fragmentList.get(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * POSITION_NONE makes the ViewPager treat every item as gone on notifyDataSetChanged, so
         * its pages are re-created rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    private void setupViewPager() {
        // The child fragment manager ties the tab fragments to this dialog's lifecycle.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // The settings tab is index 0 and receives presetAddedListener, so saving a preset
        // refreshes the presets tab at index 1; both indices are hard-coded in the getFragment
        // calls below.
        TextSettingsFragmentV3 settingsFragment = TextSettingsFragmentV3.newInstance(captionData, presetAddedListener);
        viewPagerAdapter.addFragment(settingsFragment, activity.getString(R.string.textSettings));

        TextPresetsFragmentV3 presetsFragment = TextPresetsFragmentV3.newInstance(captionData);
        viewPagerAdapter.addFragment(presetsFragment, activity.getString(R.string.presets));

        viewPager.setAdapter(viewPagerAdapter);
    }

    private void retrunChangedSettings() {
        // After the user switches to the presets tab, the settings-tab values are not copied and
        // captionData is passed on without them.
        if (lastFragmentIndex == 0) {
            copyDataFromSettingsTab();
        }
        TextPresetsFragmentV3 textPresetsFragment = (TextPresetsFragmentV3) viewPagerAdapter.getFragment(1);
        // Stays false when the presets fragment or its checkbox has not been created yet.
        boolean applyToAll = false;
        if (textPresetsFragment!=null) {
            if (textPresetsFragment.chkApplyToAll != null) {
                applyToAll = textPresetsFragment.chkApplyToAll.isChecked();
            }
        }
        textSettingsListener.onTextSettingsChanged(captionData, applyToAll);
    }


    private void copyDataFromSettingsTab() {
        // Copies field by field into the shared captionData, so the object given to newInstance is
        // updated in place; the settings fragment itself works on its own copy.
        TextSettingsFragmentV3 fragment = (TextSettingsFragmentV3) viewPagerAdapter.getFragment(0);
        if (fragment == null) {
            return;
        }
        CaptionData data = fragment.getSetValues();

        captionData.fontSize = data.fontSize;
        captionData.outlineSize = data.outlineSize;
        captionData.fontType = data.fontType;
        captionData.alignment = data.alignment;
        captionData.width = data.width;
        captionData.maxLines = data.maxLines;
        captionData.colorIn = data.colorIn;
        captionData.colorOut = data.colorOut;
        captionData.userUperCase = data.userUperCase;
        captionData.lineHeight = data.lineHeight;
    }

    /**
     * Fires when the settings tab stores a new preset, so the presets list shows it without
     * reopening the dialog.
     */
    private PresetAddedListener presetAddedListener = new PresetAddedListener() {
        @Override
        public void presetAdded() {
            refreshPresetsFragment();
        }
    };

    private void refreshPresetsFragment() {
        TextPresetsFragmentV3 textPresetsFragment = (TextPresetsFragmentV3) viewPagerAdapter.getFragment(1);
        if (textPresetsFragment != null) {
            textPresetsFragment.refreshList();
        }
    }

}
