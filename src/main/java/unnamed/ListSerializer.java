/*
 * Converts JsonArrayValue to and from a list of elements, each handled by ElementSerializer. Both
 * directions first require a JSON decoder or encoder. deserialize reads a list and wraps it, and
 * serialize writes a collection of exactly size() elements.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ListSerializer implements DefaultProvider {
    public static final ArrayValueDescriptor DESCRIPTOR;

    public static final ListSerializer INSTANCE;

    static {
        ListSerializer listSerializer = new ListSerializer();
        INSTANCE = listSerializer;
        DESCRIPTOR = ArrayValueDescriptor.INSTANCE;
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        MediaUtils.asJsonDecoder(decoder);
        return new JsonArrayValue((List) new ElementListSerializer(ElementSerializer.INSTANCE, 0).deserialize(decoder));
    }

    @Override
    public final HandleWrapper getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object obj) {
        JsonArrayValue array = (JsonArrayValue) obj;
        Checks.checkNotNullParameter(array, "value");
        MediaUtils.asJsonEncoder(encoder);
        ElementSerializer elementSerializer = ElementSerializer.INSTANCE;
        HandleWrapper descriptor = elementSerializer.getDescriptor();
        Checks.checkNotNullParameter(descriptor, "elementDesc");
        // The same descriptor goes to beginCollection, to each element and to endStructure, so the
        // encoder sees one consistent structure.
        ElementListDescriptor listDescriptor = new ElementListDescriptor(descriptor, 1);
        int size = array.size();
        CollectionEncoder collectionEncoder = encoder.beginCollection(listDescriptor, size);
        Iterator it = array.iterator();
        // Elements are written in iteration order, element i at index i, between beginCollection
        // and the endStructure call that must follow.
        for (int i = 0; i < size; i++) {
            collectionEncoder.encodeSerializableElement(listDescriptor, i, elementSerializer, it.next());
        }
        collectionEncoder.endStructure(listDescriptor);
    }
}
