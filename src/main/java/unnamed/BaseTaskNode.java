/*
 * Abstract base for task nodes; each instance passes null up to BaseNode.
 */
package unnamed;

public abstract class BaseTaskNode extends BaseNode implements Holder2 {
    public static final int DEFAULT_FLAGS = 0;

    protected BaseTaskNode() {
        super(null);
    }
}
