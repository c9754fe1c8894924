/*
 * Message holding an int version and an optional MessageParams, whose shared default instance is
 * registered with ProtoBase at class load. Builders and parsing start from that default, and
 * dynamicMethod answers framework requests by ordinal.
 */
package unnamed;

public final class VersionedMessage extends ProtoBase {
    public static final int PARAMS_FIELD_NUMBER = 3;
    public static final int VERSION_FIELD_NUMBER = 1;
    private static volatile MessageParser PARSER;
    private static final VersionedMessage DEFAULT_INSTANCE = new VersionedMessage();

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned here.
        ProtoBase.registerDefault(VersionedMessage.class, DEFAULT_INSTANCE);
    }
    private int bitField0_;

    private MessageParams params_;
    private int version_;


    public static void setParams(VersionedMessage message, MessageParams params_) {
        // getClass() throws NullPointerException for a null message before any field is written.
        message.getClass();
        message.params_ = params_;
        message.bitField0_ |= 1;
    }

    public static VersionedMessageBuilder newBuilder() {
        return (VersionedMessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static VersionedMessage parseFrom(ByteReader data, ExtensionRegistry extensionRegistry) {
        return (VersionedMessage) ProtoBase.parseDefault(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override
    public final Object dynamicMethod(int method) {
        final int code = MathUtils.toOrdinal(method);
        switch (code) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                // These strings name the declared fields, so they must change with any field
                // rename.
                final Object[] objects = new Object[]{"bitField0_", "version_", "params_"};
                final VersionedMessage defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", objects);
            }
            case 3: {
                return new VersionedMessage();
            }
            case 4: {
                return new VersionedMessageBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking: the volatile read skips the lock once set, and the
                // re-check inside it ensures one LegacyParser.
                MessageParser existing = PARSER;
                if (existing == null) {
                    synchronized (VersionedMessage.class) {

                        existing = PARSER;
                        if (existing == null) {
                            existing = new LegacyParser();
                            PARSER = existing;
                        }
                    }
                }
                return existing;
            }
        }
        // Any ordinal not handled above ends here with a NullPointerException.
        throw null;
    }

    public final MessageParams getParams() {
        MessageParams params = this.params_;
        // An unset params_ reads as the MessageParams default instead of null.
        return params != null ? params : MessageParams.getDefaultInstance();
    }

    public final int getVersion() {
        return this.version_;
    }
}
