/*
 * Wraps a KeyData record and derives key details from it: its id requirement, a scope built from
 * the type URL and output prefix type, and the bytes placed before output. RAW yields an empty
 * prefix, TINK and LEGACY or CRUNCHY use separate KeyPrefixHelper builders that take the id
 * requirement, and any other type throws GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class OutputPrefixHandler extends CommonUtils2 {
    public final KeyData keyData;

    public OutputPrefixHandler(KeyData keyData) {
        // ordinal() only dereferences keyMaterialType, so a null keyData or null material type
        // fails here with NullPointerException and not later.
        keyData.keyMaterialType.ordinal();
        this.keyData = keyData;
    }

    public static void validateKey(KeyData kp) {
        kp.keyMaterialType.ordinal();
    }

    @Override
    public final Integer getRank() {
        return this.keyData.idRequirement;
    }

    @Override
    public final KeyParameters getScope() {
        KeyData keyData = this.keyData;
        return new KeyTypeInfo(keyData.typeUrl, keyData.outputPrefixType);
    }

    public final ByteKeyResult getOutputPrefix() throws GeneralSecurityException {
        KeyData keyData = this.keyData;
        OutputPrefixType2 outputPrefixType = keyData.outputPrefixType;
        Integer idRequirement = keyData.idRequirement;
        if (outputPrefixType.equals(OutputPrefixType2.RAW)) {
            return ByteKeyResult.copyFrom(new byte[0]);
        }
        if (outputPrefixType.equals(OutputPrefixType2.TINK)) {
            return KeyPrefixHelper.tinkPrefix(idRequirement);
        }
        if (outputPrefixType.equals(OutputPrefixType2.LEGACY) || outputPrefixType.equals(OutputPrefixType2.CRUNCHY)) {
            return KeyPrefixHelper.legacyPrefix(idRequirement);
        }
        throw new GeneralSecurityException("Unknown output prefix type");
    }
}
