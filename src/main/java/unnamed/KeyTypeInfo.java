/*
 * Key parameters made of a type URL and an output prefix type. They print as (typeUrl=...,
 * outputPrefixType=...) and report a prefix for every type except RAW.
 */
package unnamed;

public final class KeyTypeInfo extends KeyParameters {
    public final String typeUrl;
    public final OutputPrefixType2 outputPrefixType;

    public KeyTypeInfo(String typeUrl, OutputPrefixType2 outputPrefixType) {
        this.typeUrl = typeUrl;
        this.outputPrefixType = outputPrefixType;
    }

    @Override
    public final String toString() {
        final String typeUrl = this.typeUrl;
        String outputPrefixType = null;

        // Names are chosen by ordinal, so ordinal 0 and any ordinal above 4 print UNKNOWN;
        // reordering OutputPrefixType2 would change this output.
        switch (this.outputPrefixType.ordinal()) {
            case 1:
                outputPrefixType = "TINK";
                break;
            case 2:
                outputPrefixType = "LEGACY";
                break;
            case 3:
                outputPrefixType = "RAW";
                break;
            case 4:
                outputPrefixType = "CRUNCHY";
                break;
            default:
                outputPrefixType = "UNKNOWN";
                break;
        }

        return StringConcat.joinFive("(typeUrl=", typeUrl, ", outputPrefixType=", outputPrefixType, ")");
    }

    @Override
    public final boolean hasPrefix() {
        // Compared against RAW by identity, so an UNKNOWN type also counts as having a prefix.
        return this.outputPrefixType != OutputPrefixType2.RAW;
    }
}
