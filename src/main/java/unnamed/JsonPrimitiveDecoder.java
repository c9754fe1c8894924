/*
 * Decodes a single JSON element as a primitive. The constructor registers the one tag "primitive",
 * and getTagValue hands back the stored value only for that tag. currentElement returns the value
 * directly.
 */
package unnamed;

public final class JsonPrimitiveDecoder extends JsonTreeDecoder {
    public final JsonElement value;

    public JsonPrimitiveDecoder(Json json, JsonElement jsonElement, String str) {
        super(json, str);
        KotlinIntrinsics.checkNotNullParameter(json, "json");
        KotlinIntrinsics.checkNotNullParameter(jsonElement, "value");
        this.value = jsonElement;
        // This is the only tag that getTagValue below accepts.
        this.tags.add("primitive");
    }

    @Override // unnamed.JsonTreeDecoder
    public final int decodeElementIndex(HandleWrapper descriptor) {
        KotlinIntrinsics.checkNotNullParameter(descriptor, "descriptor");
        // A primitive has exactly one element, so the index is always 0.
        return 0;
    }

    @Override // unnamed.JsonTreeDecoder
    public final JsonElement getTagValue(String tag) {
        KotlinIntrinsics.checkNotNullParameter(tag, "tag");
        // Identity comparison: only the tag pushed by the constructor is accepted
        if (tag != "primitive") {
            throw new IllegalArgumentException("This input can only handle primitives with 'primitive' tag");
        }
        return this.value;
    }

    @Override // unnamed.JsonTreeDecoder
    public final JsonElement currentElement() {
        return this.value;
    }
}
