/*
 * Holds RSA SSA PKCS1 key wiring that is set up at class load: bindings from the private and
 * public key protos to their key classes, and type entries that name each key's type URL and
 * asymmetric scope.
 */
package unnamed;

public abstract class RsaKeyRegistration {
    public static final TypeBinding PRIVATE_KEY_REGISTRATION = new TypeBinding(RsaPrivateKeyProto.class, ByteSource.class, new KeyFactory(26));

    public static final TypeBinding PUBLIC_KEY_REGISTRATION = new TypeBinding(RsaPublicKeyProto.class, PublicKeyData.class, new KeyFactory(27));

    public static final KeyTemplateEntry PRIVATE_KEY_TEMPLATE;
    public static final KeyTypeEntry PUBLIC_KEY_TEMPLATE;
    public static final TinkLock sharedCache;
    public static final int VERSION;

    static {
        // The two bindings declared above are initialized first, in textual order, and each
        // registrar runs before its entry is built.
        RsaPrivateKeyRegistrar.register();
        PRIVATE_KEY_TEMPLATE = new KeyTemplateEntry("type.googleapis.com/google.crypto.tink.RsaSsaPkcs1PrivateKey", ByteSource.class, KeyTypeScope.ASYMMETRIC_PRIVATE);
        RsaPublicKeyRegistrar.register();
        PUBLIC_KEY_TEMPLATE = new KeyTypeEntry("type.googleapis.com/google.crypto.tink.RsaSsaPkcs1PublicKey", PublicKeyData.class, KeyTypeScope.ASYMMETRIC_PUBLIC);
        sharedCache = new TinkLock();
        VERSION = 2;
    }
}
