/*
 * Base class carrying one immutable int set by its constructor.
 */
package unnamed;

public abstract class IntHolder2 {
    public final int value;

    public IntHolder2(int i) {
        this.value = i;
    }
}
