/*
 * Click listener for a meme list fragment, where kind picks the action. Kind 0 asks to confirm
 * acting on the selected items, kind 1 toggles selection of every item, and any other kind
 * forwards to the main activity. Selection is the dirty flag on each MemeSearchItem, and both list
 * actions read it.
 */
package unnamed;

import android.view.View;

import com.obletix.MemeGenerator.R;
import com.obletix.memegen6source.MainActivity;

import java.util.ArrayList;

public final class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final MemeListFragment fragment;

    public ViewClickListener(MemeListFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MemeListFragment mlf = this.fragment;
                // Counts the flagged items. With none, a toast asks the user to select one;
                // otherwise a Yes/No dialog shows the count.
                int num = 0;
                ArrayList items = mlf.items;
                for (Object o : items) {
                    if (((MemeSearchItem) o).dirty) {
                        num++;
                    }
                }
                if (num > 0) {
                    AlertBuilder alertBuilder = new AlertBuilder(mlf.hostActivity);
                    String strDeleteSaved = mlf.getString(R.string.deleteSavedPart1);
                    // The count sits between the two string parts with a space on each side; for 3
                    // the message is part1 + " 3 " + part2.
                    String strCont = " " + num + " " + mlf.getString(R.string.deleteSavedPart2);
                    ((AlertParams) alertBuilder.params).message = strDeleteSaved + strCont;
                    // Yes hands the fragment to DialogClickListener3 with kind 7, which shows
                    // progress and starts the fragment's background task. No has no listener and
                    // only closes the dialog.
                    alertBuilder.setPositiveButton(
                            R.string.yes,
                            new DialogClickListener3(mlf, 7)
                    );

                    alertBuilder.setNegativeButton(R.string.no, null);
                    alertBuilder.create().show();
                } else {
                    ConcurrencyUtils.makeCenteredToast(
                            mlf.hostActivity,
                            mlf.getString(R.string.noMemeSelect)
                    ).show();
                }
                return;
            case 1:
                MemeListFragment mlf2 = this.fragment;
                boolean b = true;
                ArrayList items2 = mlf2.items;
                for (Object o : items2) {
                    MemeSearchItem item = (MemeSearchItem) o;
                    if (item.meme != null && !item.dirty) {
                        b = false;
                        break;
                    }
                }
                // b is true only if every item with a meme is already flagged, and negating it
                // clears all flags in that case and sets them all otherwise. For example, two of
                // three flagged gives false, then true, so all three get flagged. An empty list
                // gives false and changes nothing.
                b = !b;
                for (Object o : items2) {
                    MemeSearchItem item = (MemeSearchItem) o;
                    // Items with a null meme are skipped in both passes, so their flag never
                    // changes.
                    if (item.meme != null) {
                        item.dirty = b;
                    }

                }
                mlf2.adapter.notifyDataSetChanged();
                return;
            // Any kind other than 0 or 1 casts the host to MainActivity and calls its fragment
            // button handler.
            default:
                MainActivity mainActivity = (MainActivity) this.fragment.hostActivity;
                mainActivity.handleFragmentButton();
        }
    }
}
