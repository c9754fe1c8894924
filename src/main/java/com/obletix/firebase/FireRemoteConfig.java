/*
 * Keeps the app's Firebase Remote Config values current and exposes them through typed getters.
 * checkReadTime is the entry point. Based on when the last successful read was saved, it may first
 * wipe stored ad, broadcast and store data. It then either fetches fresh values through
 * refreshConfig or only reapplies the XML defaults. A successful fetch is activated and its time
 * saved, and updateDataFromConfig copies the ad flag, emergency message, censored meme list and
 * store flags into the app's own storage. The getters read the active values directly, each gated
 * by FireHelper.canRunFirebase, with a fixed fallback when that check fails.
 */
package com.obletix.firebase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.ZomboLogFile;
import com.obletix.memegen6source.EmergencyBroadcast;
import com.obletix.memegen6source.EmergencyData;
import com.obletix.memegen6source.MemeCensorship;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class FireRemoteConfig {
    protected static final String TAG = "FireRemoteConfigL";
    protected static final String gAnalitcsCategory = "FireRemoteConfig";


    /**
     * 12 hours in milliseconds (12 × 3,600,000). Its seconds form, 43200, is the value passed to
     * fetch.
     */
    public static final long cacheExpirationInMilSec = 43200000;
    public static final long cacheExpirationInSec = cacheExpirationInMilSec/1000; //seconds

    /**
     * One-minute variants used in place of the 12-hour ones while isTestMode is set.
     */
    public static final long cacheExpirationInMilSecTEST = 60000;
    public static final long cacheExpirationInSecTEST = cacheExpirationInMilSecTEST/1000;


    /**
     * 48 hours. When no successful read has been saved for longer than this, checkReadTime deletes
     * the locally stored ad, broadcast and store data.
     */
    public static final long adDataReset = 172800000; //48h - reset all ad data if never receiving anything

    /**
     * Selects the one-minute cache times in checkReadTime and refreshConfig.
     */
    private static boolean isTestMode = false;

    /**
     * Held in memory only, so it starts at 0 in each process. It limits refreshConfig to one call
     * per 30 seconds, whether or not earlier fetches succeeded.
     */
    private static long lastRefreshCalled = 0;
    public static final long delayBeetwenRefreshCall = 30000;

    // ----- Remote Config Keys ----- //
    private static final String par_useFireStorageMemeImages = "useFireStorageMemeImages";
    private static final String par_LvlTimer = "LvlTimer";
    private static final String par_inHouseAdGridFrequency = "inHouseAdGridFrequency";
    private static final String par_inHouseAdListFrequency = "inHouseAdListFrequency";
    private static final String par_notifyUpdateCodePro = "notifyUpdateCodePro";
    private static final String par_notifyUpdateCodeFree = "notifyUpdateCodeFree";
    private static final String par_openProStoreDirectly = "openProStoreDirectly";
    private static final String par_shareLockDelay = "shareLockDelay";
    private static final String par_tenorFsScreenCount = "tenorFsScreenCount";
    private static final String par_tenorFsInterval = "tenorFsInterval";


    /**
     * Key read by getLicenceSkipTime.
     */
    private static final String par_licenceSkip = "YzcPC7h384FA";



    // --- Setting up remote config ---

    public static void checkReadTime(final Activity activity){

        Log.i(TAG, "checkReadTime");

        // timeDiffFromLast is the time since refreshConfig last saved a successful read.
        long currentTimeMillis = System.currentTimeMillis();
        long lastUpdateTime = SettingsHelper.getFireRemoteConfigTime(activity);

        long timeDiffFromLast = currentTimeMillis - lastUpdateTime;

        boolean isReadFailed = false;

        // Checked before the cache test, so after 48 hours without a read the local data is
        // deleted even if the fetch that follows succeeds moments later.
        if(timeDiffFromLast > adDataReset){
            deleteLocalData(activity);
            ZomboLogFile.appendLog(activity, "checkReadTime deleteLocalData");
        }

        long cacheInMilis = cacheExpirationInMilSec;
        if(isTestMode){
            cacheInMilis = cacheExpirationInMilSecTEST;
        }


        // Example with the 12-hour cache: a last read 13 h ago and a last refresh 10 s ago give 13
        // h > 12 h but 10 s < 30 s. No fetch is started and the defaults are reapplied. A read 2 h
        // ago also takes the defaults path.
        if(timeDiffFromLast > cacheInMilis){

            // Limits refresh calls regardless of success. A failed fetch leaves the saved read
            // time unchanged, so it is retried at most every 30 seconds.
            if(currentTimeMillis - lastRefreshCalled > delayBeetwenRefreshCall){
                refreshConfig(activity);
            }
            else{
                isReadFailed = true;
            }
        }
        else{
            isReadFailed = true;
        }

        // Defaults are applied here only when no fetch is started; refreshConfig sets them itself
        // before fetching.
        if(isReadFailed){
            setDefaultValues(activity);
        }
    }

    /**
     * Loads in-app defaults from the remote_config_defaults XML resource. Its listener is
     * registered with the activity, which ties it to that activity's lifecycle, and it only logs.
     */
    private static void setDefaultValues(Activity activity){

        Log.i(TAG, "setDefaultValues()");

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Task<Void> task = mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        task.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                Log.i(TAG, "setDefaultValues onComplete");

            }
        });
    }

    /**
     * Runs fetch, then activate, then saves the time and copies the values into storage. Every
     * step is asynchronous, and the method returns right after starting the fetch.
     */
    private static void refreshConfig(final Activity activity) {

        Log.i(TAG, "refreshConfig");

        ZomboLogFile.appendLog(activity, "refreshConfig");
        // Stamped before fetching, so the 30-second limit also covers requests still in flight.
        lastRefreshCalled = System.currentTimeMillis();

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The one-hour minimum interval set here sits alongside the 12-hour or one-minute value
        // passed directly to fetch below.
        FirebaseRemoteConfigSettings setting = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60*60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(setting);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // In seconds, as fetch expects: 43200 normally and 60 in test mode.
        long cacheExpiration = cacheExpirationInSec; //12hours
        if(isTestMode){
            cacheExpiration = cacheExpirationInSecTEST;
        }

        // initiate the RemoteConfig loading
        Task<Void> tsk = mFirebaseRemoteConfig.fetch(cacheExpiration);
        tsk.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // On failure nothing is saved, so the stored read time stays old and the next
                // checkReadTime at least 30 seconds later tries again.
                if (task.isSuccessful()) { // fetched values

                    Log.i(TAG, "fetch isSuccessful");

                    // This listener runs whether or not activate succeeded or changed anything.
                    // After any successful fetch, the read time is saved and the values are
                    // copied.
                    mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {

                            SettingsHelper.setFireRemoteConfigTime(activity, System.currentTimeMillis());
                            // Reads from the values just made active.
                            updateDataFromConfig(activity, mFirebaseRemoteConfig);

                            // ANALYTICS
                            AnalitycsHelper.trackEvent(activity, gAnalitcsCategory, "read OK", null, null);

                            Log.i(TAG, "mFirebaseRemoteConfig activateFetched");
                        }
                    });

                } else { // failed to load values

                    Log.i(TAG, "fetch fail");

                    // ANALYTICS
                    AnalitycsHelper.trackEvent(activity, gAnalitcsCategory, "read FAIL", null, null);

                }
            }
        });
    }

    /**
     * Each step writes its own part of app storage. The ad and store steps catch any exception,
     * and the censorship step catches number-format errors, so a malformed value there does not
     * stop the steps after it.
     */
    private static void updateDataFromConfig(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig){


        Log.i(TAG, "updateDataFromConfig");

        // Update data and save to prefs.
        updateAppodealAds(activity, mFirebaseRemoteConfig);
        EmergencyBroadcastV2.updateEmergencyMsg(activity, mFirebaseRemoteConfig);
        updateCensoredMemes(activity, mFirebaseRemoteConfig);
        updateStoreData(activity, mFirebaseRemoteConfig);
    }

    // --- STORE RE-WRITE DATA

    private static void updateAppodealAds(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig) {

        // Starts false, so a read error stores the ad flag as disabled rather than leaving the
        // earlier setting.
        boolean isShowAppodeal = false;
        try {
            isShowAppodeal = mFirebaseRemoteConfig.getBoolean("MgAppodealEnabledV1");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Written on every refresh, overwriting the previously stored value.
        SettingsHelper.setAppodealEnabled(activity, isShowAppodeal);

        Log.i(TAG, "updateAppodealAds "+isShowAppodeal);

    }


    private static void updateEmergencyMsg(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig){

        try {
            EmergencyData emergencyData = new EmergencyData();
            emergencyData.title = mFirebaseRemoteConfig.getString("emergencyTitle");
            emergencyData.text = mFirebaseRemoteConfig.getString("emergencyText");
            emergencyData.buttonText = mFirebaseRemoteConfig.getString("emergencyButton");
            emergencyData.linkUrl = mFirebaseRemoteConfig.getString("emergencyLink");
            emergencyData.saveEmergency = mFirebaseRemoteConfig.getBoolean("emergencyShow");

            Log.i(TAG, "emergencyShow "+emergencyData.saveEmergency);

            if(emergencyData.saveEmergency){
                EmergencyBroadcast.storeMessageToChache(activity, emergencyData);
            }
            else{
                EmergencyBroadcast.deleteStoredData(activity);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    // Censorship

    private static void updateCensoredMemes(Activity activity, FirebaseRemoteConfig mFirebaseRemoteConfig) {

        try {
            ArrayList<Integer> censoredMemeIds = new ArrayList<>();

            // An empty or non-numeric version throws NumberFormatException, which skips
            // prepareToStore entirely and leaves the stored list as it was.
            String versionString = mFirebaseRemoteConfig.getString("censoredMemesVersion");
            Integer version = Integer.parseInt(versionString);

            String memeIdString = mFirebaseRemoteConfig.getString("censoredMemes");
            // ids are separated by "-"

            if (!TextUtils.isEmpty(memeIdString)) {

                // Example: "12-45-7" becomes [12, 45, 7]. A single non-numeric part such as "12-x"
                // aborts the whole update, while an empty string stores an empty list with the new
                // version.
                String[] splitStr = memeIdString.split("-");
                for (int i = 0; i < splitStr.length; i++) {
                    int currentStoreStateInt = Integer.parseInt(splitStr[i]);
                    censoredMemeIds.add(currentStoreStateInt);
                }
            }

            MemeCensorship.prepareToStore(activity, censoredMemeIds, version);
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
        }


    }

    // Store data

    private static void deleteStoreData(Context contex){
        SettingsHelper.setStoreLive(contex, false);
        SettingsHelper.setStoreDiscount(contex, false);
    }

    /**
     * Both flags start false. If the first read throws, both are stored false; if only the second
     * throws, the first value is kept.
     */
    private static void updateStoreData(Context contex, FirebaseRemoteConfig mFirebaseRemoteConfig) {

        boolean isStoreLive = false;
        boolean isStoreDiscount = false;

        try {
            isStoreLive = mFirebaseRemoteConfig.getBoolean("isStoreLive");
            isStoreDiscount = mFirebaseRemoteConfig.getBoolean("isStoreDiscount");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Stored unconditionally, so a failed read turns both flags off.
        SettingsHelper.setStoreLive(contex, isStoreLive);
        SettingsHelper.setStoreDiscount(contex, isStoreDiscount);

        Log.i(TAG, "isStoreLive "+isStoreLive);
        Log.i(TAG, "isStoreDiscount "+isStoreDiscount);

    }

    /**
     * Used when no read has succeeded for 48 hours. It clears the ad data and the stored emergency
     * broadcast, and sets both store flags to false.
     */
    private static void deleteLocalData(Context context){

        Log.i(TAG, "deleteLocalData");

        AdDataV3.deleteLocalData(context);
        EmergencyBroadcastV2.deleteStoredData(context);
        deleteStoreData(context);
    }





    /**
     * Not gated here; FireHelper.useFireStorageMemeImages checks useFirebase before calling it.
     */
    public static boolean getUseFireStorageMemeImages() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        boolean bool = mFirebaseRemoteConfig.getBoolean(par_useFireStorageMemeImages);
        return bool;
    }

    /**
     * Gated on canRunFirebase rather than useFirebase, so this getter and those below still read
     * config in the isFbMsgVersion build. When the gate fails, each returns its fixed fallback.
     */
    public static boolean isLvlTimerEnabled(Context context) {

        boolean lvlTimer = false;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            lvlTimer = mFirebaseRemoteConfig.getBoolean(par_LvlTimer);
        }

        return lvlTimer;
    }

    public static int getInHouseAdGridFrequency(Context context) {

        int frequency = 0;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The long is cast to int, so a value outside the int range wraps instead of failing.
            frequency = (int)mFirebaseRemoteConfig.getLong(par_inHouseAdGridFrequency);
        }

        Log.i(TAG, "getInHouseAdGridFrequency "+frequency);
        ZomboLogFile.appendLog(context, "getInHouseAdGridFrequency "+frequency);

        return frequency;
    }

    public static int getInHouseAdListFrequency(Context context) {

        int frequency = 0;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            frequency = (int)mFirebaseRemoteConfig.getLong(par_inHouseAdListFrequency);
        }

        Log.i(TAG, "getInHouseAdListFrequency "+frequency);
        ZomboLogFile.appendLog(context, "getInHouseAdListFrequency "+frequency);

        return frequency;
    }

    /**
     * The free and pro variants differ only in their key and log the same text, so a log line does
     * not show which one was read.
     */
    public static long getNotifyUpdateCodeFree(Context context) {

        long notifyUpdateCode = 0;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            notifyUpdateCode = mFirebaseRemoteConfig.getLong(par_notifyUpdateCodeFree);
        }

        Log.i(TAG, "getNotifyUpdateCode "+notifyUpdateCode);

        return notifyUpdateCode;
    }

    public static long getNotifyUpdateCodePro(Context context) {

        long notifyUpdateCode = 0;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            notifyUpdateCode = mFirebaseRemoteConfig.getLong(par_notifyUpdateCodePro);
        }

        Log.i(TAG, "getNotifyUpdateCode "+notifyUpdateCode);

        return notifyUpdateCode;
    }

    /**
     * Unlike the other getters, its fallback is true rather than false.
     */
    public static boolean getOpenProStoreDirectly(Context context) {

        boolean openDirectly = true;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            openDirectly = mFirebaseRemoteConfig.getBoolean(par_openProStoreDirectly);
        }

        Log.i(TAG, "openProStoreDirectly "+openDirectly);

        return openDirectly;
    }

    public static long getShareLockDelay(Context context) {

        // The fallback is already in milliseconds, 70000. The remote value is taken as seconds and
        // multiplied by 1000, so a remote 70 also gives 70000.
        long shareLockDelaySeconds = 70000;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            shareLockDelaySeconds = mFirebaseRemoteConfig.getLong(par_shareLockDelay) * 1000;
        }

        Log.i(TAG, "getShareLockDelay "+shareLockDelaySeconds);

        return shareLockDelaySeconds;
    }

    /**
     * The fallback of 4 applies only when the gate fails; otherwise the remote value is returned
     * as is.
     */
    public static long getTenorFsScreenCount(Context context) {

        long screenCount = 4;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            screenCount = mFirebaseRemoteConfig.getLong(par_tenorFsScreenCount);
        }

        Log.i(TAG, "getTenorFsScreenCount "+screenCount);

        return screenCount;
    }

    public static long getTenorFsInterval(Context context) {
        long minutes = 5;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            minutes = mFirebaseRemoteConfig.getLong(par_tenorFsInterval);
        }

        // Converts minutes to milliseconds, so the fallback of 5 gives 300000 and a remote 10
        // gives 600000.
        long milis = minutes * 1000 * 60;
        Log.i(TAG, "getTenorFsInterval "+milis);

        return milis;
    }


    /**
     * Returns 0 when the gate fails; otherwise it returns the raw long for that key with no unit
     * conversion.
     */
    public static long getLicenceSkipTime(Context context) {

        long licenceSkipTime = 0;

        boolean gplayServicesInstalled = FireHelper.canRunFirebase(context);

        if(gplayServicesInstalled){

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            licenceSkipTime = mFirebaseRemoteConfig.getLong(par_licenceSkip);
        }

        return licenceSkipTime;
    }








}
