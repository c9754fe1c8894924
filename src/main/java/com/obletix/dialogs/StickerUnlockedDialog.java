/*
 * Shows a one-button dialog confirming that the sticker lock was removed. It has a congratulations
 * line and two messages, each built from two string resources by TextHelper.makePartlyBoldText.
 * makeShareUnlockedDialog builds, shows and returns the instance. Its OK row only dismisses, and
 * no listener is involved.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class StickerUnlockedDialog {


    private final Activity activity;
    private AlertDialog dialog;

    private StickerUnlockedDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns an instance whose dialog is already shown.
     */
    public static StickerUnlockedDialog makeShareUnlockedDialog(Activity activity) {
        final StickerUnlockedDialog dialog = new StickerUnlockedDialog(activity);
        dialog.show();
        return dialog;
    }

    private void show() {
        dialog = new AlertDialog.Builder(activity).create();

        LayoutInflater factory = activity.getLayoutInflater();
        View toRet = factory.inflate(R.layout.dialog_sticker_unlocked, null);
        dialog.setView(toRet);

        final TextView textCongrats = (TextView) toRet.findViewById(R.id.textCongrats);
        // Appends "!" to the congratulations resource.
        textCongrats.setText(activity.getString(R.string.congratulations) + "!");

        final TextView textStickerLockRemoved = (TextView) toRet.findViewById(R.id.textStickerLockRemoved);
        final TextView textRemoveForever = (TextView) toRet.findViewById(R.id.textRemoveForever);

        String removePart01 = activity.getString(R.string.removedStickerLockPart1);
        String removePart02 = activity.getString(R.string.removedStickerLockPart2);
        String removePart03 = activity.getString(R.string.removeStickerLockForeverByUpgrading);
        String removePart04 = activity.getString(R.string.mgPro);

        // Each message pairs two resources: lock removed with its continuation, and
        // upgrade-forever with the pro name.
        SpannableString spannablText01 = TextHelper.makePartlyBoldText(removePart01, removePart02);
        SpannableString spannablText03 = TextHelper.makePartlyBoldText(removePart03, removePart04);


        textStickerLockRemoved.setText(spannablText01);
        textRemoveForever.setText(spannablText03);

        final LinearLayout linearButtonOk = (LinearLayout) toRet.findViewById(R.id.linearButtonOk);
        linearButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
