/*
 * Creates static Tink values at class load: a TinkLock, two TypeBindings from TinkKeyFormat built
 * with TinkParamsBuilder variants 2 and 3, and the AES-CMAC key type entry with symmetric scope.
 */
package unnamed;

public abstract class CmacKeyTemplates {

    public static final TinkLock registry = new TinkLock();
    public static final TypeBinding cmacParams = new TypeBinding(TinkKeyFormat.class, TinkPrimitive.class, new TinkParamsBuilder(2));
    public static final TypeBinding cmacKeyManager = new TypeBinding(TinkKeyFormat.class, AesCmacKeyProto.class, new TinkParamsBuilder(3));
    public static final KeyTypeEntry aesCmacKeyType;

    static {
        // Registration runs before the entry below is built.
        CmacSerialization.register();
        aesCmacKeyType = new KeyTypeEntry("type.googleapis.com/google.crypto.tink.AesCmacKey", AesCmacKeyProto.class, KeyTypeScope.SYMMETRIC);
    }

}
