/*
 * Mutable holder for an active flag and a progress value, starting inactive at 0.
 */
package unnamed;

public final class ProgressState {
    public boolean active = false;
    public float progress = 0.0f;

    public ProgressState() {
    }
}
