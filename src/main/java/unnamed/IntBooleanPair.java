/*
 * Immutable holder that pairs an int value with a boolean flag.
 */
package unnamed;

public final class IntBooleanPair {
    public final boolean enabled;
    public final int value;

    public IntBooleanPair(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
