/*
 * Runs the launch screen, which decides whether the user reaches MainActivity, DownloadActivity,
 * the consent screen or a signature-error dialog. onCreate resets per-launch flags and records
 * picker mode. The first onStart after each onCreate applies one-time preference migrations, then
 * either hands off to DownloadActivity when a meme download is tracked or starts background work.
 * Licence handling runs through checkLicense, licenseCheckerInit and onLicenseResult, with cached
 * responses and a 12-second timeout. verifySignature then sends free builds through the internet
 * and purchase-restore checks, and paid builds straight to proceedToMain, which can detour through
 * the consent screen before MainActivity starts.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.MemeGenerator.R;
import com.obletix.dataprotection.ConsentDataActivity;
import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.FireRemoteConfig;
import com.obletix.help.DpiHelper;
import com.obletix.help.PromoHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.network.NetworkHelper;
import com.obletix.security.LicenceHelper;
import com.obletix.security.SignatureHelper;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import unnamed.AdsSettings;
import unnamed.Base64Util;
import unnamed.BaseActivity;
import unnamed.ChessPattern;
import unnamed.ConsentState;
import unnamed.CoreTask;
import unnamed.DecodingException;
import unnamed.DeferredAction;
import unnamed.DeviceLimiter;
import unnamed.DialogActionListener;
import unnamed.DialogFactory;
import unnamed.LaunchTracker;
import unnamed.LicenseCallback;
import unnamed.LicenseRequest;
import unnamed.LicenseVerifier;
import unnamed.MobileDataSettings;
import unnamed.NoInternetDialogListener;
import unnamed.NoInternetHandler;
import unnamed.ObfuscatedPreferences;
import unnamed.RestoreCallback;
import unnamed.RestoreTask;
import unnamed.ResultTask;
import unnamed.ServerPolicy;
import unnamed.ServiceCore;
import unnamed.ServiceRegistry;
import unnamed.SimpleDialog;
import unnamed.SimpleDialogController;
import unnamed.SplashCallback;
import unnamed.SplashTask;
import unnamed.StartupTask;
import unnamed.TaskExecutor;

public class SplashActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used as the Context everywhere, including from the static
     * checkLicense path through s.activityRef.
     */
    public SplashActivity activityRef;
    /**
     * True when launched with ACTION_PICK or ACTION_GET_CONTENT. proceedToMain then starts
     * MainActivity for a result, and onActivityResult passes that result back to the caller.
     */
    public boolean isPickerMode = false;
    /**
     * Kept current by onPause and onResume. In normal mode, proceedToMain only starts MainActivity
     * while this is true and otherwise just finishes.
     */
    public boolean isResumed = false;
    /**
     * Cleared when licenseCheckerInit starts a check and set by onLicenseResult once a result
     * arrives.
     */
    public boolean licenseFinished = false;
    /**
     * Set to true in onCreate and cleared on the first onStart, so the migration block runs once
     * per created instance rather than on every return to the foreground.
     */
    public boolean isFirstStart = true;
    public ProgressDialog progressDialog;

    /**
     * Callback built in licenseCheckerInit. A cached allow or a service reply is delivered through
     * it.
     */
    public LicenseCallback licenseCallback = null;
    /**
     * Holds a bound licensing connection. releaseLicenseChecker must run before it is replaced or
     * the activity is destroyed, so the service binding and its looper are released.
     */
    public LicenseVerifier licenseChecker = null;
    /**
     * The handler and task hold the 12-second licence timeout so that onLicenseResult can cancel
     * it with removeCallbacks.
     */
    public Handler timeoutHandler;
    public SplashTask timeoutTask;

    /**
     * Read from LicenceHelper on each onCreate. When true, a paid build skips the licence check
     * and goes straight to signature verification.
     */
    public static boolean skipLicenseCheck;
    /**
     * Set to true in onCreate. While it is true, checkLicense bypasses the licence check for every
     * build.
     */
    public static boolean isCreating;
    /**
     * Static, so it can be seen outside this instance. It is true from the start of
     * licenseCheckerInit until onLicenseResult clears it.
     */
    public static boolean licenseCheckPending = false;
    /**
     * Set to 6 when binding to the licensing service throws SecurityException, just before result
     * 3 is reported.
     */
    public static Integer licenseErrorCode;

    /**
     * When true, a selection result with request code 11 is handled at once in
     * handleSelectionResult. When false, that result is only stored in pendingIntent. The value
     * survives recreation through onSaveInstanceState.
     */
    public boolean isWaitingForConsentOrPro;
    /**
     * Each of these flags, when set, makes the next onResume clear it and re-enter the ads check
     * or the purchase-restore step.
     */
    public boolean pendingAdsCheck;
    public boolean pendingProRestore;
    /**
     * Holds the isWaitingForConsentOrPro value read back in onRestoreInstanceState. It is kept
     * separately, so the live flag reset in onCreate is not overwritten.
     */
    public boolean restoredWaitingForConsent;
    /**
     * Set by proceedToMain when it opens ConsentDataActivity. Every onResume while this is true
     * calls proceedToMain again, which re-reads the consent preferences.
     */
    public boolean consentScreenShown = false;
    /**
     * Keeps a selection result that arrived while no consent or pro decision was awaited.
     */
    public Intent pendingIntent;

    // Placeholder salt for the license data key
    public static final byte[] salt = new byte[20];

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("SplashActivity", "onCreate()");

        // Must be assigned before any helper below runs, because they all reach the activity
        // through this field.
        activityRef = this;
        isWaitingForConsentOrPro = false;
        pendingAdsCheck = false;
        pendingProRestore = false;
        restoredWaitingForConsent = false;
        pendingIntent = null;

        //Is GPLAY
        if (AppVersion.isGplayVersion(this)) {
            // On Play builds, a CoreTask with code 6 is submitted to the shared core worker's
            // executor, so it runs off the UI thread.
            ServiceCore core = ServiceRegistry.getInstance().core;
            ((TaskExecutor) core.worker.executor).execute(new CoreTask(core, 6));
        }

        FireAnalytics.getInstanceZombo(this);

        TextHelper.checkCustomLocale(this);

        // The compat action bar can be null depending on the theme, so it is hidden only when
        // present and before the splash layout is set.
        ActionBar ab = getCompatActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.splashscreen);

        //Navigation bar colour
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.splashBack));

        //Do License checking?
        skipLicenseCheck = LicenceHelper.skipLicenceCheck(this);

        SettingsHelper.getSettings(this);

        AppVersion.isFreeVersion(this).booleanValue();

        // Reset here on every creation, together with the instance flags, so a recreated activity
        // starts the flow from a clean state.
        isCreating = true;
        isFirstStart = true;
        licenseFinished = false;
        isPickerMode = false;

        String action = getIntent().getAction();

        // getAction is null for a launch without an action, so the check guards against null
        // before comparing. Only the two picker actions switch on picker mode.
        if (action != null) {
            if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
                isPickerMode = true;
            }
        }

        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        LinearLayout splashScreenLayout = (LinearLayout) findViewById(R.id.splashScreenLayout);
        int backColor = getResources().getColor(R.color.splashMgBack);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared so that a proceedToMain arriving while paused finishes without starting
        // MainActivity.
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;

        // The two pending flags are mutually exclusive here: only one deferred step resumes per
        // onResume, and each flag is cleared before its step runs so it cannot repeat.
        if (pendingAdsCheck) {
            pendingAdsCheck = false;
            checkInternetAndProceed();
        } else if (pendingProRestore) {
            pendingProRestore = false;
            // Without a connection, the restore is not retried. The no-internet message is shown
            // and SplashTask code 6 runs on a new thread instead.
            if (NetworkHelper.isConnected(activityRef)) {
                checkRestorePurchase();
            } else {
                showNoInternet();
                new Thread(new SplashTask(this, 6)).start();
            }
        }

        // This is reached when returning from ConsentDataActivity. proceedToMain either continues
        // to MainActivity, if the consent preferences now allow it, or opens the consent screen
        // again.
        if (consentScreenShown) {
            proceedToMain();
        }
    }

    @Override
    public final void onDestroy() {
        Log.i("SplashActivity", "onDestroy()");
        // Unbinds the licensing service and quits its looper before the activity goes away, so the
        // binding does not outlive the context that holds it.
        releaseLicenseChecker();
        System.gc();
        // Posts SplashTask code 3 to the UI thread. verifySignature and onLicenseResult post the
        // same code.
        activityRef.runOnUiThread(new SplashTask(this, 3));
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (isFirstStart) {
            // Each migration below stores an integer under its own key and compares it with a
            // StartChecker constant. When the stored value is lower (it defaults to 0), the reset
            // is applied once and the constant is stored. For example, stored 0 and constant 2
            // applies the reset and stores 2; on the next start 2 < 2 is false, so nothing
            // happens. commit writes synchronously, so the new values are on disk before the flow
            // continues.
            isFirstStart = false;

            // Reset add content counter
            int addContentToastReset = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("addContentToastReset", 0);
            int addContentVersion = StartChecker.resetAddContentToastCounter;
            if (addContentToastReset < addContentVersion) {
                // Resets the caption and sticker counters to 0 together, so the add-content
                // prompts start counting again.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putInt("addContentToastReset", addContentVersion);
                editor.commit();
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor2.putInt("addCaptionCount", 0);
                editor2.commit();
                SettingsHelper.setAddStickerCount(0, activityRef);
            }

            // Runs StartupTask code 3 on its own thread, in parallel with the remaining
            // migrations.
            new Thread(new StartupTask(activityRef, 3)).start();

            // Reset default category
            int defaultCategoryReset = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("defaultCategoryReset", 0);
            int defaultCategoryVersion = StartChecker.resetDefaultCategoryCounter;
            if (defaultCategoryReset < defaultCategoryVersion) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putInt("defaultCategoryReset", defaultCategoryVersion);
                editor.commit();
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                // The default category becomes element 1 of the listCategoriesInt array, so that
                // array needs at least two entries.
                editor2.putString("memeDefaultCategory",
                        activityRef.getResources().getStringArray(R.array.listCategoriesInt)[1]);
                editor2.commit();
            }

            // Ask again when closing the generator
            int genCloseFix = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("genCloseFix", 0);
            int genCloseVersion = StartChecker.fixAskOnGenClose;
            if (genCloseFix < genCloseVersion) {
                // Turns askOnGenClose back on before recording the version, so the confirmation
                // when the generator closes is re-enabled once.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putBoolean("askOnGenClose", true);
                editor.commit();
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor2.putInt("genCloseFix", genCloseVersion);
                editor2.commit();
            }

            // Reset remote config read time
            int remConReadReset = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("remConReadReset", 0);
            int remConReadVersion = StartChecker.resetRemoteCongifCounter;
            if (remConReadReset < remConReadVersion) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putInt("remConReadReset", remConReadVersion);
                editor.commit();
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                // Setting fireConfigTime to 0 clears the stored remote-config read time recorded
                // under that key.
                editor2.putLong("fireConfigTime", 0L);
                editor2.commit();
            }

            // Reset zip download state
            int zipDownloadReset = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("zipDownloadReset", 0);
            int zipDownloadVersion = StartChecker.zipDownloadReset;
            if (zipDownloadReset < zipDownloadVersion) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                // Clears the stored unzip-finished flag, so the completion state recorded under
                // memeFisnishUzip05 starts over.
                editor.putBoolean("memeFisnishUzip05", false);
                editor.commit();
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor2.putInt("zipDownloadReset", zipDownloadVersion);
                editor2.commit();
            }

            // Default grid view
            int defaultGridViewReset = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("defaultGridViewReset", 0);
            int defaultGridViewVersion = StartChecker.resetDefaultGridView;
            if (defaultGridViewReset < defaultGridViewVersion) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putInt("defaultGridViewReset", defaultGridViewVersion);
                editor.commit();
                // Turns on the grid flag for each of the six list indices, 0 through 5.
                MainActHelper.setShowGrid(activityRef, 0, true);
                MainActHelper.setShowGrid(activityRef, 1, true);
                MainActHelper.setShowGrid(activityRef, 2, true);
                MainActHelper.setShowGrid(activityRef, 3, true);
                MainActHelper.setShowGrid(activityRef, 4, true);
                MainActHelper.setShowGrid(activityRef, 5, true);
            }

            // Paid pop up
            int paidPopUpReset = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("paidPopUpReset", 0);
            int paidPopUpVersion = StartChecker.resetPaidCounter;
            if (paidPopUpReset < paidPopUpVersion) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putInt("paidPopUpReset", paidPopUpVersion);
                editor.commit();
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                // Re-enables the paid alert once for each new StartChecker.resetPaidCounter value.
                editor2.putBoolean("paidAlert", true);
                editor2.commit();
            }

            // Language fix
            if (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activityRef).getString("memeLanguage", "0")) == 2) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putString("memeLanguage", "0");
                editor.commit();
            }

            // Interstitial count
            int resInterCount = PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("resInterCount", 0);
            int resInterVersion = StartChecker.resetInterstitialCounter;
            // Only records the new version. This block changes no other preference.
            if (resInterCount < resInterVersion) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putInt("resInterCount", resInterVersion);
                editor.commit();
            }

            // First start time
            if (PreferenceManager.getDefaultSharedPreferences(activityRef).getLong("firstStartTime", 0L) == 0L) {
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putLong("firstStartTime", currentTimeMillis);
                editor.commit();
            }

            boolean downloadComplete;
            // Any exception while querying DownloadManager counts as no tracked download, so the
            // normal start-up path runs.
            try {
                downloadComplete = isMemeDownloadComplete();
            } catch (Exception e) {
                e.printStackTrace();
                downloadComplete = false;
            }
            // A tracked download that succeeded or is still pending, paused or running sends the
            // user to DownloadActivity, and this activity finishes. finish does not return early,
            // so the analytics and launch tracking below still run.
            if (downloadComplete) {
                DownloadActivity.downloadPending = true;
                Intent splashActivityIntent = new Intent(activityRef, DownloadActivity.class);
                activityRef.startActivity(splashActivityIntent);
                activityRef.finish();
            } else {
                DownloadActivity.downloadPending = false;
                // Mobile data settings are loaded before SplashTask code 4 starts on its own
                // thread.
                MobileDataSettings.load(activityRef);
                new Thread(new SplashTask(this, 4)).start();
            }

            FirebaseAnalytics analytics = FireAnalytics.getInstanceZombo(activityRef);
            // Only free builds log the purchase state: IapIsNotPro while ads are shown, IapIsPro
            // otherwise. Nothing is logged when no analytics instance is returned.
            if (analytics != null && AppVersion.isFreeVersion(activityRef)) {
                if (AdsSettings.getShowAds(activityRef)) {
                    FireAnalytics.logCustomEvent(analytics, "IapIsNotPro");
                } else {
                    FireAnalytics.logCustomEvent(analytics, "IapIsPro");
                }
            }

            // The launch is tracked as type 3 in picker mode and type 1 otherwise.
            int intType = isPickerMode ? 3 : 1;
            LaunchTracker.track(activityRef, intType);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Log.i("SplashActivity", "onSaveInstanceState");
        // Saves only the consent or pro waiting flag. The other instance flags are rebuilt by
        // onCreate.
        outState.putBoolean("isWaitingForConsentOrPro", isWaitingForConsentOrPro);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored into restoredWaitingForConsent rather than the live flag.
        restoredWaitingForConsent = savedInstanceState.getBoolean("isWaitingForConsentOrPro");
    }

    /**
     * Chooses how licensing is handled, and the order of the checks matters. A free build or
     * isCreating goes straight to verifySignature, and so does a paid build with skipLicenseCheck.
     * Otherwise, a time before the remote-config skip time reports result 1 at once. With the
     * remote timer enabled, result 1 is also reported when the stored lvlSkipTime is within the
     * last week. Every other case runs a full check in licenseCheckerInit.
     */
    public static void checkLicense(SplashActivity s) {
        final SplashActivity curSplash = s;

        if (AppVersion.isFreeVersion(curSplash.activityRef) || isCreating) {
            s.verifySignature();
        } else {
            if (skipLicenseCheck) {
                s.verifySignature();
            } else {

                Activity actLvl = s.activityRef;
                long curTime = System.currentTimeMillis();
                long lvlTime = FireRemoteConfig.getLicenceSkipTime(actLvl);

                if (curTime < lvlTime) {
                    s.onLicenseResult(1);
                } else {
                    boolean skipForWeek = FireRemoteConfig.isLvlTimerEnabled(s.activityRef);
                    if (skipForWeek) {
                        // lvlSkipTime defaults to 0. In that case dif equals the current epoch
                        // time, which is far above a week, so the full check runs.
                        long skipTime = PreferenceManager.getDefaultSharedPreferences(s.activityRef).getLong("lvlSkipTime", 0);
                        long dif = System.currentTimeMillis() - skipTime;
                        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The leading long literal keeps
                        // the product in long arithmetic.
                        long weekInMilis = 7l * 24l * 60 * 60 * 1000;

                        if (dif <= weekInMilis) {
                            s.onLicenseResult(1);
                        } else {
                            licenseCheckerInit(s, curSplash);
                        }
                    } else {
                        licenseCheckerInit(s, curSplash);
                    }
                }
            }
        }
    }

    /**
     * Starts a licence check. It arms a 12-second timeout (SplashTask 1) and a 5-second task
     * (SplashTask 2) and releases any earlier checker. It builds a policy whose cached state is
     * stored encrypted, answers from cache when the policy allows, and otherwise queues a request
     * for the licensing service.
     */
    private static void licenseCheckerInit(SplashActivity s, SplashActivity curSplash) {
        synchronized (ConsentState.class) {
        }
        s.licenseFinished = false;
        s.timeoutTask = new SplashTask(curSplash, 1);
        s.timeoutHandler = new Handler();
        s.timeoutHandler.postDelayed(s.timeoutTask, 12000);

        licenseCheckPending = true;

        final SplashTask handCrash = new SplashTask(curSplash, 2);
        Handler handCrashHandler = new Handler();
        handCrashHandler.postDelayed(handCrash, 5000);

        // Releases any earlier checker before a new one is built, so two service bindings never
        // coexist.
        s.releaseLicenseChecker();

        final String deviceId;
        // The Android ID feeds the password below, so the cache key depends on both the app and
        // the device.
        deviceId = Settings.Secure.getString(s.getContentResolver(), "android_id");

        s.licenseCallback = new LicenseCallback(s, 8);

        // Cached license data is encrypted with a key derived from the package name and device id
        String appPackage = s.getPackageName();
        // The password is the package name followed by the device ID. It is stretched with 1024
        // iterations into a 256-bit AES key. An encrypting cipher and a decrypting cipher share
        // that key and the ChessPattern IV, so values written to the preferences can be read back.
        ChessPattern obfuscator = new ChessPattern(1, false);
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            char[] password = (appPackage + deviceId).toCharArray();
            byte[] keyBytes = keyFactory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
            SecretKeySpec secret = new SecretKeySpec(keyBytes, "AES");
            Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            obfuscator.first = encryptor;
            byte[] iv = ChessPattern.iv;
            encryptor.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
            Cipher decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            obfuscator.second = decryptor;
            decryptor.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }

        ServerPolicy policy = new ServerPolicy();
        policy.lastResponseTime = 0L;
        SharedPreferences sharedPreferences = s.getSharedPreferences("com.google.android.vending.licensing.ServerManagedPolicy", 0);
        ObfuscatedPreferences preferences = new ObfuscatedPreferences(sharedPreferences, obfuscator);
        policy.preferences = preferences;
        // Each cached field is stored as an encrypted string and parsed here. A missing
        // lastResponse defaults to 291, and the numeric fields default to 0.
        policy.lastResponse = Integer.parseInt(preferences.getString("lastResponse", Integer.toString(291)));
        policy.validityTimestamp = Long.parseLong(preferences.getString("validityTimestamp", "0"));
        policy.retryUntil = Long.parseLong(preferences.getString("retryUntil", "0"));
        policy.maxRetries = Long.parseLong(preferences.getString("maxRetries", "0"));
        policy.retryCount = Long.parseLong(preferences.getString("retryCount", "0"));

        s.licenseChecker = new LicenseVerifier(curSplash, policy);
        LicenseVerifier checker = s.licenseChecker;
        LicenseCallback l = s.licenseCallback;
        // The checker is locked while deciding, so the state of its service and its pending queue
        // cannot change in between.
        synchronized (checker) {
            // A cached response the policy still accepts is reported through the callback
            // immediately, without binding to the service.
            if (checker.policy.allowAccess()) {
                Log.i("LicenseChecker", "Using cached license response");
                l.allow();
            } else {
                ServerPolicy validator = checker.policy;
                DeviceLimiter deviceLimiter = new DeviceLimiter(15);
                // Each request carries a fresh random nonce and the checker's package name and
                // version code.
                int nonce = LicenseVerifier.random.nextInt();

                String packageName = checker.packageName;
                String versionCode = checker.versionCode;

                LicenseRequest request = new LicenseRequest(validator, deviceLimiter, l, nonce, packageName, versionCode);

                // With no bound service, the intent action and target package are decoded from
                // Base64 and bound with flag 1 (BIND_AUTO_CREATE). A successful bind leaves the
                // request queued until the connection arrives. A failed bind is passed to
                // handleServiceConnectionError.
                if (checker.service == null) {
                    Log.i("LicenseChecker", "Binding to licensing service.");
                    try {
                        byte[] brandValue = Base64Util.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=");
                        Intent intent = new Intent(new String(brandValue));
                        intent.setPackage(new String(Base64Util.decode("Y29tLmFuZHJvaWQudmVuZGluZw==")));
                        boolean bindResult = checker.context.bindService(intent, checker, 1);
                        if (bindResult) {
                            checker.pendingChecks.offer(request);
                        } else {
                            Log.e("LicenseChecker", "Could not bind to service.");
                            checker.handleServiceConnectionError(request);
                        }
                    } catch (SecurityException iex) {
                        synchronized (ConsentState.class) {
                        }
                        // A SecurityException while binding is reported as result 3 with error
                        // code 6, unless the activity is already finishing.
                        if (!((SplashActivity) l.activity).isFinishing()) {
                            licenseErrorCode = 6;
                            ((SplashActivity) l.activity).onLicenseResult(3);
                        }
                    } catch (DecodingException vca) {
                        // A decoding failure reports no result here. The 12-second timeout armed
                        // above is still pending.
                        vca.printStackTrace();
                    }
                } else {
                    // With the service already bound, the request is queued and processed right
                    // away.
                    checker.pendingChecks.offer(request);
                    checker.runChecks();
                }
            }
        }
    }

    /**
     * Verifies the signing certificate. The SHA-1 of the package signature is computed once and
     * cached in SignatureHelper.readSha1, then compared, ignoring case, with the first four
     * entries of SignatureHelper.validSignatures. A mismatch shows a blocking dialog. A match
     * continues to the internet check in free builds and straight to proceedToMain in paid builds.
     */
    public final void verifySignature() {
        activityRef.runOnUiThread(new SplashTask(this, 3));

        //Verify signature
        Context context = activityRef;
        if (SignatureHelper.readSha1 == null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                String info = "";
                // With several signatures, each pass overwrites readSha1, so the last signature is
                // the one compared.
                for (Signature signature : packageInfo.signatures) {
                    String hex = TextHelper.doFingerprint(signature.toByteArray(), "SHA-1");
                    String withSha = info + "SHA-1:" + hex + "\n";
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(signature.toByteArray());
                    info = withSha + "hash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT) + "\n";
                    SignatureHelper.readSha1 = hex.toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] authorisedKeysArray = SignatureHelper.validSignatures;
        String mySignature = SignatureHelper.readSha1;

        boolean authorised = false;
        // Only four entries are checked, so validSignatures must hold at least four. Both sides
        // are lowercased, so the hex case does not matter.
        for (int i = 0; i < 4; i++) {
            String key = authorisedKeysArray[i].toLowerCase();
            if (mySignature != null) {
                if (mySignature.equals(key)) {
                    authorised = true;
                    break;
                }
            }
        }

        if (!authorised) {
            String msg = activityRef.getResources().getString(R.string.signatureErrorMsg);
            if (AppVersion.isFreeVersion(activityRef)) {
                msg = activityRef.getResources().getString(R.string.signatureErrorMsgFree);
            }

            SimpleDialog simpleDialog = DialogFactory.create(activityRef);
            SimpleDialogController controller = simpleDialog.controller;

            simpleDialog.setTitle(activityRef.getResources().getString(R.string.signatureErrorTitle));
            // Clearing the drawable and setting iconId makes the controller show the launcher
            // mipmap. The view is updated directly only if the icon view already exists.
            controller.icon = null;
            controller.iconId = R.mipmap.ic_launcher_02;
            ImageView iconView = controller.iconView;
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                controller.iconView.setImageResource(controller.iconId);
            }

            View view = activityRef.getLayoutInflater().inflate(R.layout.dialog_signature_fail, null);
            TextView text = view.findViewById(R.id.textDialog01);
            text.setText(msg);

            ImageButton imageButtonGPlay = view.findViewById(R.id.imageButtonGPlay);
            // The store button opens the free version's Play listing and closes the splash, so the
            // user cannot continue from this build.
            imageButtonGPlay.setOnClickListener(v -> {
                PromoHelper.openGplayFree(activityRef);
                activityRef.finish();
            });

            int padding = DpiHelper.dpToPx(activityRef, 10);
            controller.view = view;
            controller.viewSpacingSpecified = true;
            controller.viewSpacing = padding;

            simpleDialog.setButton(AlertDialog.BUTTON_POSITIVE, activityRef.getString(R.string.Ok), new DialogActionListener(activityRef, 3));
            simpleDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityRef.getString(R.string.exit), new DialogActionListener(activityRef, 4));
            // Outside touches do not dismiss the dialog, and the back button cancels it, which
            // finishes the activity, so every way out leaves this screen.
            simpleDialog.setCanceledOnTouchOutside(false);
            simpleDialog.setOnCancelListener(dialog -> activityRef.finish());

            simpleDialog.show();

        } else {
            if (AppVersion.isFreeVersion(activityRef)) {
                checkInternetAndProceed();
            } else {
                proceedToMain();
            }
        }
    }

    /**
     * Applies only while ads are shown. Users who do not see ads go directly to proceedToMain.
     * Otherwise, with a connection it continues to checkRestorePurchase, and without one it shows
     * a non-cancellable yes/no dialog whose choices are handled by NoInternetHandler.
     */
    public final void checkInternetAndProceed() {
        if (AdsSettings.getShowAds(activityRef)) {
            // Skips everything once the activity is destroyed, so no dialog is attached to a dead
            // window.
            if (!isDestroyed()) {
                if (NetworkHelper.isConnected(activityRef)) {
                    checkRestorePurchase();
                } else {
                    int messageId = R.string.noInternet;
                    Context context = this.activityRef;
                    NoInternetHandler s = new NoInternetHandler(this);
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle(messageId);
                    alertDialog.setMessage(context.getString(R.string.pleaseNoteInternet));
                    // Not cancellable, so the user must choose yes or no to move on.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), new NoInternetDialogListener(s, 0));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), new NoInternetDialogListener(s, 1));
                    alertDialog.show();
                }
            }
        } else {
            proceedToMain();
        }
    }

    /**
     * Tries to restore a purchase before continuing. A ChessPattern holds this activity and a
     * relay to proceedToMain, and a RestoreTask runs on its own thread. With a connection and
     * Google Play services, the billing manager gets a listener and connects. Otherwise, or if
     * billing is not ready, the restore result is reported as false at once.
     */
    public final void checkRestorePurchase() {
        if (AdsSettings.getShowAds(activityRef)) {
            Runnable relay = this::proceedToMain;
            ChessPattern restore = new ChessPattern(18, false);
            restore.first = this;
            restore.second = relay;
            new Thread(new RestoreTask(restore, 2)).start();
            if (NetworkHelper.isConnected(this) && AppVersion.isGooglePlayServicesAvailable(this)) {
                Log.i("AutoProRestore", "checkRestorePurchaseInternal");
                if (!isBillingReady()) {
                    restore.onRestoreResult(false);
                    return;
                }
                RestoreCallback callback = new RestoreCallback(restore, 5);
                // The listener must be installed before connect, so the connection result reaches
                // the restore callback.
                getBillingManager().listener = new ChessPattern(17, restore, callback);
                getBillingManager().connect();
                return;
            }
            Log.i("AutoProRestore", "checkInternetAndPlayServicesForIap false");
            restore.onRestoreResult(false);
        } else {
            proceedToMain();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("SplashActivity", "onActivityResult requestCode " + requestCode);

        // In picker mode, MainActivity's result is passed on to the app that asked for content. If
        // that fails, the activity still finishes.
        if (requestCode == FileSharer.CODE_PICKER) {
            //coming back from MainActivity
            try {
                setResult(resultCode, data);
                finish();
            } catch (Exception e) {
                Log.i("SplashActivity", "PICK no image returned");
                finish();
            }
        } else if (requestCode == 1) {
            finish();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            handleSelectionResult(data);
        }
    }

    /**
     * Acts on the consent or pro selection only while one is awaited, and clears the flag first so
     * a second result is ignored. A missing EXTRA_SELECTION counts as accepted. Acceptance applies
     * consent and starts SplashTask code 7; refusal runs a DeferredAction.
     */
    public final void handleSelectionResult(Intent data) {
        if (isWaitingForConsentOrPro) {
            isWaitingForConsentOrPro = false;
            boolean isAccepted = data.getBooleanExtra("EXTRA_SELECTION", true);
            if (isAccepted) {
                ConsentState.apply(activityRef, null, false);
                new Thread(new SplashTask(this, 7)).start();
            } else {
                new DeferredAction(new SplashCallback(this, 6), 21).run(activityRef, true);
            }
        } else {
            pendingIntent = data;
        }
    }

    /**
     * Either opens the consent screen or launches MainActivity. The consent screen is shown only
     * while appodealCMngShown001 is false and dataconsent is 0. In that case consentScreenShown
     * makes the next onResume call this method again. Otherwise splashInitComplete is recorded and
     * MainActivity starts with CLEAR_TOP.
     */
    public final void proceedToMain() {
        // A destroyed activity can neither start activities nor finish cleanly, so late callbacks
        // are ignored.
        if (!isDestroyed()) {
            boolean startAppCMActive = false;
            if (!PreferenceManager.getDefaultSharedPreferences(activityRef).getBoolean("appodealCMngShown001", false)) {
                if (PreferenceManager.getDefaultSharedPreferences(activityRef).getInt("dataconsent", 0) == 0) {
                    startAppCMActive = true;
                    Intent startAppConsent = new Intent(activityRef, ConsentDataActivity.class);
                    startAppConsent.putExtra("EXTRA_RESTART", false);
                    activityRef.startActivity(startAppConsent);
                }
            }

            consentScreenShown = startAppCMActive;
            if (startAppCMActive) {
                // Continue after consent activity
            } else {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activityRef).edit();
                editor.putBoolean("splashInitComplete", true);
                editor.commit();

                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (isPickerMode) {
                    mainActivityIntent.putExtra("isPicker", true);
                    // In picker mode the splash stays open to receive MainActivity's result under
                    // CODE_PICKER, and SplashTask code 0 runs on its own thread.
                    startActivityForResult(mainActivityIntent, FileSharer.CODE_PICKER); //MAIN
                    new Thread(new SplashTask(this, 0)).start();
                } else {
                    // Outside picker mode the splash always finishes. MainActivity is started only
                    // while resumed, so a call arriving in the background closes the app without
                    // opening it.
                    if (isResumed) {
                        startActivityForResult(mainActivityIntent, 1); //MAIN
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Unbinds from the licensing service if bound and quits the looper of the checker's handler,
     * all under the checker's lock. The field is then cleared, so a second call does nothing.
     */
    public final void releaseLicenseChecker() {
        LicenseVerifier checker = licenseChecker;
        if (checker != null) {
            synchronized (checker) {
                if (checker.service != null) {
                    try {
                        checker.context.unbindService(checker);
                    } catch (IllegalArgumentException e) {
                        Log.e("LicenseChecker", "Unable to unbind from licensing service (already unbound)");
                    }
                    checker.service = null;
                }
                checker.handler.getLooper().quit();
            }
            licenseChecker = null;
        }
    }

    /**
     * Called with the licence outcome from the cache, the skip paths or the service. It clears the
     * pending flag, marks the check finished and cancels the 12-second timeout. The result is then
     * handed to a ResultTask on the UI thread, unless the activity is destroyed.
     */
    public final void onLicenseResult(int result) {
        licenseCheckPending = false;

        activityRef.runOnUiThread(new SplashTask(this, 3));
        licenseFinished = true;
        // Removing the timeout stops it from firing after a real result has arrived. Clearing the
        // handler means a second result skips this step.
        if (timeoutTask != null && timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
        if (!isDestroyed()) {
            activityRef.runOnUiThread(new ResultTask(this, result, 19));
        }
    }

    /**
     * Reports whether a tracked meme download exists. Only IDs above 0 are queried, so the default
     * -1 means none. Success and the pending, paused and running states all return true; failure
     * or any other status returns false. For example, a download that is still running returns
     * true, which sends onStart to DownloadActivity.
     */
    public final boolean isMemeDownloadComplete() {
        boolean result = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activityRef);
        long downladId = sp.getLong("memeDownloadId", -1);
        if (downladId > 0) {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query Q = new DownloadManager.Query();
            Q.setFilterById(downladId);

            Cursor c = manager.query(Q);
            try {
            // The status is read only when all three column indices are positive. The cursor is
            // closed in the finally block even if reading throws, and onStart's catch turns such a
            // throw into false.
            c.moveToFirst();

            int bytesSoFar = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int bytesTotal = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int status = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (bytesSoFar > 0 && bytesTotal > 0 && status > 0) {
                int statusInt = c.getInt(status);

                if (statusInt == DownloadManager.STATUS_SUCCESSFUL) {
                    result = true;
                } else if (statusInt == DownloadManager.STATUS_FAILED) {
                    result = false;
                } else if (statusInt == DownloadManager.STATUS_PAUSED || statusInt == DownloadManager.STATUS_PENDING || statusInt == DownloadManager.STATUS_RUNNING) {
                    result = true;
                } else {
                    result = false;
                }
            }
            } finally {
                c.close();
            }
        }

        return result;
    }


}
