/*
 * Shows a one-button congratulations dialog about the collage unlock. It has two text lines, each
 * built by TextHelper.makePartlyBoldText from a pair of strings. The factory builds and shows the
 * dialog in one call. The OK button only dismisses it, and nothing is reported back to the caller.
 */
package com.obletix.collage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class CollageUnlockedDialog {
    private final Activity activity;
    private AlertDialog dialog;

    private CollageUnlockedDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns an instance that is already on screen, so the caller needs no further call to show
     * it.
     */
    public static CollageUnlockedDialog makeUnlockedDialog(Activity editActivity) {
        CollageUnlockedDialog CollageUnlockedDialog = new CollageUnlockedDialog(editActivity);
        CollageUnlockedDialog.show();
        return CollageUnlockedDialog;
    }

    private void show() {
        dialog = new AlertDialog.Builder(activity).create();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_br_news_unlocked, null);
        dialog.setView(view);

        TextView textCongrats = (TextView)view.findViewById(R.id.textCongrats);
        // Appends an exclamation mark to the localized word.
        String congrats = activity.getString(R.string.congratulations) + "!";
        textCongrats.setText(congrats);

        TextView textStickerLockRemoved = (TextView)view.findViewById(R.id.textStickerLockRemoved);
        TextView textRemoveForever = (TextView)view.findViewById(R.id.textRemoveForever);

        textStickerLockRemoved.setText(TextHelper.makePartlyBoldText(activity.getString(R.string.unlockedCollagePart1), activity.getString(R.string.unlockedCollagePart2)));
        textRemoveForever.setText(TextHelper.makePartlyBoldText(activity.getString(R.string.unlockCollageForeverByUpgrading), activity.getString(R.string.mgPro)));

        LinearLayout linearButtonOk = (LinearLayout)view.findViewById(R.id.linearButtonOk);
        linearButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
