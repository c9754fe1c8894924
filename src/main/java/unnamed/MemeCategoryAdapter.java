/*
 * Feeds a RecyclerView grid of meme categories from a list of MemeItem entries. Each bind resets
 * the image views and then picks a layout by item type: -3 is an empty tile, -2 shows the
 * thumbnail view with a fixed icon and no title, and any other type shows the formatted name with
 * an icon. Icons come from the AppSettings cache when present; otherwise each bind starts a new
 * background thread to load the icon, and the thread's id is kept on the holder.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public final class MemeCategoryAdapter
        extends RecyclerView.Adapter {
    public final Activity activity;
    public final ArrayList memes;
    public final Typeface typeface;
    public final AppSettings iconCache;
    /**
     * Read once in the constructor from the launching intent's isPicker extra, and false when the
     * extra is absent.
     */
    public boolean isPicker;

    public MemeCategoryAdapter(ActivityContext2 refreshableActivity, ArrayList arrayList) {
        this.isPicker = false;
        this.activity = refreshableActivity;
        this.memes = arrayList;
        this.typeface = FontUtils.getOpenSansTypeface(refreshableActivity);
        this.iconCache = AppSettings.getInstance();
        this.isPicker = refreshableActivity.getIntent().getBooleanExtra("isPicker", false);
    }

    /**
     * Counts every list slot, including null entries, which bind to nothing.
     */
    public final int getItemCount() {
        return this.memes.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        MemeItem memeItem = (MemeItem) this.memes.get(position);
        // A null entry leaves the holder's views and click listener as an earlier bind left them.
        if (memeItem != null) {
            View frame = itemViewHolder.frame;
            View container = itemViewHolder.container;
            ImageView thumbnailView = itemViewHolder.thumbnailView;
            TextView textView = itemViewHolder.titleView;
            ImageView iconView = itemViewHolder.iconView;

            // Set before the type check, so placeholder tiles of types -3 and -2 are clickable
            // too.
            frame.setOnClickListener(new ClickDispatcher2(1, this, memeItem));
            // A recycled holder may still show a previous item's images, so both image views are
            // hidden first and shown again only by the branches below.
            thumbnailView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            int type = memeItem.type;
            if (type == -3) {
                container.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                // itemId 0 marks a holder with no icon load pending.
                itemViewHolder.itemId = 0;
            } else if (type == -2) {
                container.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                iconView.setImageResource(2131231201);
                iconView.setVisibility(View.VISIBLE);
                itemViewHolder.itemId = 0;
            } else {
                container.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setTypeface(this.typeface);
                textView.setText(TextHelper.formatName(memeItem.getName()));
                Bitmap icon = this.iconCache.getCachedIcon(memeItem.iconKey);
                if (icon != null) {
                    iconView.setImageBitmap(icon);
                    iconView.setVisibility(View.VISIBLE);
                    itemViewHolder.itemId = 0;
                    return;
                }
                // itemId records which loader thread was started for this holder, replacing the 0
                // that the other branches set.
                Thread thread = new Thread(new AddMemeArgs(2, this, memeItem, itemViewHolder));
                itemViewHolder.itemId = thread.getId();
                thread.start();
            }
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.meme_cat_item, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        itemViewHolder.iconView = itemView.findViewById(R.id.icon_meme);
        itemViewHolder.thumbnailView = itemView.findViewById(R.id.favButtonGrid);
        itemViewHolder.titleView = itemView.findViewById(R.id.textMemeName);
        itemViewHolder.container = (RelativeLayout) itemView.findViewById(R.id.relativeMeme);
        itemViewHolder.frame = (FrameLayout) itemView.findViewById(R.id.squareMemeItem);
        return itemViewHolder;
    }
}
