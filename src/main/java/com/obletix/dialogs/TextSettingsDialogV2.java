/*
 * Dialog with two tabs, text settings and presets, that both edit one CaptionData and pass it to a
 * listener when OK is pressed. FragmentTabHost only supplies the tab buttons with empty
 * placeholder fragments. switchFragment creates each tab's real fragment on first use, caches it
 * in fragmentMap by tab index and swaps it into textSettingsContainer. Settings-tab values are
 * copied into captionData when leaving for the presets tab. On OK they are copied again if the
 * settings tab is the last one shown, so spinner edits and preset choices build on each other in
 * the order they were made.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.obletix.data.CaptionData;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.memegen6source.R;

public class TextSettingsDialogV2 extends DialogFragment {

	private static int currentapiVersion = Build.VERSION.SDK_INT;
    /**
     * Keys are tab indices: 0 holds the settings fragment, 1 the presets fragment.
     */
    SparseArray<Fragment> fragmentMap = new SparseArray<Fragment>();

    private CaptionData captionData;

    public interface TextSettingsListenerV2 {
		void onTextSettingsChangedV2(CaptionData captionData, boolean applyToAll);
	}

	private TextSettingsListenerV2 textSettingsListener;

	private FragmentTabHost mTabHost;

	/**
	 * Caption and listener live only in fields, so a system-recreated instance has neither;
	 * onCreate closes such a dialog.
	 */
	public static TextSettingsDialogV2 newInstance(TextSettingsListenerV2 textSettingsListener, CaptionData originalCaptionData) {
		TextSettingsDialogV2 frag = new TextSettingsDialogV2();
		frag.captionData = originalCaptionData;

		frag.textSettingsListener = textSettingsListener;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system (e.g. on rotation), the dialog has no caption or listener, so it
		// closes.
		if (captionData == null) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_with_tabs_scrollable, container);

		final Activity activity = this.getActivity();

	    mTabHost = (FragmentTabHost) rootView.findViewById(R.id.tabs);
		String tabName1 = activity.getString(R.string.textSettings);
		String tabName2 = activity.getString(R.string.presets);
	    
	    mTabHost.setup(activity, getChildFragmentManager());
	    // Fragment.class is an empty placeholder; the visible content is whatever switchFragment
	    // last put into textSettingsContainer.
	    mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabName1), Fragment.class, null);
	    mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabName2), Fragment.class, null);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    public void onTabChanged(String tabId) {
		        int pos = mTabHost.getCurrentTab();
		        switchFragment(pos);
		    }
		});
		
	    int textColor = activity.getResources().getColor(R.color.pictureDialogText);
	    TabWidget tabWidget = mTabHost.getTabWidget();
	    // Restyles each tab title with the dialog text color and bold Open Sans.
	    for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View tabView = tabWidget.getChildAt(i);         
		    TextView tv = (TextView) tabView.findViewById(android.R.id.title); //title
		    tv.setTextColor(textColor);
			tv.setTypeface(FontHelper.getOpenSansTypeFace(activity), Typeface.BOLD);
	    }

		final Dialog dialog = getDialog();
		TextView textOk = (TextView)rootView.findViewById(R.id.textOk);
		textOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissing, while captionData and the cached fragments
				// are still at hand.
				retrunChangedSettings();
				dialog.dismiss();
			}
		});
		TextView textCancel = (TextView)rootView.findViewById(R.id.textCancel);
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		// Opens on the settings tab, creating its fragment before the first tab change.
		switchFragment(0);

	    try {
	    	// A window feature must be requested before content is added, and
	    	// Window.requestFeature throws once it has been, hence the catch.
	    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return rootView;
	}

	/**
	 * Tab index last passed to switchFragment; OK uses it to tell whether the settings tab is the
	 * one showing.
	 */
	private int lastFragmentIndex = 0;
	
	private void retrunChangedSettings () {
		// A dialog recreated by the system has no caption or listener, so OK only closes it.
		if (captionData == null) {
			return;
		}
		
		// Only when settings is showing: leaving it already copied its values, and copying them
		// again here would overwrite a preset picked afterwards on the presets tab.
		if (lastFragmentIndex == 0) {
			copyDataFromSettingsTab();
		}

		boolean applyToAll = false;
		// If the presets tab was never opened its fragment is absent and apply-to-all stays false.
		TextPresetsFragment textPresetsFragment = (TextPresetsFragment)fragmentMap.get(1);
		if (textPresetsFragment != null) {
			applyToAll = textPresetsFragment.chkApplyToAll.isChecked();
		}

		textSettingsListener.onTextSettingsChangedV2(captionData, applyToAll);
	}


	/**
	 * Copies the nine edited fields one by one from the fragment's copy; every other field of
	 * captionData keeps its value.
	 */
	private void copyDataFromSettingsTab() {
		TextSettingsFragment textSettingsFragment = (TextSettingsFragment)fragmentMap.get(0);
		if (textSettingsFragment != null && captionData != null) {
			CaptionData setData = textSettingsFragment.getSetValues();
			captionData.fontSize = setData.fontSize;
			captionData.outlineSize = setData.outlineSize;
			captionData.fontType = setData.fontType;
			captionData.alignment = setData.alignment;
			captionData.width = setData.width;
			captionData.maxLines = setData.maxLines;
			captionData.colorIn = setData.colorIn;
			captionData.colorOut = setData.colorOut;
			captionData.userUperCase = setData.userUperCase;
		}
	}


	/**
	 * Any index other than 0 creates the presets fragment, so only 0 and 1 are expected.
	 */
	private void switchFragment(int pos){
		lastFragmentIndex = pos;

		Fragment currentFragment = fragmentMap.get(pos);
	    if(currentFragment == null) {
	        // lazy initialize
	        switch (pos) {
	        case 0: 
	        	currentFragment = TextSettingsFragment.newInstance(captionData);
	            fragmentMap.put(pos, currentFragment); // cache instance
	            break;
	        default: 
	        	currentFragment = TextPresetsFragment.newInstance(captionData);
	        	fragmentMap.put(pos, currentFragment);
	        	break;
	        }
	    }

	    // update settings
	    if (pos==1) {
			copyDataFromSettingsTab();
		}

	    FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace removes the other tab's fragment. When that cached instance is re-added it
        // returns its kept view and reloads its state in onStart.
        fragmentTransaction.replace(R.id.textSettingsContainer, currentFragment);
        fragmentTransaction.commit();
	}
	
}
