/*
 * Shows a two-tab dialog for editing a meme's border: one tab sets side sizes and the square and
 * rounded-corner options, the other sets the border colour. switchFragment creates each tab's
 * fragment on first visit and caches it in fragmentMap, swapping it into one shared container. On
 * OK, retrunChangedSettings copies values from whichever tab fragments exist into the shared
 * MemeData. It then compares the result with a snapshot taken at creation and notifies the
 * listener only when something differs. Recent border colours live in a static four-slot array
 * shared by all instances and are saved to a data file on a background thread.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.obletix.data.MemeData;
import com.obletix.data.RecentColors;
import com.obletix.fonts.storage.FontHelper;

import java.util.HashMap;

public class BorderDialog extends DialogFragment {
    static final String LOG_TAG = "BorderDialog";
    /**
     * Snapshot of the border values taken before editing; retrunChangedSettings compares memeData
     * against it to decide whether anything changed.
     */
    private MemeData originalMemeData;

    private FragmentTabHost mTabHost;
    /**
     * Maps tab index (0 settings, 1 colour) to its fragment; a tab the user never opened has no
     * entry, so lookups can return null.
     */
    HashMap<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
    private MemeData memeData;

    private BorderChangeListener borderChangeListener;

	public static final String recentColorsDataFile = "recentColorsBorder.data";
	/**
	 * Shared by every BorderDialog instance; starts as white, white, black, black until
	 * loadRecentColors or addRecentColor changes it in place.
	 */
	public static int [] recentColors = new int[] {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
    /**
     * The references go into plain fields, not arguments, so a dialog recreated by the system has
     * them null and onCreateView fetches them again.
     */
    public static BorderDialog newInstance(BorderChangeListener borderChangeListener, MemeData memeData) {
    	BorderDialog f = new BorderDialog();
        f.memeData = memeData;
        f.originalMemeData = memeData.makeCopyBorderData();

        f.borderChangeListener = borderChangeListener;
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_with_tabs_scrollable, container);
        final Activity a = this.getActivity();

        mTabHost = (FragmentTabHost)view.findViewById(R.id.tabs);

        String tab1 = a.getString(R.string.addBorder);
        String tab2 = a.getString(R.string.borderColor);

        mTabHost.setup(a, getChildFragmentManager());

        // Both tabs register an empty Fragment class; the real tab content is put into
        // textSettingsContainer by switchFragment, driven by the tab-change listener.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tab1),
                Fragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tab2),
                Fragment.class, null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            @Override
            public void onTabChanged(String tabId) {
            	final int currentTab = mTabHost.getCurrentTab();
            	switchFragment(currentTab);
            }});

        final int tabHeaderTextColor =  a.getResources().getColor(R.color.pictureDialogText);

        TabWidget tabWidget = mTabHost.getTabWidget();
        // Styles each tab title with the dialog text colour and bold Open Sans.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(tabHeaderTextColor);
            tv.setTypeface(FontHelper.getOpenSansTypeFace(a), Typeface.BOLD);

        }
        // Captured once here and used by both button handlers to close the dialog.
        final Dialog dialog = getDialog();
        TextView textOk = (TextView)view.findViewById(R.id.textOk);
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                retrunChangedSettings();
                dialog.dismiss();
            }
        });
        // Cancel only dismisses, so retrunChangedSettings never runs and the listener is not
        // called.
        TextView textCancel = (TextView)view.findViewById(R.id.textCancel);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    	// A dialog recreated by the system (e.g. on rotation) takes the editor's data again.
    	if (memeData == null) {
    		memeData = MemeData.getMemeData(false);
    		originalMemeData = memeData.makeCopyBorderData();
    		// The hosting activity must implement BorderChangeListener for a recreated dialog.
    		borderChangeListener = (BorderChangeListener) a;
    	}
    	// Resets the working colour to the stored border colour every time the view is built.
    	memeData.tempBorderColor = memeData.borderColor;

    	// Runs after the null check so the settings fragment is created with a non-null memeData.
    	switchFragment(0);
        try {
            // Removing the title bar can throw on the dialog window; the failure is only logged
            // and the view is still returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    
    /**
     * Copies values only from tab fragments that exist, so an unopened tab leaves its MemeData
     * fields as they were.
     */
    private void retrunChangedSettings() {
        Activity a = getActivity();
        BorderSettingsFragment settingsFragment = (BorderSettingsFragment)fragmentMap.get(0);
        BorderColorFragment colorFragment = (BorderColorFragment)fragmentMap.get(1);
        
        if (settingsFragment != null) {
            
            // Spinner positions are stored as indices 0 to 30, not as percentages;
            // MemeData.getBorderPercentAsString turns an index into its label.
            memeData.borderSquare = settingsFragment.checkMakeSquare.isChecked();

            memeData.borderTop = settingsFragment.spinnerTop.getSelectedItemPosition();
            memeData.borderBottom = settingsFragment.spinnerBottom.getSelectedItemPosition();
            memeData.borderLeft = settingsFragment.spinnerLeft.getSelectedItemPosition();
            memeData.borderRight = settingsFragment.spinnerRight.getSelectedItemPosition();
            
            memeData.dontAdjustForBorder = settingsFragment.checkDontAdjustCaption.isChecked();

            memeData.borderSquareWithOtherBorders = settingsFragment.checkMakeSquareWithBorders.isChecked();
            memeData.borderRoundCorners = settingsFragment.checkRoundedCorners.isChecked();

        }

        if (colorFragment != null) {
        	memeData.borderColor = colorFragment.getColor();
            // The colour is added to the recent list even if it equals the old one, but the list
            // is only written to storage when the border values changed.
            addRecentColor(memeData.borderColor);
        }

        // If every border value matches the snapshot, no callback fires and nothing is saved.
        if (!memeData.areBorderValuesIndentical(originalMemeData)) {
            borderChangeListener.onBorderChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveRecentColors(a);
                }

            }).start();
        }

        // Rounded corners get their own callback, fired after onBorderChanged when both apply.
        if (memeData.borderRoundCorners != originalMemeData.borderRoundCorners) {
            borderChangeListener.onRoundedCornersChanged();
        }


    }

    
    /**
     * Builds the fragment for a tab on first visit and reuses the cached instance afterwards; the
     * colour tab receives a copy of the recent colours taken at that moment.
     */
    private void switchFragment(int position) {
    	Fragment newFragment = fragmentMap.get(position);
    	if (newFragment == null) {
    		if (position == 0) {
    			newFragment = BorderSettingsFragment.newInstance(memeData);
    		} else {
    			newFragment = BorderColorFragment.newInstance(memeData, getRecentColors());
    		}
    		fragmentMap.put(position, newFragment);
    	}
        
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.textSettingsContainer, newFragment);	        	
		fragmentTransaction.commit();
    }

    public interface BorderChangeListener {
        public void onBorderChanged();
        public void onRoundedCornersChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume");
        fixHeight();
    }
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(LOG_TAG, "onConfigurationChanged");
        fixHeight();
    }



    /**
     * Posting to the container defers the change until the UI thread's queued work, such as
     * layout, has run, and reads the orientation at that time.
     */
    private void fixHeight() {
        // Portrait gets a 340dp minimum height for the tab content, landscape none
        final FrameLayout textSettingsContainer = (FrameLayout)getView().findViewById(R.id.textSettingsContainer);

        textSettingsContainer.post(new Runnable() {
            @Override
            public void run() {
                int orientation = getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 340 dp is converted to pixels for the current density; at a density of 2.0
                    // the minimum becomes 680 px.
                    int minH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, getResources().getDisplayMetrics());
                    textSettingsContainer.setMinimumHeight(minH);
                    Log.i(LOG_TAG, "textSettingsContainer.setMinimumHeight: " + minH);
                } else {
                    textSettingsContainer.setMinimumHeight(0);
                    Log.i(LOG_TAG, "textSettingsContainer.setMinimumHeight: " + 0);
                }
            }
        });


    }

    /********* RECENT COLORS *************/
    public static final void addRecentColor(int color) {
    	// Mutates the shared static array in place.
    	RecentColors.addRecentColor(recentColors, color);
    }
    
    public static void saveRecentColors(Context context) {
    	RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }
    
    public static void loadRecentColors(Context context) {
    	RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }
    
    /**
     * Returns a copy, so a colour fragment holding it cannot change the shared list; assumes the
     * array has four slots.
     */
    public static int[] getRecentColors() {
    	int[] toReturn = new int[4];
    	for (int i = 0; i < 4; i++) {
    		toReturn[i] = recentColors[i];
    	}
    	return toReturn;
    }


}
