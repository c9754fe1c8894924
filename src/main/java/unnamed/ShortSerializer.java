/*
 * Serializer for Short values that encodes and decodes through the short methods of the encoder
 * and decoder.
 */
package unnamed;

public final class ShortSerializer implements DefaultProvider {
    public static final ShortSerializer INSTANCE = new ShortSerializer();
    public static final PrimitiveDescriptor DESCRIPTOR = new PrimitiveDescriptor("kotlin.Short", PrimitiveKinds.SHORT);

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        return decoder.decodeShort();
    }

    @Override
    public final HandleWrapper getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object obj) {
        // Any Number is accepted and narrowed, so an Integer 70000 is written as 4464. A value
        // that is not a Number throws ClassCastException.
        encoder.encodeShort(((Number) obj).shortValue());
    }
}
