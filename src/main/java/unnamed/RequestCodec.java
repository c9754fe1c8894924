/*
 * Declares schema access plus reading and writing, directly or with an action or block.
 */
package unnamed;

public interface RequestCodec {
    r61 getSchema();

    Object read(Continuation3 continuation);

    Object readWith(Action action, Continuation3 continuation);

    Object write(Sink sink);

    Object writeWith(xa1 block, Continuation3 continuation);
}
