/*
 * Read-only map entry that holds a fixed key and value; setValue always throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.io.Serializable;

public final class ImmutableEntry2 extends AbstractEntry implements Serializable {
    /**
     * Either field may be null; nothing here checks them.
     */
    public final Object key;
    public final Object value;

    public ImmutableEntry2(Object key, Object value) {
        super(0);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException();
    }
}
