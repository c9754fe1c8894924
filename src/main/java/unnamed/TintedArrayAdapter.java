/*
 * Array adapter for a dropdown's items that gives the row whose text matches the owner's current
 * text a colored background, optionally wrapped in a ripple. updateColors derives two
 * ColorStateLists from the owner's rippleColor and selectedItemColor, and getView reads them for
 * each row. The constructor calls updateColors once, so it must be called again after those owner
 * fields change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class TintedArrayAdapter extends ArrayAdapter {
    /**
     * Holds the pressed-state color taken from the owner's rippleColor, with 0 for all other
     * states. It is null when the owner has no rippleColor, and rows then get no ripple.
     */
    public ColorStateList rippleColorList;
    public final DropdownTextView owner;
    /**
     * Tint for the highlight background. It is null unless the owner has both a nonzero
     * selectedItemColor and a rippleColor.
     */
    public ColorStateList tintList;

    public TintedArrayAdapter(DropdownTextView dropdown, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.owner = dropdown;
        updateColors();
    }

    public final void updateColors() {
        DropdownTextView dropdown = owner;
        ColorStateList colorStateList = null;
        if (dropdown.rippleColor != null) {
            // ColorStateList uses the first spec that matches, and an empty spec matches any
            // state, so the default entry has to come last.
            rippleColorList = new ColorStateList(new int[][]{new int[]{16842919}, new int[0]}, new int[]{dropdown.rippleColor.getColorForState(new int[]{16842919}, 0), 0});
        } else {
            rippleColorList = null;
        }
        DropdownTextView myParent = owner;
        boolean useTintableBox = (myParent.selectedItemColor != 0) && (myParent.rippleColor != null);
        if (useTintableBox) {
            // A negated state id in a spec matches only when that state is absent.
            int[] selectedState = new int[]{16842913, -16842919};
            int[] hoveredState = new int[]{16843623, -16842919};
            int[] defaultState = new int[0];
            int selectedColor = owner.rippleColor.getColorForState(selectedState, 0);
            int hoveredColor = owner.rippleColor.getColorForState(hoveredState, 0);
            // Each state color is combined with selectedItemColor by ColorBlend.composite, and the
            // default state keeps selectedItemColor unchanged.
            colorStateList = new ColorStateList(
                    new int[][]{selectedState, hoveredState, defaultState},
                    new int[]{
                            ColorBlend.composite(selectedColor, owner.selectedItemColor),
                            ColorBlend.composite(hoveredColor, owner.selectedItemColor),
                            owner.selectedItemColor
                    }
            );
        }
        this.tintList = colorStateList;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        if (view2 instanceof TextView) {
            TextView textView = (TextView) view2;
            CharSequence text = this.owner.getText();
            Drawable background = null;
            // Only the row whose text equals the owner's current text, compared by content, is
            // highlighted. A selectedItemColor of 0 turns highlighting off.
            if (text.toString().contentEquals(textView.getText()) && this.owner.selectedItemColor != 0) {
                background = new ColorDrawable(this.owner.selectedItemColor);
                if (this.rippleColorList != null) {
                    // The tint is set on the color drawable before it becomes the ripple's
                    // content.
                    background.setTintList(this.tintList);
                    background = new RippleDrawable(this.rippleColorList, background, null);
                }
            }
            // Setting null on rows that do not match clears any highlight left on a reused view.
            textView.setBackground(background);
        }
        return view2;
    }
}
