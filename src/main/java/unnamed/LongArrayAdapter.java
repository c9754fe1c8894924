/*
 * Serializes a long array element by element. writeElements encodes the leading longs of the
 * array, readElement appends each decoded long to a growable LongArrayBuilder, and toBuilder turns
 * an existing value into such a builder. INSTANCE uses LongAdapter for the elements.
 */
package unnamed;

public final class LongArrayAdapter extends PrimitiveArrayAdapter {
	
	public static final LongArrayAdapter INSTANCE = new LongArrayAdapter(LongAdapter.INSTANCE);

    @Override
    public final int sizeOf(Object value) {
        long[] values = ((LongArrayValue) value).storage;
        KotlinIntrinsics.checkNotNullParameter(values, "$this$collectionSize");
        return values.length;
    }

    @Override
    public final void readElement(ElementDecoder reader, int index, Object builderObject) {
        LongArrayBuilder builder = (LongArrayBuilder) builderObject;
        KotlinIntrinsics.checkNotNullParameter(builder, "builder");
        // The long is decoded before space is ensured. It is then stored at the current position,
        // and the position moves up by one, so reads append in order.
        long element = reader.decodeInlineElement(descriptor, index).decodeLong();
        ArrayBuilders.ensureDefaultCapacity(builder);
        long[] buffer = builder.buffer;
        int position = builder.position;
        builder.position = position + 1;
        buffer[position] = element;
    }

    @Override
    public final Object toBuilder(Object value) {
    	long[] values = ((LongArrayValue) value).storage;
    	
    	KotlinIntrinsics.checkNotNullParameter(values, "$this$toBuilder");
        LongArrayBuilder builder = new LongArrayBuilder();
        // The value's own array becomes the buffer, with the position set to its length so that
        // later reads append after the existing elements.
        builder.buffer = values;
        builder.position = values.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override
    public final Object newEmpty() {
    	long[] values = new long[0];
        return new LongArrayValue(values);
    }

    @Override
    public final void writeElements(ElementEncoder encoder, Object value, int index) {
        long[] values = ((LongArrayValue) value).storage;
        KotlinIntrinsics.checkNotNullParameter(encoder, "encoder");
        int i = 0;
        // `index` is the number of elements to write, so index 3 encodes values[0], values[1] and
        // values[2], each at its own element slot.
        while (i < index) {
            encoder.encodeInlineElement(descriptor, i).encodeLong(values[i]);
            ++i;
        }
    }

    public LongArrayAdapter(DefaultProvider elementAdapter) {
        super(elementAdapter);
    }
}
