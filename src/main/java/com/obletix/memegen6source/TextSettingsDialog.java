/*
 * A dialog fragment lets the user edit one caption's text settings across two tabs, then passes
 * the edited CaptionData back through a listener. Callers must create it with newInstance so the
 * caption and listener are set. onCreateView builds the tabs and buttons, and switchFragment swaps
 * a cached TextDialogFragment for each tab into a shared container. On OK, retrunChangedSettings
 * copies the tab controls into the CaptionData object and calls the listener; Cancel only
 * dismisses.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obletix.data.CaptionData;

import java.util.HashMap;

public class TextSettingsDialog extends DialogFragment {
    private FragmentTabHost mTabHost;
    private TextSettingsListener textSettingsListener;
    private CaptionData captionData;
    private static int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Keyed by tab position, 0 or 1. Each fragment is created once and reused, so its controls
     * keep their state across tab switches. retrunChangedSettings reads only the fragments that
     * exist.
     */
    HashMap<Integer, TextDialogFragment> fragmentMap = new HashMap<Integer, TextDialogFragment>();

    /**
     * The caption and listener are assigned to fields rather than passed as arguments, so they are
     * lost when the system recreates the fragment; onCreate covers that case.
     */
    public static TextSettingsDialog newInstance(TextSettingsListener textSettingsListener, CaptionData captionData) {
        TextSettingsDialog frag = new TextSettingsDialog();
        frag.captionData = captionData;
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

    public interface TextSettingsListener {
        void onTextSettingsChanged(CaptionData captionData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_with_tabs_scrollable, container);
        final Activity c = getActivity();

        mTabHost = (FragmentTabHost) v.findViewById(R.id.tabs);

        String title00 = c.getString(R.string.textSettingTab1);
        String title01 = c.getString(R.string.textSettingTab2);

        mTabHost.setup(c, getChildFragmentManager());
        // Each tab registers a plain Fragment placeholder. The real content is placed into
        // textSettingsContainer by switchFragment whenever the tab changes.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(title00),
                Fragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(title01),
                Fragment.class, null);


        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int pos = mTabHost.getCurrentTab();
                switchFragment(pos);
            }
        });

        //Fixing tabs color
        int textColor = c.getResources().getColor(R.color.pictureDialogText);
        TabWidget tabWidget = mTabHost.getTabWidget();
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            // Each tab indicator's title TextView is looked up by android.R.id.title to apply the
            // dialog's text color.
            final TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(textColor);
        }


        final Dialog dialog = getDialog();

        TextView buttonOk = (TextView) v.findViewById(R.id.textOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrunChangedSettings();
                dialog.dismiss();
            }
        });

        TextView buttonCancel = (TextView) v.findViewById(R.id.textCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The change listener was attached after the tabs were added, so the first tab's content
        // is shown here.
        switchFragment(0);


        try {
            // Requesting a window feature can throw once content exists, so the exception is
            // logged and the dialog still opens.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
        }


        return v;
    }

    private void retrunChangedSettings() {
        TextDialogFragment fragment00 = fragmentMap.get(0);
        TextDialogFragment fragment01 = fragmentMap.get(1);

        if (fragment00 != null) {
            captionData.fontType = fragment00.fontSpinner.getSelectedItemPosition();
            captionData.userUperCase = fragment00.chkUperCase.isChecked();
            captionData.lockRotation = fragment00.chkLockRotation.isChecked();

            // A checked third-row box allows three caption lines; otherwise the limit is two.
            boolean thirdRow = fragment00.chk3rdRow.isChecked();
            if (thirdRow) {
                captionData.maxLines = 3;
            } else
                captionData.maxLines = 2;
        }

        if (fragment01 != null) {
            int seekBarProgress = fragment01.seekBarTextWidth.getProgress();
            // Width is rewritten only when the slider moved from its stored value, so an untouched
            // slider leaves the caption's exact width unchanged.
            if (fragment01.storedWidthValue.intValue() != seekBarProgress) {
                float textWidth = 100;
                // Progress is mapped linearly onto 15 to 100. For example, 0 gives 15, 50 gives
                // 57.5 and 99 gives 99.15, while 100 or more keeps the default of 100.
                if (seekBarProgress < 100) {
                    float tempValue = seekBarProgress;

                    //f(x) = 15 + 0.85(x)
                    tempValue = 85.0f / 100.0f * tempValue + 15.0f;
                    textWidth = tempValue;
                }
                captionData.width = textWidth;
            }
            captionData.lockX = fragment01.chkLockX.isChecked();
            captionData.lockY = fragment01.chkLockY.isChecked();
            captionData.lockWidth = fragment01.chkLockWidth.isChecked();
        }
        // The listener receives the same CaptionData object given to newInstance, now edited in
        // place, even if neither tab was ever built.
        textSettingsListener.onTextSettingsChanged(captionData);
    }


    private void switchFragment(int i) {
        TextDialogFragment fragment = fragmentMap.get(i);
        if (fragment == null) {
            fragment = TextDialogFragment.newInstance(i, captionData);
            fragmentMap.put(i, fragment);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The commit is asynchronous, so the new fragment's views exist only after the transaction
        // runs.
        ft.replace(R.id.textSettingsContainer, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        final FrameLayout textSettingsContainer = (FrameLayout)getView().findViewById(R.id.textSettingsContainer);

        // Posting defers the measurement until after layout, when getHeight returns the real size.
        textSettingsContainer.post(new Runnable() {
            @Override
            public void run() {
                int height = textSettingsContainer.getHeight();
                // Fixing the first measured height as a minimum stops the dialog shrinking when a
                // shorter tab replaces the content.
                textSettingsContainer.setMinimumHeight(height);
                Log.i("TextSettingsDialog", "textSettingsContainer height: " + height);
            }
        });
    }

}
