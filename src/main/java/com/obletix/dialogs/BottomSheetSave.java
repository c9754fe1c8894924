/*
 * Presents two save choices in a bottom sheet and reports option 0 for the device button or 1 for
 * the editable button to a CommonListeners.BottomSheetListener. A tap dismisses the sheet only
 * when a listener is set; otherwise the sheet stays open.
 */
package com.obletix.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obletix.memegen6source.R;
import com.obletix.ui.CommonListeners;

public class BottomSheetSave extends BottomSheetDialogFragment {
    private static final String LOG_TAG = "BottomSheetSave";
    private View dialogView;
    private CommonListeners.BottomSheetListener listener;

    public static BottomSheetSave newInstance(CommonListeners.BottomSheetListener listener) {
        BottomSheetSave dialog = new BottomSheetSave();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        // Inflated once and reused on later onCreateView calls, with the click handlers reattached
        // each time.
        if(dialogView == null) {
            dialogView = inflater.inflate(R.layout.bottom_sheet_save_dark, container, false);
        }

        // Final local so the click handlers can dismiss the sheet, since this inside them refers
        // to the handler.
        final BottomSheetDialogFragment bottomSheetDialogFragment = this;
        dialogView.findViewById(R.id.buttonSheetDevice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.optionSelected(0);
                    bottomSheetDialogFragment.dismiss();
                }
            }
        });

        dialogView.findViewById(R.id.buttonSheetEditable).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.optionSelected(1);
                    bottomSheetDialogFragment.dismiss();
                }
            }
        });


        return dialogView;
    }


}
