/*
 * Plain holder for a row's views and a timestamp; callers fill the public fields, which start as
 * null or zero.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {

    public RelativeLayout topLayout;
    public RelativeLayout footerLayout;
    public LinearLayout bottomLayout;

    public ImageView icon;
    public ImageView actionIcon;

    public TextView title;
    public View divider;

    public long timestamp;
}
