/*
 * Shows the screen that promotes the pro version, in one of two modes. When EXTRA_IS_AD is false,
 * it acts as a normal screen with up navigation, no exit button and back allowed at once. When
 * EXTRA_IS_AD is true, it acts as an in-house ad that blocks back for ten seconds. During that
 * time a background thread lowers lockTimeLeft every second and posts updates to the UI thread for
 * the text and the progress circle. At zero, the UI code stops the thread and calls unlockButtonX,
 * which marks the ad as watched and unlocks the reward. The timer stops in onPause and starts
 * again from the remaining time in onResume. Tapping the app icon or the bottom frame ends the
 * lock at once and opens the store.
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

public class GetProActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_IS_AD = "isAd";

    private Activity activity;
    private ActionBar actionBar;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean isDestroyed;
    private View frameBottomGet;
    private View appIconGet;

    private TextView textCountDown;
    private RelativeLayout relativeExitButton;
    private ProgressBar progressCircle;

    private UnlockBackThread unlockThread = null;
    /**
     * The lock length in seconds; initVars turns it into milliseconds.
     */
    private final int lockTimeInSec = 10;
    /**
     * Remaining lock time in milliseconds. The countdown thread writes it, and the UI thread reads
     * it in tryToGoBack and onResume, so it is volatile.
     */
    private volatile long lockTimeLeft = 0;
    private boolean isInHouseAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;

        if (SettingsHelper.getFullScreenMode(this)) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_get_pro_02);

        initVars();
        initView();

    }

    private void initVars() {
        isDestroyed = false;

        isInHouseAd = getIntent().getBooleanExtra(EXTRA_IS_AD, false);

        if(isInHouseAd) {
            // 10 seconds times 1000 gives 10000 ms.
            lockTimeLeft = lockTimeInSec * 1000;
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
        TextView textButonGetPro = findViewById(R.id.textGetMgPro);
        textButonGetPro.setText(getString(R.string.get) + " " + getString(R.string.memeGenPro));
        textCountDown = findViewById(R.id.textCountDown);
        textCountDown.setText(TextHelper.getSimpleIntegerString(lockTimeInSec));

        relativeExitButton = findViewById(R.id.relativeExitButton);
        relativeExitButton.setOnClickListener(this);

        progressCircle = findViewById(R.id.progressCircle);
        relativeExitButton = findViewById(R.id.relativeExitButton);


        // if is ad
        if(isInHouseAd) {
            // hide actionbar
            if(actionBar != null) {
                actionBar.hide();
            }
        } else {
            // show actionbar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                UiHelper.setActionBarTitleCustomFont(activity, actionBar, R.string.getProVersion);
            }
            // In normal mode lockTimeLeft is 0, so back works at once and the exit button is not
            // needed.
            relativeExitButton.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * The null check keeps only one countdown thread running at a time.
     */
    private void startLockTimer() {
        if(unlockThread == null) {
            unlockThread = new UnlockBackThread();
            unlockThread.start();
        }
    }

    /**
     * The thread stops on its own: it sees doRun as false after its current sleep of up to one
     * second. Clearing the reference lets onResume start a fresh thread.
     */
    private void cancelLockTimer() {
        if(unlockThread != null) {
            unlockThread.doRun = false;
            unlockThread = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isInHouseAd) {
            cancelLockTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isInHouseAd) {
            // A new thread lowers the time at once. For example, resuming with 7000 ms left shows
            // 6 right away.
            if(lockTimeLeft > 0) {
                startLockTimer();
            } else {
                // This runs on every resume once the time has run out, so the ad is marked as
                // watched and the reward is unlocked again each time.
                unlockButtonX();
            }
        }
    }

    @Override
    public void onBackPressed() {
        tryToGoBack();
    }

    private void tryToGoBack() {
        // going back is blocked while the lock countdown is still running
        if(lockTimeLeft > 0) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    private void updateLockText(int diffToUnlockInSec) {
        if(diffToUnlockInSec > 0) {
            textCountDown.setText(TextHelper.getSimpleIntegerString(diffToUnlockInSec));
        } else {
            // At zero or below, the countdown stops and the screen unlocks.
            cancelLockTimer();
            unlockButtonX();
        }
    }

    private void updateCircleProgress(int diffToUnlockInSec) {

        if(diffToUnlockInSec > 0) {
            // Seconds are divided by 10, not by lockTimeInSec, and then scaled to a percentage.
            // For example, 7 seconds gives 70, and values above 100 are clamped.
            float diffToUnlockPercentFlat = ((float) diffToUnlockInSec) / 10 * 100;
            int diffToUnlockPercent = Math.round(diffToUnlockPercentFlat);
            if(diffToUnlockPercent > 100) {
                diffToUnlockPercent = 100;
            }
            progressCircle.setProgress(diffToUnlockPercent);
        } else {
            progressCircle.setProgress(0);
        }
    }

    private void unlockButtonX() {
        // Setting the time to 0 lets tryToGoBack close the screen, and the countdown text shows X.
        lockTimeLeft = 0;
        textCountDown.setText("X");
        FullScreenAdSwitcher.getAdHelper(activity).setHasAdBeenWatched(true);
        FullScreenAdSwitcher.getAdHelper(activity).unlockReward(activity);
    }

    private class UnlockBackThread extends Thread {

        private volatile boolean doRun = true;

        public UnlockBackThread() {
        }

        public void run(){
            // The first decrement comes before the first sleep, so 10000 becomes 9000 and the
            // display shows 9 at once. The tenth pass reaches 0, and updateLockText then cancels
            // the thread.
            while(doRun) {
                lockTimeLeft = lockTimeLeft - 1000;
                final long diffToUnlockInSec = lockTimeLeft / 1000;

                // The Runnable captures this pass's value, so later decrements do not change what
                // it shows.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        updateLockText((int) diffToUnlockInSec);
                        updateCircleProgress((int) diffToUnlockInSec);
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only logs; the loop continues while doRun is true.
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(appIconGet)) {
            goToStore();

        } else if(v.equals(frameBottomGet)) {
            goToStore();

        } else if(v.equals(relativeExitButton)) {
            tryToGoBack();

        }
    }

    private void goToStore() {
        // In ad mode, opening the store ends the lock, grants the unlock and clears the circle
        // before the store is launched.
        if(isInHouseAd) {
            cancelLockTimer();
            unlockButtonX();
            progressCircle.setProgress(0);
        }
        InHouseAds.launchPaidStore(activity);
    }




}
