/*
 * Shows a one-button confirmation dialog saying the share delay was removed and that upgrading
 * removes it for good. The static factory builds and displays it in one step. The instance keeps
 * the dialog only so the OK button can close it, and nothing is reported back to the caller.
 */
package com.obletix.gif.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class GifShareUnlockedDialog {
    private final Activity activity;
    private AlertDialog dialog;

    private GifShareUnlockedDialog(Activity activity) {
        this.activity = activity;
    }

    public static GifShareUnlockedDialog makeShareUnlockedDialog(Activity activity) {
        GifShareUnlockedDialog shareUnlockedDialog = new GifShareUnlockedDialog(activity);
        shareUnlockedDialog.show();
        return shareUnlockedDialog;
    }

    private void show(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();

        LayoutInflater inflater = activity.getLayoutInflater();
        // Reuses the dialog_sticker_unlocked layout, inflated with a null parent since setView
        // attaches it to the dialog.
        View customView = inflater.inflate(R.layout.dialog_sticker_unlocked, null);

        dialog.setView(customView);

        TextView textCongrats = (TextView) customView.findViewById(R.id.textCongrats);
        // Appends an exclamation mark to the localized word, so "Congratulations" becomes
        // "Congratulations!".
        textCongrats.setText(activity.getString(R.string.congratulations) + "!");

        TextView textStickerLockRemoved = (TextView) customView.findViewById(R.id.textStickerLockRemoved);
        TextView textRemoveForever = (TextView) customView.findViewById(R.id.textRemoveForever);

        // Each message is built from two string resources through TextHelper.makePartlyBoldText,
        // the same helper the lock dialog uses.
        textStickerLockRemoved.setText(
                TextHelper.makePartlyBoldText(
                        activity.getString(R.string.removedShareDelayPart1),
                        activity.getString(R.string.removedShareDelayPart2))
        );


        textRemoveForever.setText(
                TextHelper.makePartlyBoldText(
                        activity.getString(R.string.removeShareDelayForeverByUpgrading),
                        activity.getString(R.string.mgPro))
        );


        LinearLayout linearButtonOk = (LinearLayout) customView.findViewById(R.id.linearButtonOk);

        linearButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place this class closes the dialog itself; no dismiss listener is set,
                // so nothing else reacts to the close.
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
