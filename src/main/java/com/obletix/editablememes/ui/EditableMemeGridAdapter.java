/*
 * Binds a list of EditableMemeUiWrapper items into square grid cells. Each cell shows one of three
 * things, chosen by the item's placeholder type: a meme thumbnail with its name and a selection
 * toggle, a bare loading cell, or an in-house ad cell. onBindViewHolder sets the view visibilities
 * and loads the meme's image file from EditableMemeStorage with Glide. It also attaches click
 * handlers that open the generator through EditableMemeHelper, launch the paid store or pro
 * screen, or flip the wrapper's isChecked flag. The list is held by reference, so selection flags
 * set here are seen by the list's owner, and the item count follows the list's current size.
 */
package com.obletix.editablememes.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.editablememes.data.EditableMeme;
import com.obletix.editablememes.data.EditableMemeHelper;
import com.obletix.editablememes.data.EditableMemeUiWrapper;
import com.obletix.editablememes.storage.EditableMemeStorage;
import com.obletix.memegen6source.R;

import java.io.File;
import java.util.ArrayList;

public class EditableMemeGridAdapter extends RecyclerView.Adapter<EditableMemeGridViewHolder> {

    private static final String LOG_TAG = "EditableMemeGridAdapter";
    /**
     * Read once from the hosting activity's launch intent, and false when the extra is absent; it
     * is passed unchanged to the generator helper on every tap.
     */
    private final boolean isPicker;

    private Activity activity;
    /**
     * Held by reference, not copied, so changes the owner makes take effect on the next bind, and
     * getItemCount reads its live size.
     */
    private ArrayList<EditableMemeUiWrapper> memeList;

    private EditableMemeStorage editableMemeStorage;

    /**
     * Drawable ids for the selected and unselected toggle icon. Both binding and switchChecked
     * pick one of them from isChecked, so a recycled cell shows the state of the item it now
     * holds.
     */
    int check_on_v2 = R.drawable.ic_select_gallery;
    int check_off_v2 = R.drawable.ic_unselect_gallery;

    public EditableMemeGridAdapter(Activity activity, ArrayList<EditableMemeUiWrapper> memeList) {
        this.activity = activity;
        this.memeList = memeList;
        isPicker = activity.getIntent().getBooleanExtra("isPicker", false);
        editableMemeStorage = new EditableMemeStorage(activity);
    }

    /**
     * Inflating with a null parent means the layout parameters on the item's root element are not
     * applied, and the RecyclerView's layout manager assigns its defaults instead.
     */
    @Override
    public EditableMemeGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meme_saved, null);
        return new EditableMemeGridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EditableMemeGridViewHolder holder, int position) {
        // A null entry skips all binding and listener setup, so a recycled holder keeps whatever
        // content and listeners it had before.
        final EditableMemeUiWrapper memeItem = memeList.get(position);
        if (memeItem != null) {
            final EditableMeme editableMeme = memeItem.getEditableMeme();

            // placeholder types: 0 meme, 1 loading, 2 search, 3 ad
            if (memeItem.getPlaceHolder() == 0) {
                // Every view this branch relies on is set explicitly, because the holder may last
                // have shown a loading or ad cell.
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.imageview.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.VISIBLE);
                holder.textMemeName.setText(editableMeme.getDisplayName());

                // The image comes from the file the storage maps this meme to. Glide loads it
                // asynchronously and replaces any earlier request on the same ImageView.
                File file = editableMemeStorage.getImageFile(editableMeme);
                Glide.with(activity).load(file).into(holder.imageview);

                if (memeItem.isChecked) {
                    holder.favButtonGrid.setImageResource(check_on_v2);
                } else {
                    holder.favButtonGrid.setImageResource(check_off_v2);
                }
            } else if (memeItem.getPlaceHolder() == 1) {
                // Keeps the cell frame visible but hides its image, name and toggle, so the cell
                // still takes up grid space.
                holder.relativeMeme.setVisibility(View.VISIBLE);
                holder.memeAdView.setVisibility(View.GONE);
                holder.imageview.setVisibility(View.GONE);
                holder.favButtonGrid.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.GONE);
            } else if (memeItem.getPlaceHolder() == 2) {

            } else if (memeItem.getPlaceHolder() == 3) {
                holder.relativeMeme.setVisibility(View.GONE);
                holder.memeAdView.setVisibility(View.VISIBLE);
            }

            // Listeners are replaced on every bind and capture this position's wrapper, so a
            // recycled cell never acts on an earlier item. Taps on loading cells do nothing.
            holder.squareMemeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memeItem.getPlaceHolder() == 0) {
                        if (memeItem.getEditableMeme() != null) {
                            goToGenerator(memeItem);
                        }
                    } else if (memeItem.getPlaceHolder() == 3) {
                        InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
                    }
                }
            });

            // Returning true consumes the long press, and this happens only for real memes, where
            // it toggles selection just like the toggle icon. For other types the event is left
            // unhandled.
            holder.squareMemeItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (memeItem.getPlaceHolder() == 0) {
                        switchChecked(holder, memeItem);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler does not check the placeholder type; loading cells hide the
                    // toggle.
                    switchChecked(holder, memeItem);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return memeList.size();
    }

    /**
     * Flips the wrapper's isChecked flag and updates the icon in place without notifying the
     * adapter. A later rebind draws the icon from the same flag, so it shows the same state.
     * Example: tapping an unchecked item sets isChecked to true and shows check_on_v2.
     */
    private void switchChecked(EditableMemeGridViewHolder holder, EditableMemeUiWrapper memeItem){
        if (!memeItem.isChecked) {
            memeItem.isChecked = true;
            holder.favButtonGrid.setImageResource(check_on_v2);
        } else {
            memeItem.isChecked = false;
            holder.favButtonGrid.setImageResource(check_off_v2);
        }
    }

    private void goToGenerator(EditableMemeUiWrapper memeItem) {
        // Opening the generator is delegated to the helper, along with the wrapper and the picker
        // flag.
        EditableMemeHelper.goToGenerator(activity, memeItem, isPicker);
    }
}
