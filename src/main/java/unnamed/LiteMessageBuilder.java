/*
 * Message builder over a LiteMessage whose clone returns copyBuilder() and whose default instance
 * is the inherited defaultInstance.
 */
package unnamed;

public final class LiteMessageBuilder extends MessageBuilderBase implements MessageContract {

    public LiteMessageBuilder(LiteMessage message) {
        super(message);
    }

    @Override
    public final Object clone() {
        return copyBuilder();
    }

    @Override
    public final LiteMessage getDefaultInstanceForType() {
        return defaultInstance;
    }
}
