/*
 * Builds the settings screen from one of three preference layouts, chosen by whether the build is
 * the messenger, free or full version, and keeps some entries consistent with each other while it
 * is visible. onCreate picks the layout, then initView fills in the interstitial-ads countdown
 * summary and wires the download entry. Each stored change goes to onSharedPreferenceChanged,
 * which first sends an analytics event through doGAnalitycs and then applies the rules for that
 * key. Those rules can rebuild the screen with reloadPreferences or restart the app. The listener
 * is registered in onResume and removed in onPause, so changes are only handled while the screen
 * is in the foreground.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.obletix.help.ActivityHelper;
import com.obletix.help.FlurryHelper;
import com.obletix.help.GoogleAnalitycsHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;

public class SettingsMask extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{



	/**
	 * Key of the interstitial-ads checkbox; it must match the "FSAds" key that
	 * onSharedPreferenceChanged tests.
	 */
	private static final String FSAds = "FSAds";
    private static int currentapiVersion = Build.VERSION.SDK_INT;
	private static boolean isFreeVersion;
    private boolean isFbMsgVersion;
	private Activity activity;

    private static final String LOG_TAG = SettingsMask.class.getSimpleName();
    private static final String gAnalitcsCategory = "SettingsActivity";

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    activity = SettingsMask.this;
        
        TextHelper.checkCustomLocale(this);
        
        
        // Both flags must be set before addCorectPerfenences and initView, because they choose the
        // layout and decide whether the ads entry exists.
        isFreeVersion = AdDataV2.isFreeVersion(this);
        isFbMsgVersion = AdDataV2.isFbMsgVersion(this);
        
        addCorectPerfenences();
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        initView();
        
    }



    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
            	onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Sets the countdown summary on the interstitial-ads checkbox and attaches the click handler
     * of the download entry. It runs again after every reloadPreferences, because a new screen has
     * new Preference objects.
     */
    private void initView() {
    	
    	// The ads checkbox is only looked up for free builds that are not the messenger version;
    	// other layouts are not expected to contain it.
    	if (isFreeVersion && !isFbMsgVersion) {
    		CheckBoxPreference fsAdsPerfernecne = (CheckBoxPreference) findPreference(FSAds);
    		boolean hasTimerBeenManualyReset = NastavitveHelper.getFSAdsTimerManualReset(this);
            Log.i(LOG_TAG, "init() hasTimerBeenManualyReset == "+hasTimerBeenManualyReset);
    		String fsAdsSumary;
    		
    		
			// If the timer has never been reset, the full interval is shown: 14 days in
			// milliseconds divided by one day gives 14.
			if (!hasTimerBeenManualyReset) {
				
				// 14 days
				long fsAdsResetInterval = 14L * 24 * 60 * 60 * 1000;
				
				long resetInDays = fsAdsResetInterval / (24 * 60 * 60 * 1000) ;	
				
				String days = " " + getString(R.string.days);
				
				fsAdsSumary = getString(R.string.settInterstitialAdsPart1);
				fsAdsPerfernecne.setSummary(fsAdsSumary + " "+resetInDays + days);
				
			} else {
				
				long fsAdsResetTime = NastavitveHelper.getFsAdsResetTime(this);
				// 14 days
				long fsAdsResetInterval = 14L * 24 * 60 * 60 * 1000;
				long timeNow = System.currentTimeMillis();
				
				// Time since the user reset the timer in onSharedPreferenceChanged.
				long razlikaFsReset = timeNow - fsAdsResetTime;
				
				// Whole days left, rounded up by the +1. Example: 3.5 days after the reset, (14 −
				// 3.5) days of milliseconds divided by one day is 10 under integer division, plus
				// 1 gives 11. Right at the reset it shows 15.
				long resetInDays = (fsAdsResetInterval - razlikaFsReset) / (24 * 60 * 60 * 1000) + 1;	
            	
            	String days = " " + getString(R.string.day);
            	// Uses the singular word only when exactly one day is left (or fewer, once the
            	// interval has passed).
            	if (resetInDays > 1)
            		days = " " + getString(R.string.days);
            	
				fsAdsSumary = getString(R.string.settInterstitialAdsPart1);
				fsAdsPerfernecne.setSummary(fsAdsSumary + " "+resetInDays + days);
            	
            	
			}
    	}
    	
    	Preference downloadMemesPerf = findPreference("downloadMemes");
        if(downloadMemesPerf!=null){
        	downloadMemesPerf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    		{
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                	Intent donwloadActivity = new Intent(activity, DonwloadActivity.class );
                	activity.startActivity(donwloadActivity);
                    // Returning false leaves the click unconsumed, so the framework's default
                    // handling still runs after the activity is started.
                    return false;
                }
    		});
        }
    	
	}

    


    @SuppressWarnings("deprecation")
    private void addCorectPerfenences() {
        if (isFbMsgVersion) {
            addPreferencesFromResource(R.xml.app_settings_fb);
        } else if (isFreeVersion) {
            addPreferencesFromResource(R.xml.app_settings);
        } else {
            addPreferencesFromResource(R.xml.app_settings_full);
        }
    }

    @SuppressWarnings("deprecation")
    private void reloadPreferences() {
        // addPreferencesFromResource adds to the current screen, so the old screen is cleared
        // first; otherwise every entry would appear twice after a reload.
        setPreferenceScreen(null);
        addCorectPerfenences();
        initView();
    }

	@Override
    protected void onResume() {
        // Registered here and removed in onPause, so changes made while the screen is hidden do
        // not run the rules below.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        super.onResume();

    }
    

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();

    }
	
	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// Analytics runs for every key before any key-specific rule, so it records the value as
		// the user set it.
		doGAnalitycs(key);
		
		if (key.equals("memeDefaultCategory")) {
			int newCategoryValue = NastavitveHelper.getDefaultCategory(this);
			// Category 6 forces the random check on. The screen is then rebuilt from
			// the layout for this version so the checkboxes show the new values.
			if (newCategoryValue == 6) {
				NastavitveHelper.setShowRandomCheck(this, true);
				reloadPreferences();
			}
			
		} else if (key.equals("showRandomCheck")) {
			// This keeps the rule that category 6 needs the random check on. Turning the check off
			// while category 6 is chosen moves the default category back to 0 and rebuilds the
			// screen so the list shows it. When the category branch above turns the check on, this
			// branch sees it enabled and changes nothing.
			int categoryValue = NastavitveHelper.getDefaultCategory(this);
			if (categoryValue == 6) {
				boolean isRandomEnabled = NastavitveHelper.getShowRandomCheck(this);
				if (!isRandomEnabled) {
					NastavitveHelper.setDefaultCategory(this, 0);
					reloadPreferences();
				}
			}
		
		} else if (key.equals("quickScrollSetting")) {
			NastavitveHelper.getQuickScrollSetting(this);
		
		} else if (key.equals("showGridCheck")) {
			// Each grid checkbox logs its own Flurry event name with an _ON or _OFF suffix, for
			// example "showGridCheckPop_ON".
			String gridToLog = "showGridCheckAll";
			boolean on_or_off = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (on_or_off) {
				gridToLog = gridToLog+"_ON";
			} else {
				gridToLog = gridToLog+"_OFF";
			}
			FlurryHelper.logEvent(gridToLog);
			
		} else if (key.equals("showGridCheckNew")) {
			String gridToLog = "showGridCheckNew";
			boolean on_or_off = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (on_or_off) {
				gridToLog = gridToLog+"_ON";
			} else {
				gridToLog = gridToLog+"_OFF";
			}
			FlurryHelper.logEvent(gridToLog);
			
		} else if (key.equals("showGridCheckPop")) {
			String gridToLog = "showGridCheckPop";
			boolean on_or_off = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (on_or_off) {
				gridToLog = gridToLog+"_ON";
			} else {
				gridToLog = gridToLog+"_OFF";
			}
			FlurryHelper.logEvent(gridToLog);
		
		} else if (key.equals("showGridCheckFav")) {
			String gridToLog = "showGridCheckFav";
			boolean on_or_off = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (on_or_off) {
				gridToLog = gridToLog+"_ON";
			} else {
				gridToLog = gridToLog+"_OFF";
			}
			FlurryHelper.logEvent(gridToLog);
		
		} else if (key.equals("showGridCheckRan")) {
			String gridToLog = "showGridCheckRan";
			boolean on_or_off = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (on_or_off) {
				gridToLog = gridToLog+"_ON";
			} else {
				gridToLog = gridToLog+"_OFF";
			}
			FlurryHelper.logEvent(gridToLog);
		
		} else if (key.equals("memeLanguage")) {
			 // A value of 0 means the system language, so any custom locale is cleared before the
			 // app restarts; other values are applied on restart.
			 int newLocale = NastavitveHelper.getCustomLanguage(this);
			 //reset locale if new locale is == 0 (system locale)
			 if (newLocale == 0) {
				TextHelper.resetLocale(this);
			 }
			 ActivityHelper.restartApp(this);		
		
		} else if (key.equals("FSAds")) {
			
			// Only the first change of this checkbox stamps the reset time and marks the timer as
			// reset. Later toggles keep the original time, so the countdown in initView keeps
			// counting from that first change.
			boolean hasTimerBeenManualyReset = NastavitveHelper.getFSAdsTimerManualReset(this);
			if (!hasTimerBeenManualyReset) {
				Log.i(LOG_TAG, "onChanged() hasTimerBeenManualyReset == "+hasTimerBeenManualyReset);
				NastavitveHelper.setFSAdsTimerManualReset(this, true);
				long timeNow = System.currentTimeMillis();
				NastavitveHelper.setFsAdsResetTime(this, timeNow);
			} else {
				Log.i(LOG_TAG, "onChanged() hasTimerBeenManualyReset == "+hasTimerBeenManualyReset);
			}
			
			
		}	
		
    }

	/**
	 * Sends one analytics event per known key; keys not listed here send nothing. Boolean settings
	 * are sent as 1 or 0, and the default category is sent one higher than its stored index, so
	 * index 0 is reported as 1.
	 */
	private void doGAnalitycs(String key) {
		if (key.equals("memeDefaultCategory")) {
			long value = (long) NastavitveHelper.getDefaultCategory(this) + 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "Default category setting", "value: "+value, null);
					
		} else if (key.equals("showRandomCheck")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getShowRandomCheck(this);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Random category", value);
					
		} else if (key.equals("quickScrollSetting")) {
			long value = (long) NastavitveHelper.getQuickScrollSetting(this);
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "Quick scroll setting", "value: "+value, null);
					
		} else if (key.equals("FSAds")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getFSAdsStatus(this);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Interstitial ads", value);
					
		} else if (key.equals("showGridCheck")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid All Memes", value);
					
		} else if (key.equals("showGridCheckNew")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid New Memes", value);
					
		} else if (key.equals("showGridCheckPop")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid Popular Memes", value);
					
		} else if (key.equals("showGridCheckFav")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid Favorite Memes", value);
					
		} else if (key.equals("showGridCheckRan")) {
			long value = 0;
			boolean boolValue = NastavitveHelper.getShowGridCheckByValue(this, key);
			if (boolValue) 
				value = 1;
			GoogleAnalitycsHelper.trackEvent(this, gAnalitcsCategory, "setting", "Grid Random Memes", value);
					
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// EasyTracker needs matching activityStart and activityStop calls to measure this screen's
		// session.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}


}
