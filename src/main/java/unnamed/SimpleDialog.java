/*
 * Copies the icon and custom view stored on its controller into the AlertDialog at creation, then
 * records the created icon view back on the controller, so the controller must be filled before
 * the dialog is first shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/** AlertDialog whose icon and custom view are taken from its controller when it is created. */
public class SimpleDialog extends AlertDialog {
    public final SimpleDialogController controller = new SimpleDialogController();

    public SimpleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SimpleDialogController c = controller;
        // A drawable icon wins over a resource id, and id 0 means no icon.
        if (c.icon != null) {
            setIcon(c.icon);
        } else if (c.iconId != 0) {
            setIcon(c.iconId);
        }
        if (c.view != null) {
            // When spacing is specified it is used only as top padding above the view.
            if (c.viewSpacingSpecified) {
                setView(c.view, 0, c.viewSpacing, 0, 0);
            } else {
                setView(c.view);
            }
        }
        // Icon and view are set before super.onCreate builds the alert layout, and the icon view
        // can only be looked up after it.
        super.onCreate(savedInstanceState);
        c.iconView = findViewById(android.R.id.icon);
    }
}
