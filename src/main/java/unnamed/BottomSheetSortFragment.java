/*
 * Shows a bottom-anchored sort sheet with four option rows, each paired with a check icon.
 * onCreateView inflates the layout once, looks up the rows and checks, and raises needsUpdate.
 * onStart stretches the dialog window across the bottom edge and lifts it by yOffset. onResume
 * then consumes needsUpdate: it shows the check for selectedOption and hides the other three. It
 * also attaches a click dispatcher to every row, so the checks and listeners are refreshed once
 * after each onCreateView.
 */
package unnamed;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletix.MemeGenerator.R;

public class BottomSheetSortFragment extends DialogFragmentBase {
    public LinearLayout[] sortOptions;
    public SortChangeListener sortListener = null;
    public ImageView[] sortChecks = null;
    public int selectedOption = 0;
    public int yOffset = 0;
    public boolean needsUpdate = true;
    public View view = null;

    @Override // unnamed.DialogFragmentBase
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Log.i("BottomSheetSort", "onCreateView");
        // The view is inflated only the first time and kept in the field, so later calls return
        // the same view; the lookups below still run each time.
        if (this.view == null) {
            this.view = layoutInflater.inflate(R.layout.bottom_sheet_sort_dark, viewGroup, false);
        }
        LinearLayout[] linearLayoutArr = new LinearLayout[4];
        this.sortOptions = linearLayoutArr;
        linearLayoutArr[0] = (LinearLayout) this.view.findViewById(R.id.sortOption01);
        this.sortOptions[1] = (LinearLayout) this.view.findViewById(R.id.sortOption02);
        this.sortOptions[2] = (LinearLayout) this.view.findViewById(R.id.sortOption03);
        this.sortOptions[3] = (LinearLayout) this.view.findViewById(R.id.sortOption04);
        this.sortChecks = new ImageView[4];
        this.sortChecks[0] = (ImageView) this.view.findViewById(R.id.sortCheck01);
        this.sortChecks[1] = (ImageView) this.view.findViewById(R.id.sortCheck02);
        this.sortChecks[2] = (ImageView) this.view.findViewById(R.id.sortCheck03);
        this.sortChecks[3] = (ImageView) this.view.findViewById(R.id.sortCheck04);
        // Raising the flag makes the next onResume redo the check icons and the click listeners
        // for the views just looked up.
        this.needsUpdate = true;
        return this.view;
    }

    @Override // unnamed.DialogFragmentBase
    public final void onStart() {
        this.called = true;
        // The sheet spans the width along the bottom edge.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        // A yOffset of 0 or less leaves the window's default position. With Gravity.BOTTOM, a
        // positive value raises the sheet that many pixels above the bottom edge.
        if (this.yOffset > 0) {
            WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
            attributes.y = this.yOffset;
            this.dialog.getWindow().setAttributes(attributes);
        }
    }

    @Override // unnamed.DialogFragmentBase
    public final void onResume() {
        super.onResume();
        // Clearing the flag first means a resume without a new onCreateView skips the refresh.
        if (this.needsUpdate) {
            this.needsUpdate = false;
            int i = 0;
            for (int option = 0; option < this.sortChecks.length; option++) {
                // A selectedOption outside 0..3 leaves every check hidden. INVISIBLE keeps layout
                // space unlike GONE.
                if (option == this.selectedOption) {
                    this.sortChecks[option].setVisibility(View.VISIBLE);
                } else {
                    this.sortChecks[option].setVisibility(View.INVISIBLE);
                }
            }
            // The loop ends through the return once every row, indexes 0 to 3, has a listener.
            while (true) {
                LinearLayout[] linearLayoutArr = this.sortOptions;
                if (i >= linearLayoutArr.length) {
                    return;
                }
                // Each row gets its own ClickDispatcher, built with this fragment and that row's
                // index.
                linearLayoutArr[i].setOnClickListener(new ClickDispatcher(this, i, this, 0));
                i++;
            }
        }
    }
}
