/*
 * Reacts only to display changes by submitting a new DeferredTask(3) through
 * dramerex.pe2.a.submit; added and removed displays are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int i) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayChanged(int i) {
        // Every change callback submits its own task, so a burst of changes queues one task per
        // change.
        dramerex.pe2.a.submit(new DeferredTask(3));
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int i) {
    }
}
