/*
 * Binds a list of MemeItem entries to square RecyclerView grid cells. Each item's type picks one
 * of four cells: an ad slot, an empty cell, a fixed-icon cell, or a named meme cell whose
 * thumbnail is either cached or loaded in the background. onCreateViewHolder inflates the cell and
 * stores its subviews in a MemeViewHolder, and onBindViewHolder works only through those
 * references. Thumbnails are looked up in the shared AppSettings instance. On a miss, a thread
 * running FileSaveTask is started and the holder records that thread's id; every other branch
 * except the ad branch resets the id to 0.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;
import com.obletix.categories.ui.CategoryActivity;
import com.obletix.view.SquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class MemeGridAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    /**
     * Comes from AppSettings.getInstance; this class uses it only to look up bitmaps by
     * MemeItem.imageKey.
     */
    public final AppSettings bitmapCache;
    /**
     * Stored as given by the constructor; none of this class's own methods read it.
     */
    public final AppSettings clickListener;
    /**
     * Read once from the launching intent's "isPicker" extra, defaulting to false when the extra
     * is absent.
     */
    public final boolean isPicker;
    public final List items;
    public final Typeface typeface;
    public final int starOffIcon = R.drawable.icon_star_off;
    public final int starOnIcon = R.drawable.icon_star_on;

    /**
     * The list is kept by reference, not copied, so getItemCount and binding see later changes the
     * caller makes to it.
     */
    public MemeGridAdapter(ArrayList items, CategoryActivity activity, AppSettings appState) {
        this.items = items;
        this.activity = activity;
        this.typeface = FontUtils.getOpenSansTypeface(activity);
        this.isPicker = activity.getIntent().getBooleanExtra("isPicker", false);
        this.clickListener = appState;
        this.bitmapCache = AppSettings.getInstance();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only MemeViewHolder instances, so this cast matches every
        // holder it hands to RecyclerView.
        MemeViewHolder viewHolder = (MemeViewHolder) holder;
        MemeItem item = (MemeItem) this.items.get(position);
        // A null entry leaves a recycled holder exactly as its previous item left it, including
        // its listeners and image.
        if (item != null) {
            View squareLayoutMemeItem = viewHolder.itemFrame;
            View memeAdView = viewHolder.adView;
            View relativeLayoutMeme = viewHolder.contentView;
            TextView textMemeName = viewHolder.nameText;
            ImageView iconMeme = viewHolder.iconView;
            ImageView favButtonGrid = viewHolder.favButton;
            // Listeners are set again on every bind because recycled views still carry the
            // previous item's listeners. The cell's listener gets the item itself, while the
            // favorite button's listener gets the position.
            squareLayoutMemeItem.setOnClickListener(new ClickDispatcher2(2, this, item));
            if (item.favorite) {
                favButtonGrid.setImageDrawable(this.activity.getResources().getDrawable(this.starOnIcon));
            } else {
                favButtonGrid.setImageDrawable(this.activity.getResources().getDrawable(this.starOffIcon));
            }
            favButtonGrid.setOnClickListener(new GridItemClickListener(this, position, 3));
            // Hidden up front so a recycled cell does not show the old thumbnail. Only the -2
            // branch and a cache hit make it visible again here.
            iconMeme.setVisibility(View.INVISIBLE);
            int type = item.type;

            // Type -4 swaps the content for the ad view and leaves the name, favorite button and
            // loaderThreadId as the recycled cell had them.
            if (type == -4) {
                relativeLayoutMeme.setVisibility(View.GONE);
                memeAdView.setVisibility(View.VISIBLE);
            } else if (type == -3) {
                relativeLayoutMeme.setVisibility(View.VISIBLE);
                memeAdView.setVisibility(View.GONE);
                iconMeme.setVisibility(View.GONE);
                favButtonGrid.setVisibility(View.GONE);
                textMemeName.setVisibility(View.GONE);
                // Clears any loader-thread id left on this holder by an earlier bind.
                viewHolder.loaderThreadId = 0L;
            } else if (type == -2) {
                relativeLayoutMeme.setVisibility(View.VISIBLE);
                memeAdView.setVisibility(View.GONE);
                favButtonGrid.setVisibility(View.VISIBLE);
                textMemeName.setVisibility(View.GONE);
                iconMeme.setImageResource(2131231201);
                iconMeme.setVisibility(View.VISIBLE);
                viewHolder.loaderThreadId = 0L;
            } else {
                relativeLayoutMeme.setVisibility(View.VISIBLE);
                memeAdView.setVisibility(View.GONE);
                favButtonGrid.setVisibility(View.VISIBLE);
                textMemeName.setVisibility(View.VISIBLE);
                textMemeName.setTypeface(this.typeface);
                textMemeName.setText(ResultKt.formatName(item.getName()));
                Bitmap cachedBitmap = this.bitmapCache.getBitmap(item.imageKey);
                if (cachedBitmap != null) {
                    iconMeme.setImageBitmap(cachedBitmap);
                    iconMeme.setVisibility(View.VISIBLE);
                    viewHolder.loaderThreadId = 0L;
                } else {
                    // A new thread is started on every cache miss. Its id is available as soon as
                    // the Thread is constructed, so it is stored on the holder before start().
                    Thread loaderThread = new Thread(new FileSaveTask(3, this, item, viewHolder));
                    viewHolder.loaderThreadId = loaderThread.getId();
                    loaderThread.start();
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so RecyclerView gives
        // the view default params when it adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meme_grid_item_05, null);
        MemeViewHolder viewHolder = new MemeViewHolder(view);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.icon_meme);
        viewHolder.favButton = (ImageView) view.findViewById(R.id.favButtonGrid);
        viewHolder.nameText = (TextView) view.findViewById(R.id.textMemeName);
        viewHolder.adView = view.findViewById(R.id.memeAdView);
        viewHolder.contentView = (RelativeLayout) view.findViewById(R.id.relativeMeme);
        viewHolder.itemFrame = (SquareFrameLayout) view.findViewById(R.id.squareMemeItem);
        return viewHolder;
    }
}
