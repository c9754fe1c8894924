/*
 * Concrete MessageLite.Builder that passes the given message straight to the base constructor.
 */
package unnamed;

import dramerex.MessageLite;

public final class MessageBuilderImpl extends MessageLite.Builder {
    public MessageBuilderImpl(MessageLite message) {
        super(message);
    }
}
