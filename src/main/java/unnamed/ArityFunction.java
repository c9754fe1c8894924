/*
 * Function object with one captured value, a boolean and an arity, whose equality, hash and string
 * form all come from those fields. equals compares all three fields. hashCode mixes the same
 * fields with fixed constants and the AtomicReference class hash, so two equal instances hash the
 * same. toString delegates to LambdaStringifier.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

public final class ArityFunction implements FunctionBase, Serializable {

    @Override
    public final int getArity() {
        return 2;
    }

    @Override
    public final boolean equals(Object obj) {
        // Check for identity or equivalence first
        if (this != obj) {
            // Check if object is of the correct type and matches internal state
            return obj instanceof ArityFunction && 
                   flag == ((ArityFunction) obj).flag && 
                   arity == ((ArityFunction) obj).arity && 
                   RuntimeHelpers.areEqual(value, ((ArityFunction) obj).value) && 
                   AtomicReference.class.equals(AtomicReference.class);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = value;
        // A null value adds 0 to the hash, so instances holding null are still hashable.
        int i = obj == null ? 0 : obj.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false; the flag
        // chooses between them below.
        int hashPart1 = 1237;
        int hashPart2 = 1231;

        // Calculating a hash based on internal fields and constants
        return (((((AtomicReference.class.hashCode() + i * 31) * 31 + 113762) * 31 - 869290769) * 31 + 
                          (flag ? hashPart2 : hashPart1)) * 31 + 2) * 31 + arity;
    }

    @Override
    public final String toString() {
        return LambdaStringifier.render(this);
    }

    public final Object value;
    public final boolean flag;
    public final int arity;

    /**
     * This is the only constructor and it always sets flag to false and arity to 2, so two
     * instances can differ only by value.
     */
    public ArityFunction(Object obj) {
        value = obj;
        flag = false;
        arity = 2;
    }
}
