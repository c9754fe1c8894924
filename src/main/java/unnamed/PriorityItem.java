/*
 * Carries a priority, payload and visibility flag. It orders items by ascending priority: priority
 * 3 against 7 gives -4, so 3 sorts first.
 */
package unnamed;

public final class PriorityItem implements Comparable {
    public final boolean visible;
    public final PriorityPayload payload;
    public final int priority;

    /**
     * The key and flag arguments are not stored.
     */
    public PriorityItem(PriorityOwner key, int priority, PriorityPayload payload, boolean visible, boolean flag) {
        this.priority = priority;
        this.payload = payload;
        this.visible = visible;
    }

    @Override
    public int compareTo(Object other) {
        return priority - ((PriorityItem) other).priority;
    }
}
