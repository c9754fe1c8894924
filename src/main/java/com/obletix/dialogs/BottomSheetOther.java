/*
 * Shows a titled bottom sheet with three choices, reporting option 0 for gallery, 1 for camera and
 * 2 for meme to the listener. Every tap dismisses the sheet, whether or not a listener is present.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obletix.memegen6source.R;

public class BottomSheetOther extends BottomSheetDialogFragment {
    private static final String LOG_TAG = "BottomSheetSticker";

    private Activity activity;
    private View dialogView;
    private BottomSheetStickerListener bottomSheetStickerListener;
    /**
     * Default title when the fragment is built without newInstance; newInstance replaces it.
     */
    private int title_id = R.string.createStickerFrom;

    /**
     * title_id must be a string resource id because it is passed to setText(int). The listener
     * is not kept when the sheet is recreated; clicks after that only dismiss the sheet.
     */
    public static BottomSheetOther newInstance(int title_id, BottomSheetStickerListener bottomSheetStickerListener) {
        BottomSheetOther dialog = new BottomSheetOther();
        dialog.bottomSheetStickerListener = bottomSheetStickerListener;
        dialog.title_id = title_id;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        activity = getActivity();

        // The view is inflated once and reused, but the title is set again on every onCreateView.
        if(dialogView == null) {
            dialogView = inflater.inflate(R.layout.bottom_sheet_other_dark, container, false);
        }

        ((TextView) dialogView.findViewById(R.id.bottomSheetTitle)).setText(title_id);

        // Final local so the anonymous handlers can call dismiss on the sheet rather than on
        // themselves.
        final BottomSheetDialogFragment bottomSheetDialogFragment = this;
        dialogView.findViewById(R.id.buttonSheetGallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bottomSheetStickerListener != null) {
                    bottomSheetStickerListener.optionSelected(0);
                }
                // Dismissal sits outside the null check, so a tap always closes the sheet, even
                // when nothing is reported.
                bottomSheetDialogFragment.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonSheetCamera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bottomSheetStickerListener != null) {
                    bottomSheetStickerListener.optionSelected(1);
                }
                bottomSheetDialogFragment.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonSheetMeme).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bottomSheetStickerListener != null) {
                    bottomSheetStickerListener.optionSelected(2);
                }
                bottomSheetDialogFragment.dismiss();
            }
        });

        return dialogView;
    }


    /**
     * Receives 0, 1 or 2 for the gallery, camera and meme buttons.
     */
    public interface BottomSheetStickerListener {
        void optionSelected(int option);
    }




}
