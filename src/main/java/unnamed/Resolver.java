/*
 * Extends AdLoader with a resolve step that takes a success flag and a continuation.
 */
package unnamed;

public interface Resolver extends AdLoader {
    public Object resolve(boolean success, Continuation2 con);
}
