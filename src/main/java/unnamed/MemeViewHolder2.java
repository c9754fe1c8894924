/*
 * Holds the views of one grid cell for a RecyclerView, plus the id of the meme it shows. The
 * constructor only passes the root view up, so every view field starts null and memeId starts at
 * zero until assigned.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletix.view.SquareFrameLayout;

public final class MemeViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public ImageView badge;
    public TextView title;
    public View overlay;
    public RelativeLayout container;
    public SquareFrameLayout squareFrame;
    public long memeId;

    public MemeViewHolder2(View view) {
        super(view);
    }
}
