/*
 * Immutable value holding two long settings and a set of flags, with equality and hashing over all
 * three fields. Two instances are equal only when both longs match and the flag sets are equal by
 * Set.equals.
 */
package unnamed;

import java.util.Set;

public final class ConfigValue {
    public final long delta;
    public final Set flags;
    public final long maxAllowedDelay;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if(!(obj instanceof ConfigValue config)) return false;
        if(this.delta != config.delta) return false;
        if(this.maxAllowedDelay != config.maxAllowedDelay) return false;
        // The flags are compared by content, so flags must be non-null here and in hashCode.
        return this.flags.equals(config.flags);
    }

    @Override
    public final int hashCode() {
        {
            long flag = delta;
            // Folds the 64-bit delta into an int by XORing its high and low halves. For example,
            // 4294967297 (2^32 + 1) folds to 1 ^ 1 = 0.
            int hash1 = (int) (flag ^ flag >>> 32);
            flag = maxAllowedDelay;
            int otherHash = (int) (flag >>> 32 ^ flag);
            final int prime = 1000003;
            // Seeds with the prime 1000003, then multiplies between the mixing steps. Because of
            // that, swapping delta and maxAllowedDelay usually changes the hash.
            int hash = ((hash1 ^ prime) * prime) ^ otherHash;

            return (hash * prime) ^ flags.hashCode();
        }
    }

    @Override
    public final String toString() {
        String deltaStr = "ConfigValue{delta=";
        String maxAllowedDelayStr = ", maxAllowedDelay=";
        String flagsStr = ", flags=";
        return deltaStr + delta + maxAllowedDelayStr + maxAllowedDelay + flagsStr + flags + "}";
    }
}
