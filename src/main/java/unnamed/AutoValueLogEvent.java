/*
 * Immutable value object for one logged event: the constructor sets nine final fields once, and
 * equals, hashCode and toString are all built from those same nine fields. equals and hashCode
 * cover the same fields, so two instances that compare equal also hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class AutoValueLogEvent extends LogEvent {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final ComplianceDataBase complianceData;
    public final long eventUptimeMs;
    /**
     * The constructor stores the caller's array reference rather than a copy, so later changes to
     * that array also change what equals, hashCode and toString see.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;
    public final ExperimentIds experimentIds;

    public AutoValueLogEvent(long eventTimeMs, Integer eventCode, ComplianceDataBase complianceData, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionInfo networkConnectionInfo, ExperimentIds experimentIds) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.complianceData = complianceData;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
        this.experimentIds = experimentIds;
    }

    /**
     * Returns true for the same instance. Otherwise the argument must be a LogEvent, and it is
     * cast to AutoValueLogEvent. The long fields are compared with ==, the object fields with
     * equals where two nulls count as equal, and sourceExtension by content through Arrays.equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LogEvent) {
            LogEvent event = (LogEvent) o;
            AutoValueLogEvent that = (AutoValueLogEvent) event;
            if (this.eventTimeMs == that.eventTimeMs && ((this.eventCode == null ? that.eventCode == null : this.eventCode.equals(that.eventCode)) && ((this.complianceData == null ? that.complianceData == null : this.complianceData.equals(that.complianceData)) && this.eventUptimeMs == that.eventUptimeMs && (Arrays.equals(this.sourceExtension, event instanceof AutoValueLogEvent ? ((AutoValueLogEvent)event).sourceExtension : that.sourceExtension) && (this.sourceExtensionJsonProto3 == null ? that.sourceExtensionJsonProto3 == null : this.sourceExtensionJsonProto3.equals(that.sourceExtensionJsonProto3)) && this.timezoneOffsetSeconds == that.timezoneOffsetSeconds && (this.networkConnectionInfo == null ? that.networkConnectionInfo == null : this.networkConnectionInfo.equals(that.networkConnectionInfo)) && (this.experimentIds == null ? that.experimentIds == null : this.experimentIds.equals(that.experimentIds)))))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts at 1. For each field in declaration order, it multiplies the running value by 1000003
     * and XORs in that field's hash. A null field adds 0, and the byte array adds its content
     * hash.
     */
    @Override
    public final int hashCode() {
        // Each long is folded to an int by XORing its high 32 bits into its low 32 bits. For
        // example, eventTimeMs = 1 folds to 1, and the first step gives 1 * 1000003 ^ 1 = 1000002.
        long h = this.eventTimeMs;
        int h$ = 1;
        h$ = h$ * 1000003 ^ (int)(h ^ h >>> 32);
        h$ = h$ * 1000003 ^ (this.eventCode == null ? 0 : this.eventCode.hashCode());
        h$ = h$ * 1000003 ^ (this.complianceData == null ? 0 : this.complianceData.hashCode());
        h = this.eventUptimeMs;
        h$ = h$ * 1000003 ^ (int)(h ^ h >>> 32);
        h$ = h$ * 1000003 ^ Arrays.hashCode(this.sourceExtension);
        h$ = h$ * 1000003 ^ (this.sourceExtensionJsonProto3 == null ? 0 : this.sourceExtensionJsonProto3.hashCode());
        h = this.timezoneOffsetSeconds;
        h$ = h$ * 1000003 ^ (int)(h ^ h >>> 32);
        h$ = h$ * 1000003 ^ (this.networkConnectionInfo == null ? 0 : this.networkConnectionInfo.hashCode());
        h$ = h$ * 1000003 ^ (this.experimentIds == null ? 0 : this.experimentIds.hashCode());
        return h$;
    }

    @Override
    public final String toString() {
        // The text names the type LogEvent and prints sourceExtension element by element through
        // Arrays.toString rather than as an array identity.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", complianceData=" + this.complianceData + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + ", experimentIds=" + this.experimentIds + "}";
    }
}
