/*
 * Holds the views and item id of one RecyclerView row; the constructor only passes the root view
 * up, so whoever binds the row fills these fields.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public RelativeLayout container;
    public FrameLayout frame;
    public ImageView iconView;
    public ImageView thumbnailView;
    public TextView titleView;
    public long itemId;

    public ItemViewHolder(View view) {
        super(view);
    }
}
