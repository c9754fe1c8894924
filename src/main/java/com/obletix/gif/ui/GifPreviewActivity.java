package com.obletix.gif.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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
 * Last screen of the GIF maker: shows the rendered GIF, saves it to the GIF folder, and shares it
 * (free version: after the share delay of GifShareLock, which a rewarded ad lifts for 24 hours);
 * in picker mode it returns the GIF to the caller (811).
 */
public class GifPreviewActivity extends AppCompatActivity {
    private static final int SHARE_DELAY_SECONDS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String gifPath;
    private boolean isPicker;
    private GifShareLockDialog shareLockDialog;
    private int secondsLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_preview);
        gifPath = getIntent().getStringExtra("EXTRA_FILEPATH");
        isPicker = getIntent().getBooleanExtra("isPicker", false);
        Glide.with(this).asGif().load(new File(gifPath)).into((ImageView) findViewById(R.id.imageGifPreview));
        findViewById(R.id.buttonGifSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveGif();
            }
        });
        findViewById(R.id.buttonGifShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareGif();
            }
        });
        if (GifShareLock.isShareLocked(this)) {
            // loads the ad that "watch ad" in the lock dialog shows
            FullScreenAdSwitcher.getAdHelper(this).initAd();
        }
    }

    private void saveGif() {
        File gif = new File(gifPath);
        File saved = new File(WorkPaths.getSaveGifFolder(this), gif.getName());
        try {
            FileHelper.copyFile(gif, saved);
            new SingleMediaScanner(this, saved);
            Toast.makeText(this, getString(R.string.savedToPath) + " " + saved.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.cantSaveGif, Toast.LENGTH_LONG).show();
        }
    }

    /** The GIF goes to the FileProvider folder, from where it is shared or returned. */
    private void shareGif() {
        if (!isPicker && GifShareLock.isShareLocked(this)) {
            showShareLock();
        } else {
            sendGif();
        }
    }

    private void sendGif() {
        File gif = new File(gifPath);
        try {
            FileHelper.copyFile(gif, new File(WorkPaths.getFileProviderDir(this), gif.getName()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.somethingWrong, Toast.LENGTH_LONG).show();
            return;
        }
        if (isPicker) {
            FileSharer.returnAttachement(this, null, gif.getName(), false);
        } else {
            FileSharer.shareGifViaProvider(this, gif.getName());
        }
    }

    /** Counts the share delay down in the lock dialog, then shares, unless the user picks an offer. */
    private void showShareLock() {
        shareLockDialog = GifShareLockDialog.makeShareLockDialog(this, new GifShareLockDialog.RewardedAdWaitListener() {
            public void watchAdClicked() {
                handler.removeCallbacks(countdown);
                FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(GifPreviewActivity.this);
                adSwitcher.setRewardType(FullScreenAdSwitcher.RewardType.gif_share);
                adSwitcher.showAd();
            }

            public void getProClicked() {
                handler.removeCallbacks(countdown);
                InHouseAds.launchPaidStoreOrProScreen(GifPreviewActivity.this, "gif");
            }
        });
        secondsLeft = SHARE_DELAY_SECONDS;
        countdown.run();
    }

    private final Runnable countdown = new Runnable() {
        public void run() {
            if (secondsLeft <= 0) {
                shareLockDialog.dismiss();
                sendGif();
                return;
            }
            shareLockDialog.getShareLockDialogTimeListener().timeHasChanged(getString(R.string.gifShareIn, secondsLeft));
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    /** The reward of the lock dialog's ad arrives while the ad is shown: tell the user and share. */
    @Override
    protected void onResume() {
        super.onResume();
        FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(this);
        if (adSwitcher.getHasAdBeenWatched() && adSwitcher.getRewardType() == FullScreenAdSwitcher.RewardType.gif_share) {
            adSwitcher.setHasAdBeenWatched(false);
            GifShareUnlockedDialog.makeShareUnlockedDialog(this);
            sendGif();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdown);
        super.onDestroy();
    }
}
