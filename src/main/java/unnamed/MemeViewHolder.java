/*
 * RecyclerView holder that exposes a row's image views, container layout and item id as public
 * fields, none of which the constructor sets.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class MemeViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public ImageView icon;
    public ImageView badge;
    public RelativeLayout container;
    public long itemId;

    public MemeViewHolder(View view) {
        super(view);
    }
}
