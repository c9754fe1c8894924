/*
 * Animates one entry of a ButtonCornerState's corner-size array, chosen by index. Each write also
 * pushes a derived radius to the MaterialButton that listens through the state.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

/**
 * A {@link IntentHelper} of a corner with the given {@code index}.
 */
public final class CornerRadiusProperty extends IntentHelper {
    public final int index;

    public CornerRadiusProperty(int index) {
        this.index = index;
    }

    @Override
    public final float readValue(AnimatedShape shape) {
        float[] radii = ((ButtonCornerState) shape).cornerSizes;
        // A state without a size array reads as 0.
        return radii != null ? radii[index] : 0;
    }

    @Override
    public final void applyValue(AnimatedShape shape, float value) {
        ButtonCornerState state = (ButtonCornerState) shape;
        float[] radii = state.cornerSizes;
        if (radii == null) {
            return;
        }
        // Skipping an unchanged value avoids redrawing both the button and the state.
        if (radii[index] == value) {
            return;
        }
        radii[index] = value;
        RetryCallback callback = state.cornerListener;
        if (callback != null) {
            float cornerSize = state.getCornerSize();
            MaterialButton button = (MaterialButton) callback.target;
            // The button gets 0.11 of the state's corner size, truncated, so a size of 100 gives
            // 11; the button is updated and invalidated only when this differs from its stored
            // value.
            int newCornerRadius = (int) (0.11f * cornerSize);
            if (button.x != newCornerRadius) {
                button.x = newCornerRadius;
                button.j();
                button.invalidate();
            }
        }
        state.invalidateSelf();
    }
}
