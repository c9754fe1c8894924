package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** What a SimpleDialog shows besides title and buttons: its icon and custom view with spacing. */
public class SimpleDialogController {
    public Drawable icon;
    public int iconId;
    /** The dialog's icon view, known once the dialog is created. */
    public ImageView iconView;
    public View view;
    public boolean viewSpacingSpecified;
    /** Space above the custom view, in pixels. */
    public int viewSpacing;
}
