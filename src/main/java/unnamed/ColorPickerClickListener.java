/*
 * Handles a button in a color-picker dialog. Type 0 passes the picker view's current color to the
 * owner's listener, and any other type calls reset on the owner's callback; both then dismiss the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

public final class ColorPickerClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    public final ColorPickerOwner owner;
    public final int type;

    public ColorPickerClickListener(final ColorPickerOwner owner, final AlertDialog dialog, final int type) {
        this.type = type;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            default: {
                final ColorPickerOwner owner = this.owner;
                ((ColorChangeCallback)owner.callback).reset();
                this.dialog.dismiss();
                return;
            }
            case 0: {
                final ColorPickerOwner owner2 = this.owner;
                final int color = ((ColorPickerView)owner2.picker).getColor();
                ((ColorListener)owner2.listener).onColorSelected(color);
                // The dialog is dismissed only after the listener call returns, so the listener
                // runs while the dialog is still showing.
                this.dialog.dismiss();
                return;
            }
        }
    }
}
