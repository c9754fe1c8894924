/*
 * Builds a fixed catalogue of signature parameter sets once, in the static initializer, and
 * exposes them as constants: seven ECDSA sets, three RSA PKCS#1 sets and two RSA-PSS sets. Each
 * set comes from filling a fresh builder's fields and calling build. Any exception a builder
 * throws is wrapped in WrappedException, which makes class initialization fail. The blocks must
 * run in their written order, because later blocks read curve and exponent locals that only
 * earlier blocks assign.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Holds only constants; being abstract, the class cannot be instantiated.
 */
public abstract class CryptoParameters {
    /**
     * SHA-256 with a 3072-bit modulus, the default exponent and the TINK variant.
     */
    public static final RsaPkcs1Spec primarySpec;
    /**
     * Same as primarySpec except that the variant is NO_PREFIX.
     */
    public static final RsaPkcs1Spec secondarySpec;
    /**
     * SHA-512 with a 4096-bit modulus, the default exponent and the TINK variant.
     */
    public static final RsaPkcs1Spec tertiarySpec;
    /**
     * SHA-256 for both the signature and MGF hashes, salt length 32 and a 3072-bit modulus.
     */
    public static final RsaPssSpec primaryParams;
    /**
     * SHA-512 for both hashes, salt length 64 and a 4096-bit modulus.
     */
    public static final RsaPssSpec secondaryParams;
    /**
     * A through C use DER encoding with the TINK variant: A pairs SHA-256 with P256, B pairs
     * SHA-512 with P384, and C pairs SHA-512 with P521.
     */
    public static final EcdsaSignatureSpec defaultSpecA;
    public static final EcdsaSignatureSpec defaultSpecB;
    public static final EcdsaSignatureSpec defaultSpecC;
    /**
     * D and E repeat the curve and hash pairs of A and B, but with IEEE_P1363 encoding.
     */
    public static final EcdsaSignatureSpec defaultSpecD;
    public static final EcdsaSignatureSpec defaultSpecE;
    /**
     * F is D with the NO_PREFIX variant instead of TINK.
     */
    public static final EcdsaSignatureSpec defaultSpecF;
    /**
     * G pairs SHA-512 with P521, using IEEE_P1363 encoding and the TINK variant.
     */
    public static final EcdsaSignatureSpec defaultSpecG;

