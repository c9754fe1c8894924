/*
 * Shows a bottom sheet with three buttons. Each button reports a fixed option code to the listener
 * passed into newInstance and then closes the sheet. The inflated view is kept in a field and
 * reused when onCreateView runs again on the same instance.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obletix.memegen6source.R;

public class BottomSheetSticker extends BottomSheetDialogFragment {

    /**
     * Set only through newInstance and not stored in the arguments bundle, so an instance built
     * any other way has it null, which each click handler checks before calling it.
     */
    private BottomSheetStickerListener bottomSheetStickerListener;
    private View dialogView;
    private Activity activity;
    private static final String LOG_TAG = "BottomSheetSticker";

    /**
     * Builds the fragment and attaches the listener directly to the field.
     */
    public static BottomSheetSticker newInstance(BottomSheetStickerListener bottomSheetStickerListener) {
        BottomSheetSticker bottomSheetSticker = new BottomSheetSticker();
        bottomSheetSticker.bottomSheetStickerListener = bottomSheetStickerListener;
        return bottomSheetSticker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        activity = getActivity();
        // Inflating only once keeps the same view across repeated onCreateView calls; the click
        // listeners below are still set again each time, replacing the earlier ones.
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.bottom_sheet_sticker, container, false);
        }
        final BottomSheetSticker bottomSheetSticker = this;
        dialogView.findViewById(R.id.buttonSheetGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery reports 0, camera 1 and meme 2; the listener is told before the sheet
                // closes, and the receiver must use the same numbers.
                if (bottomSheetStickerListener != null) bottomSheetStickerListener.optionSelected(0);
                bottomSheetSticker.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonSheetCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetStickerListener != null) bottomSheetStickerListener.optionSelected(1);
                bottomSheetSticker.dismiss();
            }
        });

        dialogView.findViewById(R.id.buttonSheetMeme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetStickerListener != null) bottomSheetStickerListener.optionSelected(2);
                bottomSheetSticker.dismiss();
            }
        });
        return dialogView;
    }

    public interface BottomSheetStickerListener {
        void optionSelected(int option);
    }
}
