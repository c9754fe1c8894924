/*
 * Serializes int arrays held in IntArrayValue, reading and writing each element through the int
 * element serializer's inline decoder and encoder. Decoding fills an IntArrayBuilder: toBuilder
 * seeds it from an existing array, readElement appends one value and empty supplies a zero-length
 * start.
 */
package unnamed;

public final class PackedIntArraySerializer extends PrimitiveArraySerializerBase {
    public static final PackedIntArraySerializer INSTANCE = new PackedIntArraySerializer(IntElementSerializer.INSTANCE);

    public PackedIntArraySerializer(DefaultProvider elementSerializer) {
        super(elementSerializer);
    }

    @Override
    public final int collectionSize(Object obj) {
        int[] collectionSize = ((IntArrayValue) obj).storage;
        KotlinIntrinsics.checkNotNullParameter(collectionSize, "$this$collectionSize");
        return collectionSize.length;
    }

    @Override
    public final void readElement(CompositeReader decoder, int index, Object obj) {
        IntArrayBuilder builder = (IntArrayBuilder) obj;
        KotlinIntrinsics.checkNotNullParameter(builder, "builder");
        int value = decoder.decodeInlineAt(descriptor, index).readInt();
        // Room is ensured before each append, after which position counts the stored elements; for
        // example, three reads leave position at 3.
        ArrayBuilders.ensureSpareCapacity(builder);
        int position = builder.position;
        builder.position = position + 1;
        builder.buffer[position] = value;
    }

    @Override
    public final Object toBuilder(Object obj) {
        int[] toBuilder = ((IntArrayValue) obj).storage;
        KotlinIntrinsics.checkNotNullParameter(toBuilder, "$this$toBuilder");
        IntArrayBuilder builder = new IntArrayBuilder();
        // The existing storage becomes the buffer with position at its length, so newly read
        // elements append after the existing ones.
        builder.buffer = toBuilder;
        builder.position = toBuilder.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override
    public final Object empty() {
        int[] values = new int[0];
        return new IntArrayValue(values);
    }

    @Override
    public final void writeContent(CompositeWriter encoder, Object obj, int size) {
        int[] content = ((IntArrayValue) obj).storage;
        KotlinIntrinsics.checkNotNullParameter(encoder, "encoder");
        // Writes the first size elements, so a size larger than the array throws
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < size; index++) {
            encoder.encodeInlineAt(descriptor, index).writeInt(content[index]);
        }
    }
}
