/*
 * List adapter for meme rows that draws each MemeItem according to its itemType and toggles
 * favorites for the owning MemeListFragment2. getView reuses each row's MemeViewHolder through the
 * view tag, chooses an ad, hidden or normal layout, and loads thumbnails from the owner's cache or
 * on a new thread. toggleFavorite flips the item's flag, shows an undo snackbar and writes the
 * change to the owner's memeCache database. On the favorites list it also inserts or removes the
 * item at the owner's savedPosition, then refreshes the owner's adapter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public final class FavoriteMemeAdapter extends ArrayAdapter {
    public final ArrayList items;
    /**
     * Same layout given to the superclass; getView inflates it for each new row.
     */
    public final int layoutId;
    public final LayoutInflater inflater;
    /**
     * Applied to every row title in getView.
     */
    public final Typeface typeface;
    public final MemeListFragment2 owner;

    public FavoriteMemeAdapter(MemeListFragment2 memeListFragment2, ActivityContext2 activityContext2, ArrayList arrayList) {
        super(activityContext2, R.layout.meme_item_ads_02, arrayList);
        this.owner = memeListFragment2;
        this.typeface = FontUtils.getOpenSansTypeface(memeListFragment2.activity);
        this.items = arrayList;
        this.layoutId = R.layout.meme_item_ads_02;
        this.inflater = (LayoutInflater) memeListFragment2.activity.getSystemService("layout_inflater");
    }

    public final boolean toggleFavorite(final MemeItem memeItem) {
        String fav2 = this.owner.getStringById(R.string.favAdded);
        String fav3 = this.owner.getStringById(R.string.favRemoved);
        System.currentTimeMillis();
        // fav is the state before toggling; it picks both the snackbar text and whether the
        // database entry is removed or added.
        boolean fav = memeItem.favorite;
        // Both branches pass this same holder, built from the adapter and the item, to the undo
        // snackbar.
        MultiRoleHolder viewHolder2 = new MultiRoleHolder(9, this, memeItem);
        if (fav) {
            memeItem.favorite = false;
            CommonHelpers.showUndoSnackbar(this.owner.activity, this.owner.listParent, fav3, viewHolder2);
        } else {
            memeItem.favorite = true;
            CommonHelpers.showUndoSnackbar(this.owner.activity, this.owner.listParent, fav2, viewHolder2);
        }
        // Failures while opening or writing the cache are printed and ignored; the flag set above
        // stays as it is.
        try {
            this.owner.memeCache.open(this.owner.activity);
            if (fav) {
                this.owner.memeCache.removeFavorite(memeItem.favoriteKey);
            } else {
                this.owner.memeCache.addFavorite(memeItem.favoriteKey);
            }
            ((CustomFontDbHelper) this.owner.memeCache.dbHelper).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the favorites list the item is added back or removed at savedPosition, so
        // savedPosition must be the item's index; e.g. unfavoriting with savedPosition 3 removes
        // memes[3].
        if (this.owner.listType.equals("FAVORITE")) {
            if (memeItem.favorite) {
                this.owner.memes.add(this.owner.savedPosition, memeItem);
            } else {
                this.owner.memes.remove(this.owner.savedPosition);
            }
            ArrayList arrayList = this.owner.memes;
            if (arrayList != null) {
                // The empty layout shows when one or fewer entries remain.
                if (arrayList.size() <= 1) {
                    this.owner.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    this.owner.emptyLayout.setVisibility(View.GONE);
                }
            }
        }
        // The owner's adapter is refreshed on every toggle, not only on the favorites list.
        this.owner.adapter.notifyDataSetChanged();
        return memeItem.favorite;
    }

    @Override
    // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        View rowView;
        MemeViewHolder viewHolder;
        // A null convertView means a new row: the layout is inflated without a parent and its
        // child views are cached in a MemeViewHolder stored as the tag; reused rows read that
        // holder back.
        if (view == null) {
            viewHolder = new MemeViewHolder();
            // 0 means no loader thread was started for the current item; otherwise the field holds
            // the id of the thread started below.
            viewHolder.loaderThreadId = 0L;
            int i = this.layoutId;
            rowView = this.inflater.inflate(i, (ViewGroup) null);
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.text_ime);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.icon_meme);
            viewHolder.favButton = (ImageView) rowView.findViewById(R.id.favButton);
            viewHolder.adView = rowView.findViewById(R.id.relativeMemeAd);
            viewHolder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.relativeMemeItem);
            rowView.setTag(viewHolder);
        } else {
            MemeViewHolder viewHolder2 = (MemeViewHolder) view.getTag();
            rowView = view;
            viewHolder = viewHolder2;
        }
        MemeItem memeItem = (MemeItem) this.items.get(position);
        // The icon is hidden first and made visible here only for type -2 or a cached bitmap; the
        // loader-thread path leaves it hidden at this point.
        viewHolder.iconView.setVisibility(View.INVISIBLE);
        // itemType picks the layout: -4 shows only the ad view, -3 hides both, any other negative
        // (e.g. -2) shows the item without a favorite button, and 0 or above shows the item with
        // its button.
        if (memeItem.itemType == -4) {
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else if (memeItem.itemType == -3) {
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.adView.setVisibility(View.GONE);
        } else if (memeItem.itemType <= -1) {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.adView.setVisibility(View.GONE);
            viewHolder.favButton.setVisibility(View.GONE);
        } else {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.adView.setVisibility(View.GONE);
            viewHolder.favButton.setVisibility(View.VISIBLE);
            // A favorited item shows the x icon on the favorites list and the filled star
            // elsewhere; any other item shows the empty star.
            if (memeItem.favorite) {
                if (this.owner.listType.equals("FAVORITE")) {
                    viewHolder.favButton.setImageDrawable(this.owner.activity.getResources().getDrawable(this.owner.xOnIcon));
                } else {
                    viewHolder.favButton.setImageDrawable(this.owner.activity.getResources().getDrawable(this.owner.starOnIcon));
                }
            } else {
                viewHolder.favButton.setImageDrawable(this.owner.activity.getResources().getDrawable(this.owner.starOffIcon));
            }
        }
        viewHolder.titleView.setTypeface(this.typeface);
        viewHolder.titleView.setText(ResultKt.formatTitle(memeItem.getTitle()));
        // Types -4 and -3 get no image, -2 gets the empty drawable and yellow text, and every
        // other type tries the thumbnail cache.
        if (memeItem.itemType != -4 && memeItem.itemType != -3) {
            if (memeItem.itemType == -2) {
                viewHolder.iconView.setImageResource(R.drawable.empty);
                viewHolder.titleView.setTextColor(this.owner.activity.getResources().getColor(R.color.memeItemTextYellow));
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.loaderThreadId = 0L;
            } else {
                viewHolder.titleView.setTextColor(this.owner.activity.getResources().getColor(R.color.memeItemText));
                Bitmap q = this.owner.settings.getCachedBitmap(memeItem.thumbnailKey);
                if (q != null) {
                    viewHolder.iconView.setImageBitmap(q);
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.loaderThreadId = 0L;
                } else {
                    // On a cache miss a new thread loads the thumbnail; its id is recorded in the
                    // holder before it starts.
                    Thread thread = new Thread(new AddMemeArgs(26, this, memeItem, viewHolder));
                    viewHolder.loaderThreadId = thread.getId();
                    thread.start();
                }
            }
        }
        // A fresh listener is set on every bind so it carries the current position.
        viewHolder.favButton.setOnClickListener(new GridItemClickListener(this, position, 10));
        return rowView;
    }
}
