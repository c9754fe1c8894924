/*
 * Dialog with two tabs, text color at position 0 and outline color at position 1, each backed by a
 * TextColorFragment that is created on first visit and cached in fragmentMap. OK writes the color
 * of each visited tab into captionData, adds it to the static recent-colors array, notifies the
 * listener and saves the recent colors on a background thread; Cancel only dismisses. The recent
 * colors are static and shared by every dialog instance; each fragment receives its own copy.
 */
package com.obletix.memegen6source;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.obletix.data.CaptionData;
import com.obletix.data.RecentColors;
import com.obletix.fonts.storage.FontHelper;

import java.util.HashMap;

public class TextColorDialog extends DialogFragment {

    public static final String recentColorsDataFile = "recentColorsText.data";
	private FragmentActivity activity;
    private FragmentTabHost mTabHost;

	/**
	 * Four default entries shared by all instances; getRecentColors reads exactly four, and the
	 * load, save and add helpers pass this same array to RecentColors.
	 */
	public static int[] recentColors = {
		Color.WHITE,
        Color.WHITE,
        Color.BLACK,
        Color.BLACK
		};
	
	/**
	 * Keyed by tab position, 0 or 1; only tabs the user has opened have an entry.
	 */
	HashMap<Integer, TextColorFragment> fragmentMap = new HashMap<Integer, TextColorFragment>();
	
	private com.obletix.memegen6source.TextColorDialog.TextColorListener textColorListener;
	private CaptionData captionData;
	
	/**
	 * The caption and listener are stored only in fields, not in arguments, which is why onCreate
	 * dismisses a recreated dialog.
	 */
	public static TextColorDialog newInstance(com.obletix.memegen6source.TextColorDialog.TextColorListener textColorListener, CaptionData captionData) {

        TextColorDialog frag = new TextColorDialog();
        frag.captionData = captionData;
		frag.textColorListener = textColorListener;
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
		
		activity = getActivity();
		
        mTabHost = (FragmentTabHost)rootView.findViewById(R.id.tabs);
        String tabStringText = activity.getString(R.string.textColor02);
        String tabStringOutlineText= activity.getString(R.string.texOutlinetColor02);
        
        mTabHost.setup(activity, getChildFragmentManager());

        // Both tabs register a plain Fragment class; the color pickers themselves are placed by
        // switchFragment into textSettingsContainer.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabStringText), Fragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabStringOutlineText), Fragment.class, null);


        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tab index is both the fragmentMap key and the position given to
				// TextColorFragment.
				int pos = mTabHost.getCurrentTab();
				switchFragment(pos);
			}
		});

        int color = activity.getResources().getColor(R.color.pictureDialogText);

		TabWidget tabWidget = mTabHost.getTabWidget();
		
		// Each tab's title gets the dialog text color and bold Open Sans.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

			View tabView = tabWidget.getChildAt(i);
			TextView tv = (TextView) tabView.findViewById(android.R.id.title);
			tv.setTextColor(color);
			tv.setTypeface(FontHelper.getOpenSansTypeFace(activity), Typeface.BOLD);
		}

        final Dialog dialog = this.getDialog();
		TextView textOk = (TextView) rootView.findViewById(R.id.textOk);
		textOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result is applied before the dialog closes.
				retrunChangedSettings();
				dialog.dismiss();
			}
		});

		TextView textCancel = (TextView) rootView.findViewById(R.id.textCancel);
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Only tab 0's fragment exists at first; tab 1's is created when the user opens it.
		switchFragment(0);
        try {
            // Errors from these window calls are caught and printed so the view is still returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setFormat(PixelFormat.RGBA_8888);
        } catch (Exception e) {
        	  e.printStackTrace();
        }

        return rootView;
    }

	private void retrunChangedSettings() {
		// Example: if only the text tab was opened, fragmentMap.get(1) is null, so colorOut keeps
		// its old value and one recent color is added.
		TextColorFragment textColorFragmentIn = fragmentMap.get(0);
		TextColorFragment textColorFragmentOut = fragmentMap.get(1);

		if (textColorFragmentIn != null) {
			captionData.colorIn = textColorFragmentIn.getColor();
			addRecentColor(captionData.colorIn);
		}
		if (textColorFragmentOut != null) {
			captionData.colorOut = textColorFragmentOut.getColor();
			addRecentColor(captionData.colorOut);
		}

		textColorListener.onTextColorChanged(captionData);

		// The listener is notified first; writing the recent colors then runs on a separate
		// thread.
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
				saveRecentColors(activity);
            }
        });
        thread.start();

	}

	/**
	 * A cached fragment is reused, so at OK time getColor is read from the same instance the user
	 * edited in that tab.
	 */
	private void switchFragment(int pos) {
		

		TextColorFragment newFragment = fragmentMap.get(pos);
		if (newFragment == null) {
			// getRecentColors hands over a copy, so later addRecentColor calls do not change an
			// open fragment's array.
			newFragment = TextColorFragment.newInstance(pos, captionData, TextColorDialog.getRecentColors());
			fragmentMap.put(pos, newFragment);
		}

		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.textSettingsContainer, newFragment);
		fragmentTransaction.commit();

	}


	@Override
	public void onResume() {
		super.onResume();
		final FrameLayout textSettingsContainer = (FrameLayout) getView().findViewById(R.id.textSettingsContainer);
        // Keep the container from shrinking when switching tabs
        textSettingsContainer.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this after layout, when the height is measured; fixing it as the
                // minimum height keeps the container's size when the tab content changes.
                int height = textSettingsContainer.getHeight();
                textSettingsContainer.setMinimumHeight(height);
                Log.i("TextSettingsDialog", "textSettingsContainer height: " + height);
            }
        });

	}
	
	public interface TextColorListener {
		void onTextColorChanged(CaptionData captionData);
	}

    /**
     * Delegates to RecentColors with the shared static array.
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
	 * Returns a new four-entry array so callers cannot alter the shared static one.
	 */
	public static int[] getRecentColors() {
		int[] copy = new int[4];
		for (int i=0; i<4; i++) {
			copy[i] = recentColors[i];
		}
		return copy;
	}
}
