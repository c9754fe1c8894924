/*
 * Immutable pair of a network type and a mobile subtype, with equality that tolerates nulls, a
 * hash that matches it, and a readable string.
 */
package unnamed;

public final class NetworkConnectionInfo extends ConnectionInfo {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(final NetworkType networkType, final MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ConnectionInfo) {
            final ConnectionInfo info = (ConnectionInfo)o;
            final NetworkType networkType = this.networkType;
            final NetworkConnectionInfo other = (NetworkConnectionInfo)info;
            final NetworkType networkType2 = other.networkType;
            // The labeled block falls through to return false only when the types differ; two null
            // types count as a match.
            typeMatches: {
                if (networkType == null) {
                    if (networkType2 == null) {
                        break typeMatches;
                    }
                }
                else if (networkType.equals(networkType2)) {
                    break typeMatches;
                }
                return false;
            }
            final MobileSubtype mobileSubtype = this.mobileSubtype;
            final MobileSubtype mobileSubtype2 = other.mobileSubtype;
            // The subtype follows the same rule: both null, or equal, returns true.
            if (mobileSubtype == null) {
                if (mobileSubtype2 == null) {
                    return true;
                }
            }
            else if (mobileSubtype.equals(mobileSubtype2)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final NetworkType networkType = this.networkType;
        final int n = 0;
        int hashCode;
        // A null field contributes 0 to the hash.
        if (networkType == null) {
            hashCode = 0;
        }
        else {
            hashCode = networkType.hashCode();
        }
        final MobileSubtype mobileSubtype = this.mobileSubtype;
        int hashCode2 = n;
        if (mobileSubtype != null) {
            hashCode2 = mobileSubtype.hashCode();
        }
        // With both fields null the hash is (0 ^ 1000003) * 1000003 ^ 0, since 0xF4243 is 1000003,
        // and in int arithmetic this wraps to -721379959.
        return ((hashCode ^ 0xF4243) * 1000003) ^ hashCode2;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NetworkConnectionInfo{networkType=");
        sb.append(this.networkType);
        sb.append(", mobileSubtype=");
        sb.append(this.mobileSubtype);
        sb.append("}");
        return sb.toString();
    }
}
