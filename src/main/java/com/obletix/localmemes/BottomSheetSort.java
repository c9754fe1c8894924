/*
 * A bottom sheet that offers four sort options and puts a check mark on the current one.
 * newInstance keeps the listener only in a field, but also writes the current option into the
 * fragment arguments so it survives recreation. Views are looked up in onCreateView, and the first
 * onStart after that sets the checks and click listeners. Tapping row i reports i to the listener
 * and dismisses the sheet.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obletix.memegen6source.R;

public class BottomSheetSort extends BottomSheetDialogFragment {

    private final static String LOG_TAG = "BottomSheetSort";
    private final static String ARG_CURRENT_SORT = "currentSort";

    private Activity activity;

    private View dialogView;
    private BottomSheetSortListener bottomListener;
    /**
     * This is reset to true in onCreateView, so later onStart calls for the same view, such as on
     * return from the background, skip the setup.
     */
    private boolean isFirstStart = true;

    private int currentSort = 0;

    private ImageView[] sortChecks;
    private LinearLayout[] sortLayouts;
    
    public interface BottomSheetSortListener {
        void optionSelected(int sortOption);
    }

    public static BottomSheetSort newInstance(BottomSheetSortListener bottomListener, int currentSort) {
        BottomSheetSort bottomSheetSort = new BottomSheetSort();
        bottomSheetSort.bottomListener = bottomListener;
        bottomSheetSort.currentSort = currentSort;
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_SORT, currentSort);
        bottomSheetSort.setArguments(args);
        return bottomSheetSort;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        if (getArguments() != null) {
            // The argument wins over the field, and the field value is used only when the key is
            // missing.
            currentSort = getArguments().getInt(ARG_CURRENT_SORT, currentSort);
        }

        // A view that is already inflated is reused rather than inflated again.
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.bottom_sheet_sort, container, false);
        }

        // This index order defines the sort codes: sortOption01 is 0 through sortOption04 as 3,
        // matching the order of sortChecks.
        sortLayouts = new LinearLayout[4];
        sortLayouts[0] = (LinearLayout) dialogView.findViewById(R.id.sortOption01);
        sortLayouts[1] = (LinearLayout) dialogView.findViewById(R.id.sortOption02);
        sortLayouts[2] = (LinearLayout) dialogView.findViewById(R.id.sortOption03);
        sortLayouts[3] = (LinearLayout) dialogView.findViewById(R.id.sortOption04);
        
        sortChecks = new ImageView[4];
        sortChecks[0] = (ImageView) dialogView.findViewById(R.id.sortCheck01);
        sortChecks[1] = (ImageView) dialogView.findViewById(R.id.sortCheck02);
        sortChecks[2] = (ImageView) dialogView.findViewById(R.id.sortCheck03);
        sortChecks[3] = (ImageView) dialogView.findViewById(R.id.sortCheck04);        
        
        isFirstStart = true;
        
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();
        if (isFirstStart) {
            isFirstStart = false;

            setCurrentSelection();
            setCallBackListener();
        }
    }
    
    /**
     * Shows only the check whose index equals currentSort. For currentSort 2, sortChecks[2] is
     * VISIBLE and the other three are INVISIBLE, which keeps their space so the rows do not shift.
     * A value outside 0..3 leaves all four hidden.
     */
    private void setCurrentSelection() {
    	for (int i = 0; i < sortChecks.length; i++) {
    		if (i == currentSort) {
        		sortChecks[i].setVisibility(View.VISIBLE);
    		} else {
        		sortChecks[i].setVisibility(View.INVISIBLE);
    		}
    	}    		
    }

    private void setCallBackListener() {
    	for (int i = 0; i < sortLayouts.length; i++) {
    		// Each listener needs its own copy of the index, because an anonymous class can only
    		// capture effectively final values.
    		final int finalI = i;
    		final BottomSheetSort bottomSheetSort = this;
    		sortLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is null after the system recreates the fragment, because it is
                    // not stored in the arguments. In that case the sheet only dismisses.
                    if (bottomListener != null) {
                        bottomListener.optionSelected(finalI);
                    }
                    bottomSheetSort.dismiss();;
                }
            });
    	}
    }  

}
