/*
 * Merges CoreContract and ExtraContract into a single interface type.
 */
package unnamed;

public interface CompositeContract
    extends CoreContract,
        ExtraContract {}
