/*
 * Two-tab dialog fragment, with a settings page and a presets page, for a SettingsModel.
 * onCreateView builds the pager only if settingsModel is already set; otherwise it posts a
 * DialogRunnable 500 ms later. onStart sizes the window and, when the shared font state in Base642
 * is ready, refreshes the presets tab. onDismiss clears that shared font state.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.obletix.MemeGenerator.R;
import com.obletix.ui.NonSwipeableViewPager;

import java.util.ArrayList;

public class TextSettingsDialog extends BaseDialogFragment {

    public HostActivity hostActivity;
    public TabPagerAdapter pagerAdapter;
    public NonSwipeableViewPager viewPager;
    public TabLayout tabLayout;
    public SettingsModel settingsModel;
    public int currentTab = 0;
    /**
     * Built once with a reference to this dialog and handed to the settings page.
     */
    public final SettingsCallback settingsCallback = new SettingsCallback(this);
    public AnalyticsSource pendingCallback;
    public Dialog shownDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Log.i("TextSettingsDialogV3", "onCreateView");

        final View result = inflater.inflate(R.layout.dialog_tabs_v3, container);
        hostActivity = getActivity();
        shownDialog = dialog;
        // Without a model no tabs are built and pagerAdapter stays null.
        if (settingsModel != null) {

            LinearLayout linearOk = result.findViewById(R.id.linearOk);
            // One listener class serves both buttons, told apart by its second argument: 0 here
            // and 1 for cancel.
            linearOk.setOnClickListener(new SavePresetClickListener(this, 0));

            LinearLayout linearCancel = result.findViewById(R.id.linearCancel);
            linearCancel.setOnClickListener(new SavePresetClickListener(this, 1));

            viewPager = (NonSwipeableViewPager) result.findViewById(R.id.viewpager);

            tabLayout = (TabLayout) result.findViewById(R.id.tab);
            // The fragment and title lists are filled in pairs, so index 0 is the settings page
            // and index 1 the presets page, which refreshPresetList relies on.
            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), 0, 6);
            adapter.fragments = new ArrayList<>();
            adapter.titles = new ArrayList<>();
            pagerAdapter = adapter;

            // Settings page
            TextSettingsFragmentV3 settingsFragment = new TextSettingsFragmentV3();
            // The settings page edits a copy, whereas the presets page receives the original
            // settingsModel object.
            settingsFragment.textStyle = SettingsModel.copy(settingsModel);
            settingsFragment.selectedPreset = null;
            settingsFragment.settingsCallback = settingsCallback;
            String settingsTitle = hostActivity.getString(R.string.textSettings);
            ((ArrayList) pagerAdapter.fragments).add(settingsFragment);
            ((ArrayList) pagerAdapter.titles).add(settingsTitle);

            // Presets page
            TextPresetsFragment presetsFragment = new TextPresetsFragment();
            presetsFragment.textStyle = settingsModel;
            String presetsTitle = hostActivity.getString(R.string.presets);
            ((ArrayList) pagerAdapter.fragments).add(presetsFragment);
            ((ArrayList) pagerAdapter.titles).add(presetsTitle);

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new PageChangeListener(this, 4));
            tabLayout.setupWithViewPager(viewPager);
        } else {
            result.postDelayed(new DialogRunnable(this, 7), 500);
        }

        try {
            // Any failure is printed and ignored, so the view is still returned.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final void onStart() {
        // Marks the lifecycle call as handled without calling super.onStart.
        this.calledSuper = true;

        final int marginBottom = BitmapUtils.dpToIntPixels(20, hostActivity);
        final int height = BitmapUtils.dpToIntPixels(580, hostActivity);
        // The width is the host window's decor width minus marginBottom, and the height is fixed
        // at 580 dp; e.g. if 20 dp converts to 40 px on a 1080 px window, the width is 1040 px.
        final int width = hostActivity.getWindow().getDecorView().getWidth() - marginBottom;
        final Window window = dialog.getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);

        // The preset refresh and typeface lookup run only once fonts are ready, using the shared
        // Base642.typefaces.
        if (Base642.fontsReady) {
            refreshPresetList();
            FontPresetHelper.resolveTypefaceIndex(hostActivity, settingsModel, Base642.typefaces);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (dialog != null && dialog.isShowing()) {
            dismissInternal(true, false);
        }
    }

    /**
     * Fetches the presets page at adapter index 1 and skips the refresh if it is missing or its
     * view is destroyed. If fonts are not ready, the adapter is still notified, but with the list
     * it already has.
     */
    public final void refreshPresetList() {
        TextPresetsFragment fragment = (TextPresetsFragment) pagerAdapter.getItemAt(1);
        if (fragment != null) {
            Log.i("TextPresetsFragment", "refreshList isViewDestroyed: " + fragment.viewDestroyed);
            if (!fragment.viewDestroyed) {
                if (Base642.fontsReady) {
                    fragment.presetList = FontPresetHelper.getTypefaces(fragment.getContext());
                }
                fragment.presetAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Log.i("TextSettingsDialogV3", "onDismiss");
        // Clearing the shared font state makes a later onStart skip the preset refresh until
        // fontsReady is set true again.
        Base642.typefaces = null;
        Base642.fontsReady = false;
    }
}
