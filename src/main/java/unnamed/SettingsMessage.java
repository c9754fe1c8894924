/*
 * A lite message with an optional params field (number 2) and a version field (number 3); the
 * presence of params is tracked in bitField0_. A default instance is created and registered at
 * class load. dynamicMethod dispatches by ordinal to return the field info, a new instance, a
 * builder, the default instance or the parser that parseFrom relies on.
 */
package unnamed;

public final class SettingsMessage extends LiteMessage {
    private int bitField0_;
    public static final int PARAMS_FIELD_NUMBER = 2;
    private SettingsParams params_;
    public static final int VERSION_FIELD_NUMBER = 3;
    private int version_;
    private static final SettingsMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        LiteMessage.registerDefaultInstance(SettingsMessage.class, settingsMessage);
    }

    /**
     * This static setter mutates the given message in place and marks params as present.
     */
    public static void setParams(SettingsMessage settingsMessage, SettingsParams params) {
        settingsMessage.params_ = params;
        // Bit 1 records that params has been set.
        settingsMessage.bitField0_ |= 1;
    }

    public static SettingsMessageBuilder newBuilder() {
        return (SettingsMessageBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static SettingsMessage parseFrom(ByteInput input, ExtensionRegistry registry) {
        return (SettingsMessage)LiteMessage.parseMessage(DEFAULT_INSTANCE, input, registry);
    }

    @Override
    public final Object dynamicMethod(int method) {
        // The ordinals map as follows: 0 returns byte 1, 2 returns field info, 3 a new message, 4
        // a builder, 5 the default instance and 6 the parser. Ordinal 1 and any other value reach
        // `throw null` and raise a NullPointerException.
        int methodOrdinal = ArrayFactory.methodOrdinal(method);
        if(methodOrdinal != 0) {
            if(methodOrdinal != 2) {
                if(methodOrdinal != 3) {
                    if(methodOrdinal != 4) {
                        if(methodOrdinal != 5) {
                            if(methodOrdinal == 6) {
                                // Double-checked locking on the volatile PARSER means at most one
                                // parser is created, even when several threads ask at once.
                                MessageParser parser = PARSER;
                                if(parser == null) {
                                    Class lockClass = SettingsMessage.class;
                                    synchronized(lockClass) {
                                        MessageParser created = PARSER;
                                        if(created == null) {
                                            created = new DefaultMessageParser();
                                            PARSER = created;
                                        }
                                        return created;
                                    }
                                }
                                return parser;
                            }
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new SettingsMessageBuilder(DEFAULT_INSTANCE);
                }
                return new SettingsMessage();
            }
            // The names are passed in declaration order together with the info string and the
            // default instance.
            Object[] fieldNames = new Object[]{"bitField0_", "params_", "version_"};
            SettingsMessage settingsMessage = DEFAULT_INSTANCE;
            return new RawMessageInfo(settingsMessage, "", fieldNames);
        }
        return ((byte)1);
    }

    /**
     * This never returns null; when params is unset it falls back to the SettingsParams default
     * instance.
     */
    public final SettingsParams getParams() {
        SettingsParams params = this.params_;
        if(params == null) {
            params = SettingsParams.getDefaultInstance();
        }
        return params;
    }
}
