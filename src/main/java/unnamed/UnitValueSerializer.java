/*
 * Serializes the unit value by delegating the descriptor, decoding and encoding to a
 * UnitDescriptor. Deserialize always returns the UnitValue singleton, whatever the delegate
 * produced.
 */
package unnamed;

public final class UnitValueSerializer implements DefaultProvider {
    public static final UnitValueSerializer INSTANCE = new UnitValueSerializer();

    public final UnitDescriptor delegate = new UnitDescriptor();

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        this.delegate.deserialize(decoder);
        return UnitValue.INSTANCE;
    }

    @Override
    public final HandleWrapper getDescriptor() {
        return this.delegate.getDescriptor();
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object obj) {
        UnitValue value = (UnitValue) obj;
        // A null value fails this check before anything is encoded.
        KotlinIntrinsics.checkNotNullParameter(value, "value");
        this.delegate.serialize(encoder, value);
    }
}
