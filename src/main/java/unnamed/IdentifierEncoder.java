/*
 * Encodes an IdentifierHolder as a single field named identifier in a DataEncoderContext, using
 * the shared INSTANCE and one static descriptor.
 */
package unnamed;

import java.io.IOException;

public final class IdentifierEncoder implements ObjectEncoder {
    public static final IdentifierEncoder INSTANCE = new IdentifierEncoder();
    public static final FieldDescriptor identifierField = FieldDescriptor.of("identifier");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        IdentifierHolder identifierHolder = (IdentifierHolder) obj;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) obj2;
        // The cast requires the IdentifierHolderImpl class; any other IdentifierHolder
        // implementation throws ClassCastException here.
        String str = ((IdentifierHolderImpl) identifierHolder).identifier;
        dataEncoderContext.add(identifierField, str);
    }
}
