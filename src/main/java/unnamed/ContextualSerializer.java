/*
 * Describes a class whose serializer has to be found at runtime, using the contextual descriptor
 * kind and keeping the type-argument serializers as a list. Both serialize and deserialize read
 * the serializers module, check that the type-argument list is non-null, and then call the
 * not-found helper for forClass. Neither returns a value: if the helper ever returned, the
 * following throw null would raise a NullPointerException.
 */
package unnamed;

import java.util.List;

public final class ContextualSerializer implements DefaultProvider {

    public final PolymorphicDescriptorBase forClass;

    public final List typeArgumentsSerializers;

    public final HandleImpl descriptor;

    public ContextualSerializer(PolymorphicDescriptorBase forClass, DefaultProvider[] typeArgumentsSerializers) {
        this.forClass = forClass;
        // The varargs array is turned into a list once here, and both directions read only that
        // list.
        this.typeArgumentsSerializers = ArrayUtils.toList(typeArgumentsSerializers);
        ClassDescriptor classDescriptor = CommonUtils2.buildDescriptor(
                "kotlinx.serialization.ContextualSerializer",
                DescriptorKinds.contextual,
                new HandleWrapper[0],
                new ContextualDescriptorBuilder(this));
        // The public descriptor pairs the built class descriptor with forClass.
        this.descriptor = new HandleImpl(classDescriptor, forClass);
    }

    // No serializer can be resolved here; the lookup helper reports the missing one
    @Override
    public Object deserialize(ValueDecoder decoder) {
        decoder.getSerializersModule().getClass();
        List<DefaultProvider> serializers = this.typeArgumentsSerializers;
        KotlinChecks.checkNotNull(serializers, "typeArgumentsSerializers");
        CommonUtils2.serializerNotFound(this.forClass);
        throw null;
    }

    @Override
    public HandleWrapper getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void serialize(ValueEncoder encoder, Object value) {
        // A null value fails here, before the module is even read.
        KotlinChecks.checkNotNull(value, "value");
        encoder.getSerializersModule().getClass();
        List<DefaultProvider> serializers = this.typeArgumentsSerializers;
        KotlinChecks.checkNotNull(serializers, "typeArgumentsSerializers");
        CommonUtils2.serializerNotFound(this.forClass);
        throw null;
    }
}
