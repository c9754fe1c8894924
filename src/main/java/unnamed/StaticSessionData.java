/*
 * Immutable value holder grouping app, OS and device data for a session. equals and hashCode both
 * use all three parts, so two instances built from equal parts behave as one key in hash-based
 * collections. The constructor takes app, OS, device in that order, which differs from the field
 * declaration order.
 */
package unnamed;

public final class StaticSessionData {
    public final AppData appData;
    public final DeviceData deviceData;
    public final OsData osData;

    public StaticSessionData(AppData appData, OsData osData, DeviceData deviceData) {
        this.appData = appData;
        this.osData = osData;
        this.deviceData = deviceData;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof StaticSessionData) {
            StaticSessionData staticSessionData = (StaticSessionData) obj;
            // Calls equals on this object's fields, so all three must be non-null; the other
            // object's fields may be null and simply compare unequal.
            if (this.appData.equals(staticSessionData.appData) && this.osData.equals(staticSessionData.osData) && this.deviceData.equals(staticSessionData.deviceData)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the parts in the order app, OS, device: ((app ^ 1000003) * 1000003 ^ os) * 1000003
        // ^ device, with int overflow wrapping; swapping the OS and device values generally
        // changes the result.
        return ((((this.appData.hashCode() ^ 1000003) * 1000003) ^ this.osData.hashCode()) * 1000003) ^ this.deviceData.hashCode();
    }

    public final String toString() {
        return "StaticSessionData{appData=" + this.appData + ", osData=" + this.osData + ", deviceData=" + this.deviceData + "}";
    }
}
