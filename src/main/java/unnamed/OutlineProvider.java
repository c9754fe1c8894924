/*
 * Supplies outlines for one of two owner views, chosen by kind. Kind 0 treats the owner as a Chip
 * and copies its background drawable's outline, or a transparent outline when there is none. Any
 * other kind treats it as a CircleImageView: when its t field is true the BACKGROUND provider is
 * used, otherwise a rounded rect with radius half its width.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

public final class OutlineProvider extends ViewOutlineProvider {
    public final int kind;
    /**
     * The owner whose state decides the outline; it is cast to Chip or CircleImageView according
     * to kind.
     */
    public final View view;

    public OutlineProvider(int i, View view) {
        super();
        this.kind = i;
        this.view = view;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        int i = this.kind;
        View ownerView = this.view;
        switch (i) {
            case 0:
                ChipBackgroundDrawable chipDrawable = ((Chip) ownerView).e;
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                    return;
                } else {
                    // With no chip drawable the outline is set fully transparent, so no shadow is
                    // drawn from it.
                    outline.setAlpha(0.0f);
                    return;
                }
            default:
                CircleImageView circleImageView = (CircleImageView) ownerView;
                if (circleImageView.t) {
                    BACKGROUND.getOutline(view, outline);
                    return;
                }
                Rect rect = new Rect();
                // roundOut rounds outward to whole pixels; a radius of half the width makes a
                // circle when the rect is square, e.g. 100 wide gives radius 50.
                circleImageView.b.roundOut(rect);
                outline.setRoundRect(rect, rect.width() / 2.0f);
                return;
        }
    }
}
