/*
 * Tracks a counter per slot and reports, once per pending round, which slots moved between zero
 * and positive since the previous report. collectChanges compares each value > 0 with the stored
 * previous state and writes 1 for a slot that became active, 2 for one that became inactive and 0
 * otherwise.
 */
package unnamed;

import java.util.Arrays;

public final class ChangeTracker {
    public final boolean[] previousStates;
    public boolean pending;
    public final long[] values;
    public final int[] changes;
    public boolean computed;

    public ChangeTracker(int count) {
        this.values = new long[count];
        this.previousStates = new boolean[count];
        this.changes = new int[count];
        Arrays.fill(this.values, 0L);
        Arrays.fill(this.previousStates, false);
    }

    public final int[] collectChanges() {
        boolean isActive;
        synchronized (this) {
            // Returns null unless pending is set and computed is clear. After a report computed
            // stays true, so later calls return null until something resets it.
            if (!this.pending || computed) {
                return null;
            }
            int length = this.values.length;
            for (int i = 0; i < length; i++) {
                isActive = values[i] > 0;
                if (isActive != previousStates[i]) {
                    // Example: values {3, 0} with previous {false, true} yields changes {1, 2}.
                    changes[i] = isActive ? 1 : 2;
                } else {
                    changes[i] = 0;
                }
                previousStates[i] = isActive;
            }
            computed = true;
            pending = false;
            // The same array instance is returned on every report and is overwritten by the next
            // one.
            return changes;
        }
    }

}
