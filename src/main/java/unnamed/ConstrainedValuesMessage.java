package unnamed;

public final class ConstrainedValuesMessage extends LiteMessage implements MessageAccessor
{
    public static final ConstrainedValuesMessage DEFAULT_INSTANCE;
    public static volatile MessageParser PARSER;
    public final RepeatedFieldList constrainedValues_;
    
    static {
        LiteMessage.registerDefaultInstance(ConstrainedValuesMessage.class, DEFAULT_INSTANCE = new ConstrainedValuesMessage());
    }
    
    public ConstrainedValuesMessage() {
        this.constrainedValues_ = LiteMessage.emptyProtobufList();
    }
    
    @Override
    public final Object dynamicMethod(final MessageMethod methodToInvoke, final Object obj, final Object obj2) {
        switch (methodToInvoke.ordinal()) {
            default: {
                throw new UnsupportedOperationException();
            }
            case 6: {
                MessageParser parserForType;
                if ((parserForType = ConstrainedValuesMessage.PARSER) == null) {
                    synchronized (ConstrainedValuesMessage.class) {
                        if ((parserForType = ConstrainedValuesMessage.PARSER) == null) {
                            parserForType = new MessageParser();
                            ConstrainedValuesMessage.PARSER = parserForType;
                        }
                    }
                }
                return parserForType;
            }
            case 5: {
                return ConstrainedValuesMessage.DEFAULT_INSTANCE;
            }
            case 4: {
                return new ConstrainedValuesBuilder(ConstrainedValuesMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new ConstrainedValuesMessage();
            }
            case 2: {
                final Object[] x2 = { "constrainedValues_", ConstrainedValue.class };
                return LiteMessage.newMessageInfo(ConstrainedValuesMessage.DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\b\b\u0001\u0000\u0001\u0000\b\u001b", x2);
            }
            case 1: {
                return null;
            }
            case 0: {
                return (byte)1;
            }
        }
    }
}
