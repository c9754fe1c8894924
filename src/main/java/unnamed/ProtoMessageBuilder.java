/*
 * Message builder over a LiteMessage; clone delegates to copyBuilder() and the default instance is
 * the inherited defaultInstance.
 */
package unnamed;

public final class ProtoMessageBuilder extends MessageBuilderBase implements MessageContract {

    public ProtoMessageBuilder(LiteMessage message) {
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
