/*
 * Parameter object whose only state is its variant; equality, hash and string form all come from
 * that variant. An ID requirement exists whenever the variant is anything other than NO_PREFIX.
 */
package unnamed;

import java.util.Objects;

public final class XChaCha20Poly1305Parameters extends AbstractBase {

    @Override
    public final boolean hasIdRequirement() {
        return ClosedSentinel.NO_PREFIX != this.variant;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof XChaCha20Poly1305Parameters)) {
            return false;
        }
        // Variants are compared by reference, so equal parameters must hold the same variant
        // instance.
        return ((XChaCha20Poly1305Parameters)obj).variant == variant;
    }

    @Override
    public final int hashCode() {
        // Including the class in the hash separates it from other types that hash the same
        // variant.
        return Objects.hash(new Object[] {
            XChaCha20Poly1305Parameters.class, variant
        });
    }

    // Converts the object state to a string representation
    @Override
    public final String toString() {
        return (new StringBuilder("XChaCha20Poly1305 Parameters (variant: ")).append(variant).append(")").toString();
    }

    public XChaCha20Poly1305Parameters(ClosedSentinel variant) {
        this.variant = variant;
    }
    public final ClosedSentinel variant;
}
