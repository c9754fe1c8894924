/*
 * Holds the registration objects for XChaCha20Poly1305 keys in Tink, plus conversions between
 * Variant and OutputPrefix. The static block parses the key type URL once and shares it between
 * the parameters manager and the key template manager. The other two managers are built from a
 * class and a function object.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class XChaCha20Poly1305Registration {

    public static final KeyManagerPrimitive KEY_MANAGER;
    public static final ParametersManager PARAMETERS_MANAGER;
    public static final KeyDataManagerWrapper KEY_DATA_MANAGER;
    public static final KeyTemplateManager KEY_TEMPLATE_MANAGER;

    /**
     * Converts a {@code Variant} to its {@code OutputPrefix}.
     *
     * @throws GeneralSecurityException if the variant is not supported
     */
    public static OutputPrefix toOutputPrefix(Variant variant) throws GeneralSecurityException {
        // Any variant other than TINK, CRUNCHY and RAW, including null, falls through to the
        // exception, and its message prints the variant.
        if (Variant.TINK.equals(variant)) {
            return OutputPrefix.TINK;
        }
        if (Variant.CRUNCHY.equals(variant)) {
            return OutputPrefix.CRUNCHY;
        }
        if (Variant.RAW.equals(variant)) {
            return OutputPrefix.RAW;
        }
        throw new GeneralSecurityException("Unable to serialize variant: " + variant);
    }

    /**
     * Converts an {@code OutputPrefix} to its {@code Variant}.
     *
     * @throws GeneralSecurityException if the output prefix is not supported
     */
    public static Variant toVariant(OutputPrefix outputPrefix) throws GeneralSecurityException {
        // Ordinals 2 and 4 both map to the CRUNCHY variant.
        switch (outputPrefix.ordinal()) {
            // Matching is by ordinal, so reordering the OutputPrefix constants changes the result.
            // Ordinal 0 and any ordinal above 4 throw, and the exception message shows getNumber
            // rather than the ordinal.
            case 2:
            case 4:
                return Variant.CRUNCHY;
            case 1:
                return Variant.TINK;
            case 3:
                return Variant.RAW;
            default:
                throw new GeneralSecurityException(
                        "Unable to parse OutputPrefixType: " + outputPrefix.getNumber());
        }
    }

    static {
        // The URL is parsed first because both PARAMETERS_MANAGER and KEY_TEMPLATE_MANAGER are
        // built from it.
        KeyTypeUrl keyTypeUrl =
                TypeUrlRegistry.parse("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key");

        Class<d54> clazz = d54.class;
        nz2 parametersFunction = new nz2(27);

        KEY_MANAGER = new KeyManagerPrimitive(clazz, parametersFunction);

        nz2 parserFunction = new nz2(28);

        PARAMETERS_MANAGER = new ParametersManager(keyTypeUrl, parserFunction);

        Class<a54> clazz2 = a54.class;
        nz2 keyFunction = new nz2(29);
        KEY_DATA_MANAGER =
                new KeyDataManagerWrapper(clazz2, keyFunction);

        XChaCha20Poly1305Format keyParser = new XChaCha20Poly1305Format();
        KEY_TEMPLATE_MANAGER = new KeyTemplateManager(keyTypeUrl, keyParser);
    }
}
