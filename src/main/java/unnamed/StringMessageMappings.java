/*
 * Holds one FieldMapping built once at class initialization, pairing FieldTypes.STRING with
 * FieldTypes.MESSAGE and a new MessageFactory.
 */
package unnamed;

public abstract class StringMessageMappings {
    public static final FieldMapping mapping;

    static {
        ScalarType scalarType = FieldTypes.STRING;
        MessageType messageType = FieldTypes.MESSAGE;
        MessageFactory messageFactory = MessageFactory.create();
        FieldMapping fieldMapping = new FieldMapping(scalarType, messageType, messageFactory);
        mapping = fieldMapping;
    }
}
