/*
 * Immutable value holder that pairs an adapter version string with an SDK version string. The
 * annotations give the JSON field names, and equality, hashing and text form all depend on both
 * values.
 */
package unnamed;

public final class AdapterVersionData {
    @SerializedName("adapter_version")
    public final String adapterVersion;
    @SerializedName("sdk_version")
    public final String sdkVersion;

    public AdapterVersionData(String adapterVersion, String sdkVersion) {
        this.adapterVersion = adapterVersion;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdapterVersionData)) {
            return false;
        }
        AdapterVersionData adapterVersionData = (AdapterVersionData) obj;
        // Fields are compared with a null-tolerant check, so two instances whose fields are both
        // null are equal.
        if (!KotlinIntrinsics.areEqual(this.adapterVersion, adapterVersionData.adapterVersion)) {
            return false;
        }
        return KotlinIntrinsics.areEqual(this.sdkVersion, adapterVersionData.sdkVersion);
    }

    @Override
    public final int hashCode() {
        String str = this.adapterVersion;
        // A null field contributes 0, so (null, null) hashes to 0*31+0 = 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.sdkVersion;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return StringConcat.joinFive("AdapterVersionData(adapterVersion=", this.adapterVersion, ", sdkVersion=", this.sdkVersion, ")");
    }
}
