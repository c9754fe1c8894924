/*
 * Shows the locked-sticker dialog, which offers an upgrade or an ad, reports the choice to a
 * listener and logs it to Firebase Analytics. makeStickerLockDialog is the only way to create one.
 * It sets the listener and the clicked sticker on a new instance before calling show, because the
 * click handlers read those fields. Each of the two offer rows dismisses the dialog, calls the
 * listener and logs one event; the event and key names are shared and only the value differs.
 * Cancel only dismisses.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.stickerv2.data.StickerV2;

public class StickerLockDialog {

    /**
     * getProClicked receives the sticker that opened the dialog; watchAdClicked gets no arguments.
     */
    public interface StickerLockDialogListener {

        void getProClicked(StickerV2 stickerClicked);
        void watchAdClicked();
    }

    private StickerLockDialogListener stickerLockDialogListener;
    private final Activity activity;
    /**
     * Created in show and used by every click handler to dismiss.
     */
    private AlertDialog dialog;
    private StickerV2 stickerClicked;

    /**
     * Private so that instances come only from the factory, which fills the listener and sticker
     * before showing.
     */
    private StickerLockDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns an instance whose dialog is already on screen.
     */
    public static StickerLockDialog makeStickerLockDialog(Activity activity, StickerLockDialogListener stickerLockDialogListener, StickerV2 stickerClicked) {
        final StickerLockDialog dialog = new StickerLockDialog(activity);
        dialog.stickerLockDialogListener = stickerLockDialogListener;
        dialog.stickerClicked = stickerClicked;

        dialog.show();
        return dialog;
    }

    private void show() {
        dialog = new AlertDialog.Builder(activity).create();

        LayoutInflater factory = activity.getLayoutInflater();
        View toRet = factory.inflate(R.layout.dialog_sticker_locked, null);
        dialog.setView(toRet);

        final TextView upgradeTitleView = (TextView) toRet.findViewById(R.id.textUpragePro01);
        final TextView upgradeSubtitleView = (TextView) toRet.findViewById(R.id.textUpragePro02);
        // The title joins two string resources with " - ".
        upgradeTitleView.setText(activity.getString(R.string.removeAds) + " - " + activity.getString(R.string.moreEditSpaca));
        // The subtitle is a spannable built from the priority-updates text with " -" appended,
        // plus the unlock-forever text.
        SpannableString unlockForever = TextHelper.makePartlyBoldText(activity.getString(R.string.priorityUpdates) + " -", activity.getString(R.string.unlockStickerShareForever));
        upgradeSubtitleView.setText(unlockForever);

        final TextView removeTempTitleView = (TextView) toRet.findViewById(R.id.textRemoveTemp01);
        final TextView removeTempSubtitleView = (TextView) toRet.findViewById(R.id.textRemoveTemp02);

        String unlockEarnedTitle = activity.getString(R.string.unlockStickersFor);
        String unlockEarnedTitleShare = activity.getString(R.string.unlockStickersShareFor);
        String unlockEarnedSubtitleOne = activity.getString(R.string.removedStickerLockPart2);


        // Both rows use the same second part; only the first part differs between the plain unlock
        // text and the share unlock text.
        SpannableString spannablRemoveTitle = TextHelper.makePartlyBoldText(unlockEarnedTitle, unlockEarnedSubtitleOne);
        SpannableString spannablShareRemoveTitle = TextHelper.makePartlyBoldText(unlockEarnedTitleShare, unlockEarnedSubtitleOne);


        removeTempTitleView.setText(spannablRemoveTitle);
        removeTempSubtitleView.setText(spannablShareRemoveTitle);

        final LinearLayout linearUpgradeToPro = (LinearLayout) toRet.findViewById(R.id.linearUpgradeToPro);
        linearUpgradeToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler calls the listener before dismissing; the ad handler dismisses
                // first.
                stickerLockDialogListener.getProClicked(stickerClicked);
                dialog.dismiss();

                //Firebase analytics
                FirebaseAnalytics firebaseAnalytics = FireAnalytics.getInstanceZombo(activity);
                // Same event and key names as the ad handler, so both choices are logged under one
                // event told apart by the value.
                String eventName = "UnlockContent02";
                String keyName = "UnlockContent02type";
                String eventVal = "getPro";
                FireAnalytics.logCustomEventWithStringParam(firebaseAnalytics, eventName, keyName, eventVal);
            }
        });

        final LinearLayout linearWatchAd = (LinearLayout) toRet.findViewById(R.id.linearWatchAd);
        linearWatchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                stickerLockDialogListener.watchAdClicked();

                //Firebase analytics
                FirebaseAnalytics firebaseAnalytics = FireAnalytics.getInstanceZombo(activity);
                String eventName = "UnlockContent02";
                String keyName = "UnlockContent02type";
                String eventVal = "watchAd";
                FireAnalytics.logCustomEventWithStringParam(firebaseAnalytics, eventName, keyName, eventVal);
            }
        });


        // Cancel neither calls the listener nor logs an event.
        final LinearLayout linearButtonCancel = (LinearLayout) toRet.findViewById(R.id.linearButtonCancel);
        linearButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
