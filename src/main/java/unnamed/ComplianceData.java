/*
 * Value object wrapping a PrivacyContext. equals, hashCode and toString also use
 * ProductEvent.EVENT_OVERRIDE, which is the same for every instance, so in practice equality
 * depends only on privacyContext.
 */
package unnamed;

public final class ComplianceData extends ComplianceDataBase {
    public final PrivacyContext privacyContext;

    public ComplianceData(PrivacyContext privacyContext) {
        this.privacyContext = privacyContext;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ComplianceDataBase) {
            ComplianceData complianceData = (ComplianceData) ((ComplianceDataBase) obj);
            // The second comparison tests the constant against itself, so the result rests on
            // privacyContext.equals alone.
            if (this.privacyContext.equals(complianceData.privacyContext) && ProductEvent.EVENT_OVERRIDE.equals(ProductEvent.EVENT_OVERRIDE)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the two hashes with the 1000003 multiplier. Equal privacyContext values therefore
        // always give equal hashes, matching equals.
        return (this.privacyContext.hashCode() ^ 1000003) * 1000003 ^ ProductEvent.EVENT_OVERRIDE.hashCode();
    }

    @Override
    public final String toString() {
        return "ComplianceData{privacyContext=" + this.privacyContext + ", productIdOrigin=" + ProductEvent.EVENT_OVERRIDE + "}";
    }
}
