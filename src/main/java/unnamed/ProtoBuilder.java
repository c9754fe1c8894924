/*
 * BaseMessageBuilder over a ProtoMessage; clone delegates to cloneBuilder, and the default
 * instance is the inherited defaultInstance field.
 */
package unnamed;

public final class ProtoBuilder extends BaseMessageBuilder implements DefaultInstanceProvider {
    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    @Override
    public final ProtoMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public ProtoBuilder(ProtoMessage message) {
        super(message);
    }
}
