/*
 * Builder for a message type. clone returns copy(), and getDefaultInstanceForType returns the
 * defaultInstance field inherited from AbstractMessageBuilder.
 */
package unnamed;

public final class MessageBuilder3 extends AbstractMessageBuilder implements ReadableMessage
{
    @Override
    public final Object clone() {
        return this.copy();
    }
    
    @Override
    public final MessageInstance getDefaultInstanceForType() {
        return this.defaultInstance;
    }
    
    public MessageBuilder3(final MessageInstance messageInstance) {
        super(messageInstance);
    }
}
