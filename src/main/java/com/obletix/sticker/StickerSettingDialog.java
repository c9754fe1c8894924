/*
 * Shows a dialog to edit a StickerData's movement locks and snapping options.
 * makeStickerSettingDialog builds one instance per dialog, and show fills the checkboxes from the
 * data. lockX and lockY are mapped to one of four image buttons. Changes go back into the same
 * StickerData object only when OK is tapped; Cancel leaves it untouched.
 */
package com.obletix.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obletix.data.StickerData;
import com.obletix.memegen6source.R;

public class StickerSettingDialog {

    static final String LOG_TAG="StickerSettingDialog";
    private final Activity activity;
    private final StickerData stickerData;

    private static final int borderGrayRes = R.drawable.view_border_gray;
    private static final int borderColorRes = R.drawable.view_border_color;
    private ImageView imageLockNone, imageLockAll, imageLockVert, imageLockHori;
    private ImageView[] imagesArray;
    /**
     * Index into imagesArray: 0 locks nothing, 1 locks both axes, 2 locks Y only, 3 locks X only.
     */
    private int lockSelected = 0;

    private StickerSettingDialog(Activity activity, StickerData stickerData) {
        this.activity = activity;
        this.stickerData = stickerData;
    }

    public static void makeStickerSettingDialog(Activity activity, StickerData stickerData) {
        StickerSettingDialog stickerSettingDialog = new StickerSettingDialog(activity, stickerData);
        stickerSettingDialog.show();
    }

    private void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_sticker_settings, null);

        final CheckBox chkLockRotation = (CheckBox) dialogLayout.findViewById(R.id.chkLockRotation);
        final CheckBox chkLockSize = (CheckBox) dialogLayout.findViewById(R.id.chkLockSize);
        final CheckBox chkSnapRoation = (CheckBox) dialogLayout.findViewById(R.id.chkSnapRoation);
        final CheckBox chkSnapCenter = (CheckBox) dialogLayout.findViewById(R.id.chkSnapCenter);
        final CheckBox chkLockRatio = (CheckBox) dialogLayout.findViewById(R.id.chkLockRatio);

        chkLockRotation.setChecked(stickerData.lockRotation);
        chkLockSize.setChecked(stickerData.lockSize);
        chkSnapRoation.setChecked(stickerData.snapRotation);
        chkSnapCenter.setChecked(stickerData.centerSnap);
        chkLockRatio.setChecked(stickerData.lockRatio);

        // The rotation and size boxes are hidden but still read on OK, so their loaded values are
        // written back unchanged.
        chkLockRotation.setVisibility(View.GONE);
        chkLockSize.setVisibility(View.GONE);

        imageLockNone = (ImageView) dialogLayout.findViewById(R.id.imageLockNone);
        imageLockAll = (ImageView) dialogLayout.findViewById(R.id.imageLockAll);
        imageLockVert = (ImageView) dialogLayout.findViewById(R.id.imageLockVert);
        imageLockHori = (ImageView) dialogLayout.findViewById(R.id.imageLockHori);
        imagesArray = new ImageView[]{imageLockNone, imageLockAll, imageLockVert, imageLockHori};

        // Each button stores its own index, captured in finalI, and becomes the only highlighted
        // one.
        for (int i=0; i<imagesArray.length; i++) {
            ImageView imageView = imagesArray[i];
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lockSelected = finalI;
                    selectOneViewDeseltOther(imageView);
                }
            });
        }

        // Maps the flags to an index, for example lockX and lockY both true gives 3 and then 1,
        // while lockY alone gives 2.
        if (stickerData.lockX) {
            lockSelected=3;
            if (stickerData.lockY) {
                lockSelected=1;
            }
        } else if (stickerData.lockY) {
            lockSelected=2;
        }
        selectOneViewDeseltOther(imagesArray[lockSelected]);

        dialog.setView(dialogLayout);
        dialog.setTitle(null);
        View textOk = dialogLayout.findViewById(R.id.textOk);
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared first, so index 0 leaves the sticker unlocked on both
                // axes.
                stickerData.lockX = false;
                stickerData.lockY = false;
                if (lockSelected == 1) {
                    stickerData.lockX = true;
                    stickerData.lockY = true;
                } else if (lockSelected == 2) {
                    stickerData.lockX = false;
                    stickerData.lockY = true;
                } else if (lockSelected == 3) {
                    stickerData.lockX = true;
                    stickerData.lockY = false;
                }

                stickerData.lockRotation = chkLockRotation.isChecked();
                stickerData.lockSize = chkLockSize.isChecked();
                stickerData.snapRotation = chkSnapRoation.isChecked();
                stickerData.centerSnap = chkSnapCenter.isChecked();
                stickerData.lockRatio = chkLockRatio.isChecked();

                dialog.dismiss();
            }
        });

        View textCancel = dialogLayout.findViewById(R.id.textCancel);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without writing anything to stickerData.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The selected view gets the coloured border and every other view gets the grey border,
     * compared with equals.
     */
    private void selectOneViewDeseltOther(ImageView selectedView) {
        selectedView.setBackgroundResource(borderColorRes);
        for (int i=0; i<imagesArray.length; i++) {
            ImageView imageView = imagesArray[i];
            if (imageView.equals(selectedView) == false) {
                imageView.setBackgroundResource(borderGrayRes);
            }
        }
    }


}
