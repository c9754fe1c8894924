/*
 * Quintic easing curve for Android animations. Mode 0 eases in as t^5, and any other mode eases
 * out as (t-1)^5 + 1.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class QuintInterpolator implements Interpolator {

    public final int mode;

    public QuintInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public final float getInterpolation(float input) {
        float tmp;
        switch (this.mode) {
            case 0:
                return (((input * input) * input) * input) * input;
            default:
                // At t = 0.5, ease-out gives 1 - 0.03125 = 0.96875, while ease-in gives 0.03125.
                tmp = input - 1.0f;
                return (tmp * tmp * tmp * tmp * tmp) + 1.0f;
        }
    }
}
