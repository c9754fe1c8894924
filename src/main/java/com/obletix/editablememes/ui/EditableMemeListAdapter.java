/*
 * Binds EditableMemeUiWrapper items into list rows, each shown as one of four kinds chosen by its
 * placeholder type: a meme entry with icon, name and selection toggle, a bare loading row, a
 * "search all" row, or an in-house ad row. onBindViewHolder sets the visibilities and loads the
 * meme image through EditableMemeStorage and Glide. Its handlers open the generator through
 * EditableMemeHelper, run a search across all memes on MainActivity using the adapter's search
 * text, launch the paid store or pro screen, or flip the wrapper's isChecked flag. The list is
 * shared by reference, so selections stay in the owner's list.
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
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

import java.io.File;
import java.util.ArrayList;

public class EditableMemeListAdapter extends RecyclerView.Adapter<EditableMemeListViewHolder> {

    private static final String LOG_TAG = "EditableMemeGridAdapter";
    /**
     * Taken from the launching intent's "isPicker" extra, false if the extra is missing, and
     * forwarded to the generator helper.
     */
    private final boolean isPicker;

    private Activity activity;
    /**
     * Shared with the caller rather than copied, so the item count and bound rows reflect its
     * current contents.
     */
    private ArrayList<EditableMemeUiWrapper> memeList;
    /**
     * Search text supplied by the caller; it is passed unchanged to MainActivity.searchAll when
     * the search row is tapped.
     */
    private String searchString;
    private String searchAllString = "";

    private EditableMemeStorage editableMemeStorage;

    /**
     * Selected and unselected drawable ids. Binding and switchChecked both choose between them
     * from isChecked.
     */
    int check_on_v2 = R.drawable.ic_select_gallery;
    int check_off_v2 = R.drawable.ic_unselect_gallery;

    public EditableMemeListAdapter(Activity activity, ArrayList<EditableMemeUiWrapper> memeList, String searchString) {
        this.activity = activity;
        this.memeList = memeList;
        isPicker = activity.getIntent().getBooleanExtra("isPicker", false);
        this.searchString = searchString;
        searchAllString = activity.getString(R.string.searchAllMemes);
        editableMemeStorage = new EditableMemeStorage(activity);
    }

    /**
     * Inflating with a null parent drops the root element's XML layout parameters, so the list's
     * layout manager supplies its defaults.
     */
    @Override
    public EditableMemeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.meme_editable_list_item, null);
        return new EditableMemeListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EditableMemeListViewHolder holder, int position) {
        // A null entry skips binding and listener setup, so the recycled row keeps its previous
        // content.
        final EditableMemeUiWrapper memeItem = memeList.get(position);
        if (memeItem != null) {
            final EditableMeme editableMeme = memeItem.getEditableMeme();

            // placeholder types: 0 meme, 1 loading, 2 search, 3 ad
            if (memeItem.getPlaceHolder() == 0) {

                // Each branch resets the sections it shows or hides, because rows are recycled
                // across placeholder types.
                holder.relativeMemeItem.setVisibility(View.VISIBLE);
                holder.iconMeme.setVisibility(View.VISIBLE);
                holder.relativeMemeAd.setVisibility(View.GONE);
                holder.relativeMemeSearch.setVisibility(View.GONE);
                holder.favButton.setVisibility(View.VISIBLE);
                holder.textIme.setVisibility(View.VISIBLE);
                holder.textIme.setText(editableMeme.getDisplayName());

                File file = editableMemeStorage.getImageFile(editableMeme);
                Glide.with(activity).load(file).into(holder.iconMeme);

                if (memeItem.isChecked) {
                    holder.favButton.setImageResource(check_on_v2);
                } else {
                    holder.favButton.setImageResource(check_off_v2);
                }
                // Meme and ad rows show the divider. Loading and search rows make it INVISIBLE,
                // which hides the line but keeps its height in the layout.
                holder.dividerListItem.setVisibility(View.VISIBLE);

            } else if (memeItem.getPlaceHolder() == 1) {
                // The row frame stays visible with its contents hidden, so the loading row takes
                // up space without showing a meme.
                holder.relativeMemeItem.setVisibility(View.VISIBLE);
                holder.relativeMemeAd.setVisibility(View.GONE);
                holder.relativeMemeSearch.setVisibility(View.GONE);
                holder.iconMeme.setVisibility(View.GONE);
                holder.favButton.setVisibility(View.GONE);
                holder.textIme.setVisibility(View.GONE);
                holder.dividerListItem.setVisibility(View.INVISIBLE);

            } else if (memeItem.getPlaceHolder() == 2) {
                // Only the search section is shown; tapping it runs the search-all action set up
                // below.
                holder.relativeMemeItem.setVisibility(View.GONE);
                holder.relativeMemeAd.setVisibility(View.GONE);
                holder.relativeMemeSearch.setVisibility(View.VISIBLE);
                holder.dividerListItem.setVisibility(View.INVISIBLE);

            } else if (memeItem.getPlaceHolder() == 3) {
                holder.relativeMemeItem.setVisibility(View.GONE);
                holder.relativeMemeAd.setVisibility(View.VISIBLE);
                holder.relativeMemeSearch.setVisibility(View.GONE);
                holder.dividerListItem.setVisibility(View.VISIBLE);
            }

            // Replaced on every bind and tied to this position's wrapper, so recycled rows never
            // act on an earlier item, and loading rows ignore taps. The search branch casts the
            // activity to MainActivity, so with any other host activity it throws
            // ClassCastException.
            holder.memeSavedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memeItem.getPlaceHolder() == 0) {
                        if (memeItem.getEditableMeme() != null) {
                            goToGenerator(memeItem);
                        }
                    } else if (memeItem.getPlaceHolder() == 2) {
                        ((MainActivity) activity).searchAll(searchString);
                    } else if (memeItem.getPlaceHolder() == 3) {
                        InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
                    }
                }
            });

            // Consumes the long press only for meme rows, where it toggles selection just like the
            // toggle icon. Other rows return false and leave the event unhandled.
            holder.memeSavedItem.setOnLongClickListener(new View.OnLongClickListener() {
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
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Flips isChecked on the shared wrapper and swaps the icon at once without notifying the
     * adapter; the next bind redraws the icon from the same flag. Example: long-pressing a checked
     * row makes it unchecked and shows check_off_v2.
     */
    private void switchChecked(EditableMemeListViewHolder holder, EditableMemeUiWrapper memeItem){
        if (!memeItem.isChecked) {
            memeItem.isChecked = true;
            holder.favButton.setImageResource(check_on_v2);
        } else {
            memeItem.isChecked = false;
            holder.favButton.setImageResource(check_off_v2);
        }
    }

    private void goToGenerator(EditableMemeUiWrapper memeItem) {
        // Delegates to the helper, along with the wrapper and the picker flag.
        EditableMemeHelper.goToGenerator(activity, memeItem, isPicker);
    }
}
