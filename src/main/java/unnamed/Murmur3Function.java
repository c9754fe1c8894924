/*
 * Holds no state of its own: every instance equals any other, all share the class's hash code, and
 * each prints as a fixed murmur3_128 descriptor with seed 0.
 */
package unnamed;

import java.io.Serializable;

public final class Murmur3Function extends FileHelper implements Serializable {
    public static final int SEED;

    static {
        SEED = 0;
        int value = Constants.value;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Murmur3Function;
    }

    @Override
    public final int hashCode() {
        return Murmur3Function.class.hashCode();
    }

    @Override
    public final String toString() {
        return "Hashing.murmur3_128(0)";
    }
}
