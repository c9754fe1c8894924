/*
 * Holds static objects for the Tink AES-GCM-SIV key type: a type binding, a parameters serializer,
 * a key serializer and a key-type entry for its type URL, scoped as SYMMETRIC.
 */
package unnamed;

public abstract class AesGcmSivRegistration {

    public static final TypeBinding keyManagerRegistry = new TypeBinding(ResponseWrapper.class, GcmSivKeyData.class, new TinkParamsBuilder(23));
    public static final TinkLock parametersSerializer = new TinkLock();
    public static final SivKeySerializer keySerializer = new SivKeySerializer();
    public static final KeyTypeEntry keyTypeInfo;

    static {
        // Runs while the class initializes, before keyTypeInfo is assigned, so the proto
        // registration is in place by the time the entry exists.
        GcmSivProtoRegistry.ensureRegistered();
        keyTypeInfo = new KeyTypeEntry("type.googleapis.com/google.crypto.tink.AesGcmSivKey", GcmSivKeyData.class, KeyTypeScope.SYMMETRIC);
    }
}
