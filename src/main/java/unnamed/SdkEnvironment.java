/*
 * Value object holding two environment flags, each mapped to the JSON key named in its JsonKey
 * annotation, and compared and hashed by value.
 */
package unnamed;

public final class SdkEnvironment {
    @JsonKey("instant_app")
    public Boolean instantApp = null;
    @JsonKey("is_privileged_process")
    public boolean privilegedProcess = false;

    public SdkEnvironment() {
        this(0);
    }

    /**
     * The int argument is ignored, so both constructors leave the field defaults in place.
     */
    public SdkEnvironment(int i) {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SdkEnvironment)) {
            return false;
        }
        SdkEnvironment sdkEnvironment = (SdkEnvironment) obj;
        return KotlinIntrinsics.areEqual(this.instantApp, sdkEnvironment.instantApp) && this.privilegedProcess == sdkEnvironment.privilegedProcess;
    }

    @Override
    public final int hashCode() {
        Boolean instant = this.instantApp;
        // For example, instantApp TRUE (hash 1231) and privilegedProcess true give 1231*31+1 =
        // 38162.
        return (this.privilegedProcess ? 1 : 0) + ((instant == null ? 0 : instant.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "SdkEnvironment(isInstantApp=" + this.instantApp + ", isPrivilegedProcess=" + this.privilegedProcess + ")";
    }
}
