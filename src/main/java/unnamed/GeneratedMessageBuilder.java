/*
 * Builder over a LiteMessage; cloning delegates to copyBuilder, and the default instance is the
 * inherited defaultInstance field.
 */
package unnamed;

public final class GeneratedMessageBuilder extends MessageBuilderBase implements BuilderAccessor {
    @Override
    public final LiteMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public GeneratedMessageBuilder(LiteMessage message) {
        super(message);
    }

    @Override
    public final Object clone() {
        return copyBuilder();
    }
}
