/*
 * Single-method mapping from a Continuation2 to an arbitrary result object.
 */
package unnamed;

public interface Mapper {
    public Object map(Continuation2 con);
}
