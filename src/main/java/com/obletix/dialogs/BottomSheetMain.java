/*
 * Offers a bottom sheet of image sources. Each button reports a fixed option code to the listener
 * and then closes the sheet: 0 gallery, 1 camera, 2 Tenor, 3 BrNews and 4 collage. When the sheet
 * is created as a picker, the Tenor and collage buttons are hidden and get no click handler, so
 * codes 2 and 4 cannot be sent. The listener and picker flag come only from newInstance.
 */
package com.obletix.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obletix.memegen6source.R;

public class BottomSheetMain extends BottomSheetDialogFragment {
    private static final String LOG_TAG = "BottomSheetMain";
    /**
     * Inflated on the first onCreateView and reused afterwards, so click handlers are reattached
     * to the same view each time.
     */
    private View dialogView;
    private BottomSheetMainListener bottomSheetMainListener;
    private boolean isPicker;

    public static BottomSheetMain newInstance(boolean isPicker, BottomSheetMainListener bottomSheetMainListener) {
        BottomSheetMain dialog = new BottomSheetMain();
        dialog.bottomSheetMainListener = bottomSheetMainListener;
        dialog.isPicker = isPicker;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        if(dialogView == null) {
            dialogView = inflater.inflate(R.layout.bottom_sheet_main_dark, container, false);
        }

        // Kept in a final local so the anonymous click handlers can dismiss the sheet, since
        // inside them this refers to the handler.
        final BottomSheetDialogFragment bottomSheetDialogFragment = this;
        dialogView.findViewById(R.id.buttonSheetGallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener, as after recreation through the no-argument constructor, a tap
                // neither reports nor dismisses, and the sheet stays open.
                if (bottomSheetMainListener != null) {
                    bottomSheetMainListener.optionSelected(0);
                    bottomSheetDialogFragment.dismiss();
                }
            }
        });

        dialogView.findViewById(R.id.buttonSheetCamera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bottomSheetMainListener != null) {
                    bottomSheetMainListener.optionSelected(1);
                    bottomSheetDialogFragment.dismiss();
                }
            }
        });

        View buttonTenor = dialogView.findViewById(R.id.buttonSheetTenor);
        // isPicker defaults to false, so a sheet not built through newInstance shows all five
        // buttons.
        if (!isPicker) {
            buttonTenor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (bottomSheetMainListener != null) {
                        bottomSheetMainListener.optionSelected(2);
                        bottomSheetDialogFragment.dismiss();
                    }
                }
            });
        } else {
            buttonTenor.setVisibility(View.GONE);
        }

        dialogView.findViewById(R.id.buttonSheetBrNews).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (bottomSheetMainListener != null) {
                    bottomSheetMainListener.optionSelected(3);
                    bottomSheetDialogFragment.dismiss();
                }
            }
        });

        View buttonCollage = dialogView.findViewById(R.id.buttonSheetCollage);
        if (!isPicker) {
            buttonCollage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (bottomSheetMainListener != null) {
                        bottomSheetMainListener.optionSelected(4);
                        bottomSheetDialogFragment.dismiss();
                    }
                }
            });
        } else {
            buttonCollage.setVisibility(View.GONE);
        }


        return dialogView;
    }


    /**
     * Receives the option code of the tapped button, from 0 to 4 as listed for the buttons above.
     */
    public interface BottomSheetMainListener {
        void optionSelected(int option);
    }


}
