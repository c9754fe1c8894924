/*
 * Immutable value holding one device reading: battery level and velocity, proximity, orientation,
 * RAM use and disk use. It provides field-by-field equality, a hash that matches that equality,
 * and a readable string.
 */
package unnamed;

public final class DeviceSnapshot extends DeviceState {
    public final Double batteryLevel;
    public final int batteryVelocity;
    public final boolean proximityOn;
    public final int orientation;
    public final long ramUsed;
    public final long diskUsed;

    public DeviceSnapshot(final Double batteryLevel, final int batteryVelocity, final boolean proximityOn, final int orientation, final long ramUsed, final long diskUsed) {
        this.batteryLevel = batteryLevel;
        this.batteryVelocity = batteryVelocity;
        this.proximityOn = proximityOn;
        this.orientation = orientation;
        this.ramUsed = ramUsed;
        this.diskUsed = diskUsed;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // batteryLevel is compared with Double.equals, so two null levels are equal, NaN equals
        // NaN, and 0.0 differs from -0.0; every other field is compared with ==.
        if (o instanceof DeviceState) {
            final DeviceState state = (DeviceState)o;
            final Double batteryLevel = this.batteryLevel;
            final DeviceSnapshot other = (DeviceSnapshot)state;
            final Double batteryLevel2 = other.batteryLevel;
            if ((batteryLevel == null) ? (batteryLevel2 == null) : batteryLevel.equals(batteryLevel2)) {
                final int batteryVelocity = this.batteryVelocity;
                final int batteryVelocity2 = other.batteryVelocity;
                if (batteryVelocity == batteryVelocity2 && this.proximityOn == other.proximityOn && this.orientation == other.orientation && this.ramUsed == other.ramUsed && this.diskUsed == other.diskUsed) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final Double batteryLevel = this.batteryLevel;
        final int n = (batteryLevel == null) ? 0 : batteryLevel.hashCode();
        final int batteryVelocity = this.batteryVelocity;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        final int proximityOn = this.proximityOn ? 1231 : 1237;
        final int orientation = this.orientation;
        final long ramUsed = this.ramUsed;
        // XORing the high 32 bits into the low ones is the same fold Long.hashCode uses, so both
        // halves of the long affect the hash.
        final int ramHash = (int)(ramUsed ^ ramUsed >>> 32);
        final long diskUsed = this.diskUsed;
        // 0xF4243 equals 1000003, the same multiplier. Each field is XORed into the running value
        // after a multiply, so field order changes the result, and int overflow wraps silently.
        return (((((n ^ 0xF4243) * 1000003 ^ batteryVelocity) * 1000003 ^ proximityOn) * 1000003 ^ orientation) * 1000003 ^ ramHash) * 1000003 ^ (int)(diskUsed ^ diskUsed >>> 32);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Device{batteryLevel=");
        sb.append(this.batteryLevel);
        sb.append(", batteryVelocity=");
        sb.append(this.batteryVelocity);
        sb.append(", proximityOn=");
        sb.append(this.proximityOn);
        sb.append(", orientation=");
        sb.append(this.orientation);
        sb.append(", ramUsed=");
        sb.append(this.ramUsed);
        sb.append(", diskUsed=");
        sb.append(this.diskUsed);
        sb.append("}");
        return sb.toString();
    }
}
