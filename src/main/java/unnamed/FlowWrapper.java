/*
 * Wraps a mutable state stream so it can be exposed as a state stream and a fusable stream.
 * Collection forwards to the wrapped state, and fusing goes through FileStorage.fuseStream.
 */
package unnamed;

public final class FlowWrapper implements StateStream, AsyncStream, ViewFactory {

    public final MutableStateStream state;

    public FlowWrapper(MutableStateStream state) {
        this.state = state;
    }

    @Override
    public final Object collect(StreamCollector collector, Continuation2 continuation2) {
        this.state.collect(collector, continuation2);
        // Returns the suspended marker whatever the delegate's collect produced.
        return SuspendMarker.COROUTINE_SUSPENDED;
    }

    @Override
    public final AsyncStream fuse(ExecContext context, int capacity, OverflowStrategy overflow) {
        return FileStorage.fuseStream(this, context, capacity, overflow);
    }
}
