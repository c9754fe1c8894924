/*
 * Immutable triple of source, destination and an integer flags value, each set once.
 */
package unnamed;

public final class TransitionRequest {
    public final k92 source;
    public final t82 destination;
    public final int flags;

    public TransitionRequest(k92 source, t82 destination, int i) {
        this.source = source;
        this.destination = destination;
        this.flags = i;
    }
}
