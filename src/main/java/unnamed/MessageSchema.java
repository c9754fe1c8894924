/*
 * A protobuf-style schema that handles only a message's unknown-field set. Merging, equality,
 * hashing and size all read the UnknownFieldSet held on GeneratedMessage. Serialized size is
 * computed once per set and cached in memoizedSize. The other operations first check the message
 * against the extension helper.
 */
package unnamed;

public final class MessageSchema implements Schema {
    public final ExtensionSchema extensionHelper;
    public final UnknownFieldSchema unknownFieldsHelper;
    public final AbstractMessage message;

    public MessageSchema(UnknownFieldSchema unknownFieldsHelper, ExtensionSchema extensionHelper, AbstractMessage defaultInstance) {
        this.unknownFieldsHelper = unknownFieldsHelper;
        // getClass() rejects a null extension helper here; the unknown-fields helper is stored
        // without this check.
        extensionHelper.getClass();
        this.extensionHelper = extensionHelper;
        this.message = (AbstractMessage) defaultInstance;
    }

    @Override
    public final void mergeFrom(Object from, Object to) {
        SchemaUtil.mergeUnknownFields(this.unknownFieldsHelper, from, to);
    }

    @Override
    public final void makeImmutable(Object message) {
        this.unknownFieldsHelper.getClass();
        UnknownFieldSet unknowns = ((GeneratedMessage) message).unknownFields;
        // Clears the mutable flag of the unknown fields; the code never sets it back to true.
        if (unknowns.mutable) {
            unknowns.mutable = false;
        }

        this.extensionHelper.getClass();
        StringUtils.requireExtendable(message);

        throw null;
    }

    @Override
    public final boolean isInitialized(Object message) {
        this.extensionHelper.getClass();

        StringUtils.requireExtendable(message);

        throw null;
    }

    @Override
    public final GeneratedMessage newInstance() {
        if (this.message instanceof GeneratedMessage) {
            return ((GeneratedMessage) this.message).createInstance();
        }
        return ((MessageBuilder) ((GeneratedMessage) this.message).invokeMethod(5)).build();
    }

    @Override
    public final void readFrom(Object message, InputReader input, ExtensionRegistry extensionRegistry) {
        this.unknownFieldsHelper.getClass();

        UnknownFieldSchema.ensureMutable(message);

        this.extensionHelper.getClass();

        message.getClass();

        throw new ClassCastException();
    }

    @Override
    public final boolean isEqual(GeneratedMessage first, GeneratedMessage second) {
        this.unknownFieldsHelper.getClass();

        // Two messages compare equal here when their unknown-field sets are equal; no other field
        // is compared.
        boolean equal = first.unknownFields.equals(((GeneratedMessage) second).unknownFields);

        return equal;
    }

    @Override
    public final int hashOf(GeneratedMessage message) {
        this.unknownFieldsHelper.getClass();
        UnknownFieldSet unknowns = ((GeneratedMessage) message).unknownFields;
        return unknowns.hashCode();
    }

    @Override
    public final void writeTo(Object message, MultiDelegate writer) {
        this.extensionHelper.getClass();

        StringUtils.requireExtendable(message);

        throw null;
    }

    @Override
    public final int getSerializedSize(GeneratedMessage message) {
        this.unknownFieldsHelper.getClass();
        UnknownFieldSet unknowns = ((GeneratedMessage) message).unknownFields;
        // -1 means the size has not been computed yet; any other value is the cached total.
        int size = unknowns.memoizedSize;
        if (size != -1) {
            return size;
        }

        int total = 0;

        for (int i = 0; i < unknowns.count; ++i) {
            int tag = unknowns.tags[i];
            // Shifting right by 3 drops the wire-type bits, so a tag of 26 gives field number 3.
            int fieldNumber = tag >>> 3;
            Bytes field = (Bytes) unknowns.objects[i];

            // Each entry is sized with the message-set item layout. That is a group tag for field
            // 1, counted twice for start and end, plus a tag for field 2 with the field number as
            // a uint32, plus the entry's bytes as field 3. With one-byte tags, each entry costs 3
            // bytes, plus the varint size of its number, plus the size of its bytes field.
            int unknownGroupTag = CodedOutput.computeTagSize(1);
            int groupFieldSize = CodedOutput.computeTagSize(2) + unknownGroupTag * 2;
            int fieldNumberTagSize = CodedOutput.computeUInt32Size(fieldNumber);

            total += groupFieldSize + fieldNumberTagSize;
            total += CodedOutput.computeBytesSize(3, field);
        }

        // Cached on the set, so later calls return this total without looping again.
        unknowns.memoizedSize = total;
        return total;
    }
}
