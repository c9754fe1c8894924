/*
 * Builds an Ed25519 signing primitive only after the private key bytes are checked against the
 * given public key. The public key info then serves as both the delegate and the source of the key
 * parameters.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class Ed25519Primitive extends SignaturePrivateKeyBase {
    public final CallbackAdapter key;
    public final Ed25519PublicKeyInfo params;

    public Ed25519Primitive(Ed25519PublicKeyInfo params, CallbackAdapter key) {
        this.params = params;
        this.key = key;
    }

    public static Ed25519Primitive create(Ed25519PublicKeyInfo publicKey, CallbackAdapter keyHolder) throws GeneralSecurityException {
        ImmutableBytes keyBytes = (ImmutableBytes)keyHolder.wrapped;
        // 0x20 is 32 bytes; any other length is rejected before any curve math runs.
        if(keyBytes.data.length != 0x20) {
            throw new GeneralSecurityException("Ed25519 key must be constructed with key of length 32 bytes, not " + keyBytes.data.length);
        }

        // Clamps the private bytes, multiplies the curve base point by them and compares the
        // encoded point with the stored public key bytes. Any difference throws.
        if(!Arrays.equals(publicKey.publicKeyBytes.toByteArray(), EdwardsCurveMath.scalarMultBase(EdwardsCurveMath.clampScalar(keyBytes.toByteArray())).toBytes())) {
            throw new GeneralSecurityException("Ed25519 keys mismatch");
        }

        return new Ed25519Primitive(publicKey, keyHolder);
    }

    @Override
    public final SignaturePublicKeyBase getDelegate() {
        return this.params;
    }

    @Override
    public final KeyParameters getParameters() {
        return this.params.parameters;
    }
}
