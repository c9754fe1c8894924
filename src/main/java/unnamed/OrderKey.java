/*
 * Sort key that orders first by order and then by index to break ties; toString prints both
 * fields.
 */
package unnamed;

public final class OrderKey implements Comparable {

    public int index;
    public int order;

    @Override
    public final int compareTo(Object o) {
        OrderKey other = (OrderKey) o;

        int order = this.order;
        int otherOrder = other.order;

        // For example, order 3 against order 5 returns -2, so this key sorts first; equal orders
        // fall back to comparing index.
        if (order != otherOrder)
            return order - otherOrder;
        else
            return index - other.index;
    }

    // Converts the object's state into a textual representation
    @Override
    public final String toString() {
        return (new StringBuilder("Order{order=")).append(order).append(", index=").append(index).append('}').toString();
    }
}
