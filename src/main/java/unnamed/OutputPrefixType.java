/*
 * Fixed set of four named prefix variants whose string form is their name.
 */
package unnamed;

public final class OutputPrefixType {
    public static final OutputPrefixType TINK = new OutputPrefixType("TINK");
    public static final OutputPrefixType LEGACY = new OutputPrefixType("LEGACY");
    public static final OutputPrefixType NO_PREFIX = new OutputPrefixType("NO_PREFIX");
    public static final OutputPrefixType CRUNCHY = new OutputPrefixType("CRUNCHY");
    public final String variantName;

    /**
     * There is no equals override, so instances compare by reference: a new
     * OutputPrefixType("TINK") is not equal to TINK.
     */
    public OutputPrefixType(String str) {
        this.variantName = str;
    }

    @Override
    public final String toString() {
        return this.variantName;
    }
}
