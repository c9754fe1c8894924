/*
 * Shows a GIF file with Glide and wires save and share buttons. Share branches three ways: in
 * picker mode the file goes back to the caller, while the lock is on a dialog runs a one-second
 * countdown and then shares, and otherwise it shares at once. The countdown is a self-reposting
 * Runnable on the main-thread handler, so the ad buttons and onDestroy can cancel the pending
 * tick. Watching the rewarded ad is detected in onResume through flags kept by
 * FullScreenAdSwitcher.
 */
package com.obletix.gif.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.gif.data.GifShareLock;
import com.obletix.help.FileHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;

/**
 * Shows a GIF (EXTRA_FILEPATH) with save and share. Sharing waits out the share delay while
 * GifShareLock is locked, unless an ad is watched; in picker mode ("isPicker") share hands the
 * GIF back to the caller instead.
 */
public class GifViewActivity extends AppCompatActivity {

    /**
     * Tick trace: the labels show 10 down to 1, one per second, and the share fires on the next
     * tick, about 10 seconds after the dialog opens.
     */
    private static final int SHARE_DELAY_SECONDS = 10;

    private Activity activity;
    private String gifPath;
    private boolean isPicker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so the ad buttons and onDestroy can remove the tick that is waiting in the
     * handler.
     */
    private Runnable shareCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.gif_view_activity);
        gifPath = getIntent().getStringExtra("EXTRA_FILEPATH");
        isPicker = getIntent().getBooleanExtra("isPicker", false);

        ImageView imageView = findViewById(R.id.imageGifView);
        Glide.with(this).asGif().load(new File(gifPath)).into(imageView);

        findViewById(R.id.buttonGifSave).setOnClickListener(v -> saveGif());
        findViewById(R.id.buttonGifShare).setOnClickListener(v -> {
            if (isPicker) {
                // Picker mode skips the lock check entirely.
                FileSharer.returnAttachement(activity, gifPath, null, false);
            } else if (GifShareLock.isShareLocked(activity)) {
                showShareLock();
            } else {
                shareGif();
            }
        });
    }

    /** Copies the GIF into the GIF folder and has the media scanner add it. */
    private void saveGif() {
        try {
            File dir = WorkPaths.getSaveGifFolder(activity);
            // The copy keeps the source file name, so saving the same GIF twice targets the same
            // file.
            File saved = new File(dir, new File(gifPath).getName());
            FileHelper.copyFile(new File(gifPath), saved);
            // Scans the saved file so gallery apps can list it.
            new SingleMediaScanner(activity, saved);
            Toast toast = Toast.makeText(activity, getString(R.string.savedToPath) + " " + dir.getAbsolutePath(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG).show();
        }
    }

    private void shareGif() {
        FileSharer.shareGifViaProvider(activity, FileSharer.copyImage(activity, gifPath, false));
    }

    /**
     * The lock dialog counts the share delay down and shares when it ends; watching the ad lifts
     * the lock (the share follows in onResume), Get Pro opens the store.
     */
    private void showShareLock() {
        final GifShareLockDialog dialog = GifShareLockDialog.makeShareLockDialog(activity, new GifShareLockDialog.RewardedAdWaitListener() {
            @Override
            public void watchAdClicked() {
                // Stops the countdown so it cannot dismiss the dialog and share while the ad is
                // showing.
                handler.removeCallbacks(shareCountdown);
                FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
                adSwitcher.setRewardType(FullScreenAdSwitcher.RewardType.gif_share);
                adSwitcher.showAd();
            }

            @Override
            public void getProClicked() {
                handler.removeCallbacks(shareCountdown);
                InHouseAds.launchPaidStoreOrProScreen(activity, "gifShare");
            }
        });
        // Each tick updates the label and reposts itself one second later; the direct run below
        // shows the first label at once.
        shareCountdown = new Runnable() {
            int seconds = SHARE_DELAY_SECONDS;

            @Override
            public void run() {
                if (seconds == 0) {
                    dialog.dismiss();
                    shareGif();
                    return;
                }
                // seconds-- passes the current value and then counts down, so the first label
                // reads 10.
                dialog.getShareLockDialogTimeListener().timeHasChanged(getString(R.string.gif_share_in, seconds--));
                handler.postDelayed(this, 1000);
            }
        };
        shareCountdown.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
        // Checking the reward type means a watched ad meant for another reward does not share
        // here. Clearing the flag keeps the next resume from sharing again.
        if (adSwitcher.getHasAdBeenWatched() && adSwitcher.getRewardType() == FullScreenAdSwitcher.RewardType.gif_share) {
            adSwitcher.setHasAdBeenWatched(false);
            GifShareUnlockedDialog.makeShareUnlockedDialog(activity);
            shareGif();
        } else if (GifShareLock.isShareLocked(activity)) {
            // While sharing is still locked, initAd is called on each resume.
            adSwitcher.initAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so it cannot touch the dialog or share after the activity is
        // gone.
        handler.removeCallbacks(shareCountdown);
        super.onDestroy();
    }
}
