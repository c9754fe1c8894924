/*
 * Lite message builder in which clone returns the result of copyBuilder and
 * getDefaultInstanceForType returns the inherited defaultInstance field.
 */
package unnamed;

public final class MessageBuilder2 extends LiteMessageBuilder implements ProtoMessageOrBuilder {

@Override
public final Object clone() {
    return copyBuilder();
}

@Override
public final LiteMessage getDefaultInstanceForType() {
    return defaultInstance;
}

public MessageBuilder2(LiteMessage defaultInstance) {
    super(defaultInstance);
}

}