    static {
        // Shared choices are held in locals so every block assigns the same enum values; TINK is
        // the variant each set uses unless its block overrides it.
        RsaPssVariant pssVariant = RsaPssVariant.TINK;
        Integer modulus4096 = 4096;
        RsaPkcs1Variant pkcs1Variant = RsaPkcs1Variant.TINK;
        RsaPkcs1Hash pkcs1Hash = RsaPkcs1Hash.SHA256;
        Integer modulus3072 = 3072;
        EcdsaEncoding derEncoding = EcdsaEncoding.DER;
        EcdsaHashType sha256 = EcdsaHashType.SHA256;
        EcdsaEncoding ieeeEncoding = EcdsaEncoding.IEEE_P1363;
        EcdsaHashType sha512 = EcdsaHashType.SHA512;
        ClosedSentinel outputPrefixConstant = ClosedSentinel.TINK;
        // Declared outside the try so the curve set here stays in scope for defaultSpecD and
        // defaultSpecF; definite-assignment rules accept the later reads because the catch always
        // throws.
        EcdsaCurve curveP256;
        EcdsaSignatureSpec newParam;
        try {
            EcdsaSpecBuilder ps0Builder = EcdsaSignatureSpec.builder();
            ps0Builder.hash = sha256;
            curveP256 = EcdsaCurve.P256;
            ps0Builder.curve = curveP256;
            ps0Builder.encoding = derEncoding;
            ps0Builder.variant = outputPrefixConstant;
            newParam = ps0Builder.build();
        } catch (Exception pe) {
            // A static initializer may not throw checked exceptions, so the failure is wrapped; it
            // surfaces as an ExceptionInInitializerError on first use of the class.
            throw new WrappedException(pe);
        }
        defaultSpecA = newParam;
        // Like curveP256, this curve is kept for a later IEEE_P1363 block.
        EcdsaCurve curveP384;
        EcdsaSignatureSpec newParam2;
        try {
            EcdsaSpecBuilder ps0Builder = EcdsaSignatureSpec.builder();
            ps0Builder.hash = sha512;
            curveP384 = EcdsaCurve.P384;
            ps0Builder.curve = curveP384;
            ps0Builder.encoding = derEncoding;
            ps0Builder.variant = outputPrefixConstant;
            newParam2 = ps0Builder.build();
        } catch (Exception pe) {
            throw new WrappedException(pe);
        }
        defaultSpecB = newParam2;
        EcdsaCurve curveP521;
        EcdsaSignatureSpec newParam3;
        try {
            EcdsaSpecBuilder ps0Builder = EcdsaSignatureSpec.builder();
            ps0Builder.hash = sha512;
            curveP521 = EcdsaCurve.P521;
            ps0Builder.curve = curveP521;
            ps0Builder.encoding = derEncoding;
            ps0Builder.variant = outputPrefixConstant;
            newParam3 = ps0Builder.build();
        } catch (Exception pe) {
            throw new WrappedException(pe);
        }
        defaultSpecC = newParam3;
        // Reads curveP256 from the first block, so this block depends on that one having run
        // first.
        EcdsaSignatureSpec newParam4;
        try {
            EcdsaSpecBuilder ps0Builder2 = EcdsaSignatureSpec.builder();
            ps0Builder2.encoding = ieeeEncoding;
            ps0Builder2.curve = curveP256;
            ps0Builder2.hash = sha256;
            ps0Builder2.variant = outputPrefixConstant;
            newParam4 = ps0Builder2.build();
        } catch (Exception pe) {
            throw new WrappedException(pe);
        }
        defaultSpecD = newParam4;
        EcdsaSignatureSpec newParam5;
        try {
            EcdsaSpecBuilder ps0Builder2 = EcdsaSignatureSpec.builder();
            ps0Builder2.encoding = ieeeEncoding;
            ps0Builder2.curve = curveP384;
            ps0Builder2.hash = sha512;
            ps0Builder2.variant = outputPrefixConstant;
            newParam5 = ps0Builder2.build();
        } catch (Exception pe) {
            throw new WrappedException(pe);
        }
        defaultSpecE = newParam5;
        EcdsaSignatureSpec newParam6;
        try {
            EcdsaSpecBuilder ps0Builder2 = EcdsaSignatureSpec.builder();
            ps0Builder2.encoding = ieeeEncoding;
            ps0Builder2.curve = curveP256;
            ps0Builder2.hash = sha256;
            // The only ECDSA set that replaces the shared TINK variant.
            ps0Builder2.variant = ClosedSentinel.NO_PREFIX;
            newParam6 = ps0Builder2.build();
        } catch (Exception pe) {
            throw new WrappedException(pe);
        }
        defaultSpecF = newParam6;
        EcdsaSignatureSpec newParam7;
        try {
            EcdsaSpecBuilder ps0Builder2 = EcdsaSignatureSpec.builder();
            ps0Builder2.hash = sha512;
            ps0Builder2.curve = curveP521;
            ps0Builder2.encoding = ieeeEncoding;
            ps0Builder2.variant = outputPrefixConstant;
            newParam7 = ps0Builder2.build();
        } catch (Exception pe) {
            throw new WrappedException(pe);
        }
        defaultSpecG = newParam7;
        // Captured from RsaPkcs1Spec.DEFAULT_EXPONENT in the next block and reused by the two RSA
        // PKCS#1 blocks after it.
        BigInteger publicExponent;
        RsaPkcs1Spec rsaKtp;
        try {
            RsaPkcs1SpecBuilder keyFormatBuilder = RsaPkcs1Spec.builder();
            keyFormatBuilder.hash = pkcs1Hash;
            keyFormatBuilder.modulusBits = modulus3072;
            publicExponent = RsaPkcs1Spec.DEFAULT_EXPONENT;
            keyFormatBuilder.exponent = publicExponent;
            keyFormatBuilder.variant = pkcs1Variant;
            rsaKtp = keyFormatBuilder.build();
        } catch (Exception pe2) {
            throw new WrappedException(pe2);
        }
        primarySpec = rsaKtp;
        RsaPkcs1Spec rsaKtp2;
        try {
            RsaPkcs1SpecBuilder keyFormatBuilder = RsaPkcs1Spec.builder();
            keyFormatBuilder.hash = pkcs1Hash;
            keyFormatBuilder.modulusBits = modulus3072;
            keyFormatBuilder.exponent = publicExponent;
            keyFormatBuilder.variant = RsaPkcs1Variant.NO_PREFIX;
            rsaKtp2 = keyFormatBuilder.build();
        } catch (Exception pe2) {
            throw new WrappedException(pe2);
        }
        secondarySpec = rsaKtp2;
        RsaPkcs1Spec rsaKtp3;
        try {
            RsaPkcs1SpecBuilder keyFormatBuilder = RsaPkcs1Spec.builder();
            // SHA-512 and 4096 bits replace the shared hash and modulus; the exponent and variant
            // stay the same.
            keyFormatBuilder.hash = RsaPkcs1Hash.SHA512;
            keyFormatBuilder.modulusBits = modulus4096;
            keyFormatBuilder.exponent = publicExponent;
            keyFormatBuilder.variant = pkcs1Variant;
            rsaKtp3 = keyFormatBuilder.build();
        } catch (Exception pe2) {
            throw new WrappedException(pe2);
        }
        tertiarySpec = rsaKtp3;
        BigInteger pssExponent;
        RsaPssSpec pkeyParams;
        try {
            RsaPssSpecBuilder pebuilder = RsaPssSpec.builder();
            // The chained assignment gives both hash fields the same value, SHA-256.
            pebuilder.mgfHash = pebuilder.signatureHash = RsaPssHash.SHA256;
            // 32 matches the 32-byte output of SHA-256.
            pebuilder.saltLength(32);
            pebuilder.modulusBits = modulus3072;
            // The chained assignment sets the builder's exponent and also keeps the value in
            // pssExponent for the second PSS block.
            pssExponent = pebuilder.exponent = RsaPssSpec.DEFAULT_EXPONENT;
            pebuilder.variant = pssVariant;
            pkeyParams = pebuilder.build();
        } catch (Exception pe2) {
            throw new WrappedException(pe2);
        }
        primaryParams = pkeyParams;
        RsaPssSpec pkeyParams2;
        try {
            RsaPssSpecBuilder pebuilder2 = RsaPssSpec.builder();
            pebuilder2.mgfHash = pebuilder2.signatureHash = RsaPssHash.SHA512;
            // 64 matches the 64-byte output of SHA-512.
            pebuilder2.saltLength(64);
            pebuilder2.modulusBits = modulus4096;
            pebuilder2.exponent = pssExponent;
            pebuilder2.variant = pssVariant;
            pkeyParams2 = pebuilder2.build();
        } catch (Exception pe2) {
            throw new WrappedException(pe2);
        }
        secondaryParams = pkeyParams2;
    }
}
