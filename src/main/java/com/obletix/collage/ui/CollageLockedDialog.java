/*
 * Shows a dialog offering ways to unlock a locked collage layout and reports the user's choice to
 * a listener. Choosing the pro upgrade or the ad calls the matching listener method, closes the
 * dialog and logs an analytics event naming the option. Any other way of closing calls dismissed
 * instead. The optionSelected flag links the click handlers to the dismiss handler, so each close
 * reports exactly one outcome.
 */
package com.obletix.collage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.firebase.FireAnalytics;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class CollageLockedDialog {
    private final Activity activity;
    private AlertDialog dialog;
    /**
     * Called without a null check from every handler, so it must be set before show runs.
     */
    private CollageLockedListener brNewsLockedListener;
    /**
     * Set by the two option handlers before they dismiss, so the dismiss handler can tell an
     * explicit choice from a cancel.
     */
    private boolean optionSelected;

    public interface CollageLockedListener {
        void getProClicked();
        void watchAdClicked();
        void dismissed();
    }

    private CollageLockedDialog(Activity activity) {
        this.activity = activity;
        optionSelected = false;
    }

    /**
     * Sets the listener before show because the handlers built there call it; the returned
     * instance is already on screen.
     */
    public static CollageLockedDialog makeBrNewsLockDialog(Activity editActivity, CollageLockedListener brNewsLockedListener) {
        CollageLockedDialog CollageLockedDialog = new CollageLockedDialog(editActivity);
        CollageLockedDialog.brNewsLockedListener = brNewsLockedListener;
        return CollageLockedDialog.show();
    }

    private CollageLockedDialog show() {
        dialog = new AlertDialog.Builder(activity).create();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_br_news_locked, null);
        dialog.setView(view);

        TextView textUpgrade01 = (TextView)view.findViewById(R.id.textUpragePro01);
        TextView textUpgrade02 = (TextView)view.findViewById(R.id.textUpragePro02);

        // Joins three upgrade benefits with " - " into a single line.
        textUpgrade01.setText(activity.getString(R.string.removeAds) + " - " + activity.getString(R.string.moreEditSpaca) + " - " + activity.getString(R.string.priorityUpdates));
        textUpgrade02.setText(R.string.unlockCollageForever);

        TextView textRemoveTemp02 = (TextView) view.findViewById(R.id.textRemoveTemp02);
        String s = activity.getString(R.string.unlockCollageFor);
        textRemoveTemp02.setText(TextHelper.makePartlyBoldText(s, activity.getString(R.string.unlockedCollagePart2)));

        LinearLayout linearUpgradeToPro = (LinearLayout)view.findViewById(R.id.linearUpgradeToPro);
        linearUpgradeToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss, so the dismiss listener sees the choice and does
                // not also report dismissed.
                optionSelected = true;
                brNewsLockedListener.getProClicked();
                dialog.dismiss();

                FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "UnlockContent02", "UnlockContent02type", "getPro");
            }
        });

        LinearLayout linearWatchAd = (LinearLayout)view.findViewById(R.id.linearWatchAd);
        linearWatchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionSelected = true;
                brNewsLockedListener.watchAdClicked();
                dialog.dismiss();

                FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), "UnlockContent02", "UnlockContent02type", "watchAd");
            }
        });

        LinearLayout linearButtonCancel = (LinearLayout)view.findViewById(R.id.linearButtonCancel);
        linearButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves optionSelected false, so the dismiss listener reports dismissed.
                dialog.dismiss();
            }
        });

        // Runs on every close, whether it comes from a button or from cancelling the dialog, for
        // example with the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (optionSelected == false) {
                    brNewsLockedListener.dismissed();
                }

            }
        });

        dialog.show();
        return this;
    }
}
