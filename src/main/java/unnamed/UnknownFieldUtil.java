/*
 * Helpers for unknown protobuf-lite fields. One swaps a message's shared empty set for a mutable
 * one it owns. The other reads the reader's current field by wire type and stores it under its
 * full tag, recursing into groups up to 100 levels deep.
 */
package unnamed;

public final class UnknownFieldUtil {
    public static UnknownFieldSetLite getMutableUnknownFields(Object message) {
        UnknownFieldSetLite unknownFields = ((GeneratedMessageLite)message).unknownFields;
        // The shared default is replaced, so stored fields go into a set owned by this message.
        if(unknownFields == UnknownFieldSetLite.DEFAULT_INSTANCE) {
            unknownFields = UnknownFieldSetLite.newInstance();
            ((GeneratedMessageLite)message).unknownFields = unknownFields;
        }

        return unknownFields;
    }

    // Reads the current field into the given set; returns false when an end-group tag is reached.
    public static boolean mergeFieldFrom(int depth, CodedInputStreamReader reader, Object fields) {
        try {
            int tag = reader.tag;
            CodedInputStream input = ((CodedInputStream)reader.input);
            // A tag is fieldNumber << 3 | wireType; for example, tag 26 is field 3, wire type 2.
            int fieldNumber = tag >>> 3;
            switch(tag & 7) {
                case 0: {
                    reader.requireWireType(0);
                    ((UnknownFieldSetLite)fields).storeField(fieldNumber << 3, input.readInt64());
                    return true;
                }
                case 1: {
                    reader.requireWireType(1);
                    ((UnknownFieldSetLite)fields).storeField((fieldNumber << 3) | 1, input.readFixed64());
                    return true;
                }
                case 2: {
                    ByteString bytes = reader.readBytes();
                    ((UnknownFieldSetLite)fields).storeField(fieldNumber << 3 | 2, bytes);
                    return true;
                }
                case 3: {
                    UnknownFieldSetLite group = UnknownFieldSetLite.newInstance();
                    int endGroupTag = (fieldNumber << 3) | 4;
                    int nextDepth = depth + 1;
                    // The nesting limit is 100; a group opened at depth 99 throws.
                    if(nextDepth >= 100) {
                        throw new InvalidProtocolBufferException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
                    }

                    // Nested fields are read into the new group until a nested call meets an
                    // end-group tag and returns false.
                    while(reader.getFieldNumber() != 0x7FFFFFFF) {
                        if(!(mergeFieldFrom(nextDepth, reader, group))) {
                            break;
                        }
                    }

                    // The end tag must match the field that opened the group; field 5 expects 5 <<
                    // 3 | 4 = 44.
                    if(endGroupTag != reader.tag) {
                        throw new InvalidProtocolBufferException("Protocol message end-group tag did not match expected tag.");
                    }

                    // The group is frozen before it is stored in the parent.
                    if(group.isMutable) {
                        group.isMutable = false;
                    }

                    ((UnknownFieldSetLite)fields).storeField((fieldNumber << 3) | 3, group);
                    return true;
                }
                case 4: {
                    // An end-group tag at the top level has no group to close, so it throws.
                    // Inside a group it returns false to stop the caller's loop.
                    if(depth == 0) {
                        throw new InvalidProtocolBufferException("Protocol message end-group tag did not match expected tag.");
                    }

                    return false;
                }
                case 5: {
                    reader.requireWireType(5);
                    ((UnknownFieldSetLite)fields).storeField((fieldNumber << 3) | 5, input.readFixed32());
                    return true;
                }
                default: {
                    // Wire types 6 and 7 have no meaning and are rejected.
                    throw InvalidProtocolBufferException.invalidWireType();
                }
            }
        } catch(Throwable thrown) {
            // Rethrows any failure unchanged, including the checked
            // InvalidProtocolBufferException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as is.
        throw (T) thrown;
    }
}
