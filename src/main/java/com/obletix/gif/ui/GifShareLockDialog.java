/*
 * Shows a modal dialog offering two ways to unlock sharing: upgrading or watching a rewarded ad.
 * The static factory builds and displays the dialog at once and hands back the instance, whose
 * time listener the caller then uses to push countdown strings into the locked-message text. A tap
 * on either button notifies the caller's RewardedAdWaitListener, closes the dialog and logs an
 * analytics event. Any dismissal sets the shared flags that stop countdown updates and turn
 * dismiss() into a no-op.
 */
package com.obletix.gif.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.firebase.FireAnalytics;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class GifShareLockDialog {
    private static final String LOG = "GifShareLockDialog";
    private final Activity activity;
    private final RewardedAdWaitListener rewardedAdWaitListener;

    private AlertDialog dialog;
    private ShareLockDialogTimeListener shareLockDialogTimeListener;
    /**
     * Cleared on dismissal so that later countdown ticks no longer write into the closed dialog's
     * text view.
     */
    private boolean updateTime;
    /**
     * Set by the dismiss listener however the dialog closes, whether by a button, by dismiss() or
     * by the user cancelling it; dismiss() reads it so the dialog is not dismissed twice.
     */
    private boolean dismissed;

    private GifShareLockDialog(Activity activity, RewardedAdWaitListener rewardedAdWaitListener) {
        this.activity = activity;
        this.rewardedAdWaitListener = rewardedAdWaitListener;
        updateTime = true;
        dismissed = false;
    }

    /**
     * Construction and display happen together, so every returned instance already has its dialog
     * and time listener assigned; since it opens a window, call it on the UI thread with a live
     * activity.
     */
    public static GifShareLockDialog makeShareLockDialog(Activity activity, RewardedAdWaitListener rewardedAdWaitListener) {
        GifShareLockDialog shareLockDialog = new GifShareLockDialog(activity, rewardedAdWaitListener);
        shareLockDialog.show();
        return shareLockDialog;
    }

    private GifShareLockDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the AlertDialog attaches the view itself through
        // setView.
        View customView = inflater.inflate(R.layout.dialog_gif_share_lock, null);

        dialog.setView(customView);

        TextView textDiaShareLocked = (TextView) customView.findViewById(R.id.textDiaShareLocked);
        TextView textRemoveTemp = (TextView) customView.findViewById(R.id.textRemoveTemp);


        TextView textUpgrade01 = (TextView) customView.findViewById(R.id.textUpragePro01);
        // Joins three benefit strings with " - " separators, so resources A, B and C read "A - B -
        // C".
        String upgradeText = activity.getString(R.string.removeAds)
                + " - "
                + activity.getString(R.string.moreEditSpaca)
                + " - "
                + activity.getString(R.string.priorityUpdates);
        textUpgrade01.setText(upgradeText);


        textRemoveTemp.setText(
                TextHelper.makePartlyBoldText(
                        activity.getString(R.string.unlockShareFor),
                        activity.getString(R.string.removedStickerLockPart2))
        );

        LinearLayout linearUpgradeToPro = (LinearLayout) customView.findViewById(R.id.linearUpgradeToPro);
        linearUpgradeToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller hears of the tap before dismiss() is called on the dialog.
                rewardedAdWaitListener.getProClicked();

                dialog.dismiss();
                // The type parameter "getPro" here and "watchAd" below let the two choices be told
                // apart under the same event name.
                FireAnalytics.logCustomEventWithStringParam(
                        FireAnalytics.getInstanceZombo(activity),
                        "UnlockContent02",
                        "UnlockContent02type",
                        "getPro"
                );
            }
        });

        LinearLayout linearWatchAd = (LinearLayout) customView.findViewById(R.id.linearWatchAd);

        linearWatchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardedAdWaitListener.watchAdClicked();
                dialog.dismiss();
                FireAnalytics.logCustomEventWithStringParam(
                        FireAnalytics.getInstanceZombo(activity),
                        "UnlockContent02",
                        "UnlockContent02type",
                        "watchAd"
                );
            }
        });

        // Runs for every way the dialog closes, including both button handlers and dismiss(); from
        // then on countdown text stays frozen and dismiss() does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                Log.i(LOG, "onDismiss");
                updateTime = false;
                dismissed = true;
            }
        });

        dialog.show();

        // Updates the countdown text only while the dialog is still showing
        shareLockDialogTimeListener = new ShareLockDialogTimeListener() {
            @Override
            public void timeHasChanged(String stringToSet) {
                if (updateTime) {
                    textDiaShareLocked.setText(stringToSet);
                }
            }
        };
        return this;
    }

    /**
     * Non-null once the factory returns, because show() assigns it before returning; the caller
     * may keep calling it after dismissal, and those calls are ignored.
     */
    public ShareLockDialogTimeListener getShareLockDialogTimeListener() {
        return shareLockDialogTimeListener;
    }

    /**
     * Calling this after the user has already closed the dialog has no effect, thanks to the
     * dismissed flag.
     */
    public void dismiss() {
        if (!dismissed) {
            dialog.dismiss();
        }
    }

    public interface ShareLockDialogTimeListener {
        void timeHasChanged(String stringToSet);
    }

    public interface RewardedAdWaitListener {
        void watchAdClicked();
        void getProClicked();
    }
}
