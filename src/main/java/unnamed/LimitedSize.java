/*
 * SizeConstraint holding one int size fixed at construction.
 */
package unnamed;

public final class LimitedSize extends SizeConstraint {
    public final int size;

    public LimitedSize(int i) {
        this.size = i;
    }
}
