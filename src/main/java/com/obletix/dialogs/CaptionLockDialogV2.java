/*
 * Builds an alert dialog for a caption's position locks and its two snap flags, and writes the
 * choices into the given CaptionData only when OK is pressed. The static factory creates an
 * instance and calls show. show inflates the layout, sets the checkboxes and the four lock icons
 * from captionData, and tracks the chosen lock in lockSelected as icons are tapped. OK converts
 * lockSelected back into lockX and lockY and copies the checkbox states, while Cancel closes
 * without writing anything. A separate row asks for confirmation before it calls
 * transformToSticker on the listener.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obletix.data.CaptionData;
import com.obletix.graphics.StickerTransform;
import com.obletix.memegen6source.R;

public class CaptionLockDialogV2 {

    final static String LOG_TAG = "CaptionLockDialogV2";

    private final Activity activity;
    private CaptionData captionData;
    private StickerTransform.TransformListener transformListener;

    private AppCompatCheckBox chkTextRotSnap;
    private AppCompatCheckBox chkTextCenterSnap;

    private ImageView imageLockNone;
    private ImageView imageLockAll;
    private ImageView imageLockVert;
    private ImageView imageLockHori;


    private ImageView[] imagesArray;
    /**
     * Both resource arrays follow imagesArray's order (none, all, horizontal, vertical), so entry
     * i is the on or off icon for imagesArray[i].
     */
    private int[] resOnArray = {R.drawable.ic_lock_none_on, R.drawable.ic_lock_all_on, R.drawable.ic_lock_hor_on, R.drawable.ic_lock_vert_on};
    private int[] resOffArray = {R.drawable.ic_lock_none_off, R.drawable.ic_lock_all_off, R.drawable.ic_lock_hor_off, R.drawable.ic_lock_vert_off};

    /**
     * 0 means no lock, 1 locks both axes, 2 locks X only, and 3 locks Y only.
     */
    private int lockSelected = 0;

    private CaptionLockDialogV2(Activity activity, CaptionData captionData, StickerTransform.TransformListener transformListener) {
        this.activity = activity;
        this.captionData = captionData;
        this.transformListener = transformListener;
    }

    public static void makeCaptionLockDialogV2(Activity activity, CaptionData captionData, StickerTransform.TransformListener transformListener) {
        CaptionLockDialogV2 captionLockDialogV2 = new CaptionLockDialogV2(activity, captionData, transformListener);
        captionLockDialogV2.show();
    }

    private void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_caption_lock_v2, null);

        dialog.setTitle(null);
        dialog.setView(dialogView);

        LinearLayout linearTranTextSticker = dialogView.findViewById(R.id.linearTranTextSticker);
        linearTranTextSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
                builder.setMessage(activity.getString(R.string.transformText2StickerMessage));

                builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface o, int id) {
                        // The caption dialog closes only when a listener exists; the confirmation
                        // dialog closes on either button through AlertDialog's default button
                        // handling.
                        if (transformListener != null) {
                            transformListener.transformToSticker();
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        chkTextRotSnap = dialogView.findViewById(R.id.chkTextRotSnap);
        chkTextCenterSnap = dialogView.findViewById(R.id.chkTextCenterSnap);

        chkTextRotSnap.setChecked(captionData.rotationSnapp);
        chkTextCenterSnap.setChecked(captionData.centerSnap);

        imageLockNone = dialogView.findViewById(R.id.imageLockNone);
        imageLockAll = dialogView.findViewById(R.id.imageLockAll);
        imageLockVert = dialogView.findViewById(R.id.imageLockVert);
        imageLockHori = dialogView.findViewById(R.id.imageLockHori);

        // index order: 0 none, 1 all, 2 horizontal, 3 vertical
        imagesArray = new ImageView[]{imageLockNone, imageLockAll, imageLockHori, imageLockVert};

        // Maps the flags to an index: both set gives 1, lockX alone gives 2, lockY alone gives 3,
        // and neither leaves the initial 0. For example, lockX true and lockY false gives 2, which
        // highlights the horizontal icon.
        if (captionData.lockX) {
            lockSelected = 2;
            if (captionData.lockY) {
                lockSelected = 1;
            }
        } else if (captionData.lockY) {
            lockSelected = 3;
        }

        // Must run after imagesArray is built, because it indexes that array.
        selectOneViewDeseltOther(lockSelected);

        for (int i = 0; i < imagesArray.length; i++) {
            int finalI = i;
            imagesArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the in-memory choice changes here; captionData is left alone until OK.
                    lockSelected = finalI;
                    selectOneViewDeseltOther(finalI);
                }
            });
        }

        LinearLayout linearOk = dialogView.findViewById(R.id.linearOk);
        linearOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first means each branch only has to set the flags it needs,
                // and choice 0 ends with both false.
                captionData.lockX = false;
                captionData.lockY = false;

                if (lockSelected == 1) {
                    captionData.lockX = true;
                    captionData.lockY = true;
                } else if (lockSelected == 2) {
                    captionData.lockX = true;
                } else if (lockSelected == 3) {
                    captionData.lockY = true;
                }

                // The checkbox states are copied only here, so toggling them and then cancelling
                // leaves captionData unchanged.
                captionData.rotationSnapp = chkTextRotSnap.isChecked();
                captionData.centerSnap = chkTextCenterSnap.isChecked();

                dialog.dismiss();
            }
        });

        LinearLayout linearCancel = dialogView.findViewById(R.id.linearCancel);
        linearCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the on icon for index num and off icons for the rest; a num outside 0..3 turns every
     * icon off.
     */
    private void selectOneViewDeseltOther(int num) {
        for (int i = 0; i < imagesArray.length; i++) {
            ImageView imageView = imagesArray[i];
            if (num == i) {
                imageView.setImageResource(resOnArray[i]);
            } else {
                imageView.setImageResource(resOffArray[i]);
            }
        }
    }

}
