/*
 * Shows a bottom sheet with four sort options, marks the current one with a check icon, and
 * reports the tapped option's index to a listener before closing. newInstance puts the listener in
 * a field and the current index in the fragment arguments. onCreateView reads the index back,
 * inflates the view or reuses an existing one, and collects the option rows and check icons into
 * parallel arrays. onStart then applies the check visibility and attaches the click handlers, once
 * for each created view.
 */
package com.obletix.dialogs;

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

    private static final String LOG_TAG = "BottomSheetSort";
    private static final String ARG_CURRENT_SORT = "currentSort";
    /**
     * Set to true by each onCreateView and cleared by the first onStart after it, so later onStart
     * calls (for example on returning to the app) do not repeat the setup.
     */
    private boolean isFirstStart = true;
    private Activity activity;
    private View dialogView;

    private ImageView[] sortChecks;
    private LinearLayout[] sortLayouts;

    private BottomSheetSortListener bottomListener;

    /**
     * Index 0..3 into the option arrays; a value outside that range leaves every check hidden.
     */
    private int currentSort = 0;

    public interface BottomSheetSortListener {
        void optionSelected(int option);
    }

    /**
     * The listener is kept only in a field while currentSort also goes into the arguments, so an
     * instance the system re-creates gets its index back but has a null listener, and a tap then
     * only dismisses.
     */
    public static BottomSheetSort newInstance(BottomSheetSortListener listen, int currentSort) {
        BottomSheetSort buttonSheet = new BottomSheetSort();
        buttonSheet.bottomListener = listen;
        buttonSheet.currentSort = currentSort;
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_SORT, currentSort);
        buttonSheet.setArguments(args);
        return buttonSheet;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        if (getArguments() != null) {
            // Arguments take priority; the field value serves only as the default when the key is
            // absent.
            currentSort = getArguments().getInt(ARG_CURRENT_SORT, currentSort);
        }

        // Once a view exists it is kept, but the arrays below are rebuilt from it on every call.
        if (dialogView == null) {
            dialogView = inflater
                    .inflate(R.layout.bottom_sheet_sort_dark, container, false);
        }

        // Array slots 0 to 3 match sortOption01 to sortOption04, and these indexes are what
        // optionSelected receives.
        sortLayouts = new LinearLayout[4];
        sortLayouts[0] = dialogView.findViewById(R.id.sortOption01);
        sortLayouts[1] = dialogView.findViewById(R.id.sortOption02);
        sortLayouts[2] = dialogView.findViewById(R.id.sortOption03);
        sortLayouts[3] = dialogView.findViewById(R.id.sortOption04);

        sortChecks = new ImageView[4];
        sortChecks[0] = dialogView.findViewById(R.id.sortCheck01);
        sortChecks[1] = dialogView.findViewById(R.id.sortCheck02);
        sortChecks[2] = dialogView.findViewById(R.id.sortCheck03);
        sortChecks[3] = dialogView.findViewById(R.id.sortCheck04);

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

    private void setCurrentSelection() {
        // Exactly one check is shown; for example currentSort 2 shows sortCheck03 and hides the
        // other three.
        for (int i = 0; i < sortChecks.length; i++) {
            if (i == currentSort) {
                sortChecks[i].setVisibility(View.VISIBLE);
            } else {
                sortChecks[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setCallBackListener() {
        // Inside the anonymous listener, this refers to the click listener, so the fragment is
        // captured here for dismiss.
        BottomSheetSort bottomSheetSort = this;
        for (int i = 0; i < sortLayouts.length; i++) {
            int finalI = i;
            sortLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomListener != null) {
                        bottomListener.optionSelected(finalI);
                    }
                    // Dismisses even when no listener is set.
                    bottomSheetSort.dismiss();
                }
            });
        }
    }

}
