/*
 * Shows an offer screen for the paid app that can also run as a full-screen in-house ad which
 * blocks leaving for ten seconds. When started with the "isAd" extra set to true, a background
 * thread counts the shared lockTimeLeft down by one second per tick and posts the remaining
 * seconds to the UI thread, which updates a countdown label and a progress circle. When the count
 * reaches zero, or the user taps through to the store, the exit button shows "X", the ad helper
 * marks the ad as watched and the reward is unlocked. The timer is cancelled in onPause and
 * restarted in onResume, so the countdown only advances while the screen is in the foreground.
 * Without the extra, lockTimeLeft starts at zero, so the screen is an ordinary page with an up
 * button and no lock.
 */
package com.obletix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class GetProActivity03 extends AppCompatActivity implements View.OnClickListener {

    public static final boolean useNewGetPro = true;

    /**
     * Intent extra key: true turns the screen into the timed ad, and a missing extra reads as
     * false.
     */
    public static final String EXTRA_IS_AD = "isAd";
    private boolean isDestroyed;
    private Activity activity;
    private ActionBar actionBar;
    private boolean isInHouseAd;

    private View frameBottomGet, appIconGet;
    private RelativeLayout relativeExitButton;

    private FirebaseAnalytics firebaseAnalytics;

    private ProgressBar progressCircle;

    private TextView textCountDown;
    private final int lockTimeInSec = 10;
    /**
     * Remaining lock in milliseconds, where zero or below means leaving is allowed; volatile
     * because the countdown thread writes it while the UI thread reads it in tryToGoBack and
     * onResume.
     */
    private volatile long lockTimeLeft = 0;
    /**
     * Reference to the running countdown thread, or null when none was started or the last one was
     * cancelled.
     */
    private UnlockBackThread unlockThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;
        if (SettingsHelper.getFullScreenMode(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextHelper.checkCustomLocale(this);

        setContentView(R.layout.activity_get_pro_03);
        // initVars must run first because initView reads isInHouseAd to decide between ad mode and
        // normal mode.
        initVars();
        initView();
    }

    private void initVars() {
        isDestroyed = false;
        isInHouseAd = getIntent().getBooleanExtra(EXTRA_IS_AD, false);
        if (isInHouseAd) {
            // 10 * 1000 gives 10000 ms, which the thread consumes in ten one-second steps.
            lockTimeLeft = lockTimeInSec*1000;
        } else {
            lockTimeLeft = 0;
        }
    }

    private void initView() {
        actionBar = getSupportActionBar();
        frameBottomGet = findViewById(R.id.frameBottomGet);
        frameBottomGet.setOnClickListener(this);
        appIconGet = findViewById(R.id.appIconGet);
        appIconGet.setOnClickListener(this);

        TextView textMgPro = ((TextView) findViewById(R.id.textGetMgPro));
        textMgPro.setText(getString(R.string.get) + " " + getString(R.string.memeGenPro));

        textCountDown = ((TextView) findViewById(R.id.textCountDown));
        // The label starts at the full lock length; the thread's first tick then shows 9.
        textCountDown.setText(TextHelper.getSimpleIntegerString(lockTimeInSec));
        relativeExitButton = (RelativeLayout) findViewById(R.id.relativeExitButton);
        relativeExitButton.setOnClickListener(this);

        progressCircle = (ProgressBar) findViewById(R.id.progressCircle);

        relativeExitButton = (RelativeLayout) findViewById(R.id.relativeExitButton);
        // In ad mode the action bar and its up arrow are hidden, so leaving goes through the exit
        // button or the back key, and both are gated by the lock; normal mode shows up navigation
        // and hides the exit button.
        if (isInHouseAd) {
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                UiHelper.setActionBarTitleCustomFont(activity, actionBar, R.string.getProVersion02);
            }

            relativeExitButton.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empy, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed so that it obeys the same lock as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startLockTimer() {
        // The null check stops a second thread from being started while one is still referenced.
        if (unlockThread == null) {
            unlockThread = new UnlockBackThread();
            unlockThread.start();
        }
    }

    private void cancelLockTimer() {
        if (unlockThread != null) {
            // The thread is not interrupted; it leaves its loop the next time it checks the flag,
            // which is after its current sleep.
            unlockThread.doRun = false;
            unlockThread = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause freezes lockTimeLeft, so time spent away from the screen does not
        // count toward the ten seconds.
        if (isInHouseAd) {
            cancelLockTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInHouseAd) {
            // After a resume, a countdown with time left continues from that value; once it has
            // ended, unlockButtonX runs again and restores the "X" state.
            if (lockTimeLeft > 0) {
                startLockTimer();
            } else {
                unlockButtonX();
            }
        }
    }

    @Override
    public void onBackPressed() {
        tryToGoBack();
    }

    private void tryToGoBack() {
        // In normal mode lockTimeLeft is always 0, so back works at once; in ad mode the press is
        // ignored until the countdown reaches zero.
        if (lockTimeLeft <= 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Takes whole seconds left; at zero or below it stops the thread and unlocks. For example,
     * ticks take 10000 ms to 9000 and show "9", and the tenth tick reaches 0 and unlocks.
     */
    private void updateLockText(int diffToUnlockInSec) {
        if (diffToUnlockInSec > 0) {
            textCountDown.setText(TextHelper.getSimpleIntegerString(diffToUnlockInSec));
        } else {
            cancelLockTimer();
            unlockButtonX();
        }
    }

    private void updateCircleProgress(int diffToUnlockInSec) {
        if (diffToUnlockInSec > 0) {
            // Float division keeps the fraction, so 7 seconds left gives 7 / 10.0 * 100 = 70,
            // where integer division would give 0; the clamp caps anything above the lock length
            // at 100.
            int percentage = Math.round((diffToUnlockInSec / ((float)lockTimeInSec))*100);
            if (percentage > 100) { percentage = 100; }
            progressCircle.setProgress(percentage);
        } else {
            progressCircle.setProgress(0);
        }
    }


    private void unlockButtonX() {
        // Zeroing the time is what lets tryToGoBack finish the activity from now on.
        lockTimeLeft = 0;
        textCountDown.setText("X");

        // Both the watched flag and the reward go through the helper returned by
        // FullScreenAdSwitcher for this activity.
        FullScreenAdSwitcher.getAdHelper(activity).setHasAdBeenWatched(true);
        FullScreenAdSwitcher.getAdHelper(activity).unlockReward(activity);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(appIconGet)) {
            goToStore();
        } else if (v.equals(frameBottomGet)) {
            goToStore();
        } else if (v.equals(relativeExitButton)) {
            tryToGoBack();
        }
    }


    private void goToStore() {
        // In ad mode, a tap through to the store counts as finishing the ad: the countdown stops,
        // the reward is unlocked and the circle is emptied before the store opens.
        if (isInHouseAd) {
            cancelLockTimer();
            unlockButtonX();
            progressCircle.setProgress(0);
        }
        InHouseAds.launchPaidStore(activity);
    }

    private class UnlockBackThread extends Thread {

        /**
         * volatile so that cancelLockTimer's write from the UI thread is seen by this loop.
         */
        private volatile boolean doRun = true;
        @Override
        public void run() {

            while(doRun) {
                // The time is decremented before posting, so the first update shows 9 s left right
                // away and the next one comes a second later.
                lockTimeLeft = lockTimeLeft - 1000;
                // Integer division floors, so 9000 ms gives 9; the value is final so that the
                // posted Runnable can capture it.
                final long diffToUnlockInSec = lockTimeLeft / 1000;
                // View updates must happen on the UI thread, so each tick posts its values there
                // instead of touching views from this thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLockText((int)diffToUnlockInSec);
                        updateCircleProgress((int)diffToUnlockInSec);
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
