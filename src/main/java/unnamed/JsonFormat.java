/*
 * Serves as the base for a JSON format that holds its configuration, serializer module and a
 * descriptor cache. It decodes a value from a string or encodes a value to a string. DEFAULT
 * builds one shared instance from a fixed configuration and an empty module.
 */
package unnamed;

public abstract class JsonFormat {
    public static final DefaultJsonFormat DEFAULT = new DefaultJsonFormat(new JsonConfig(false, false, false, false, true, "    ", "type", true, DiscriminatorMode.POLYMORPHIC), AppPrefs.emptyModule);

    public final JsonConfig configuration;
    public final SerialModule serializersModule;
    public final DescriptorCache descriptorCache;

    public JsonFormat(JsonConfig configuration, SerialModule serializersModule) {
        this.configuration = configuration;
        this.serializersModule = serializersModule;
        // Each format instance gets its own descriptor cache.
        this.descriptorCache = new DescriptorCache(1);
    }

    public final Object decodeFromString(DefaultProvider deserializer, String string) {
        KotlinIntrinsics.checkNotNullParameter(deserializer, "deserializer");
        KotlinIntrinsics.checkNotNullParameter(string, "string");
        LexerBase lexer = new StringLexer(string);
        // Decoding starts in object mode on a string lexer. The later expectEnd call makes the
        // lexer check that the whole input was consumed, so trailing content after the value is
        // not silently accepted.
        Object result = new StreamDecoder(this, Mode.OBJ, lexer, deserializer.getDescriptor()).decodeValue(deserializer);
        lexer.expectEnd();
        return result;
    }

    public final String encodeToString(DefaultProvider serializer, Object value) {
        KotlinIntrinsics.checkNotNullParameter(serializer, "serializer");
        AlertBuilder builder = new AlertBuilder(9);
        CharArrayPool pool = CharPools.DEFAULT;
        // The builder borrows a 128-char buffer from the shared pool. The buffer it holds at the
        // end is returned to the same pool on both success and failure.
        builder.buffer = pool.take(128);
        String result;
        try {
            CommonHelpers.encodeToStream(this, builder, serializer, value);
            result = builder.toString();
        } catch (Throwable e) {
            // Return the (possibly grown) buffer to the pool before rethrowing
            CharArrayPool failurePool = CharPools.DEFAULT;
            char[] failedBuffer = (char[]) builder.buffer;
            KotlinIntrinsics.checkNotNullParameter(failedBuffer, "array");
            failurePool.release(failedBuffer);
            throw e;
        }
        // The buffer is released only after toString has produced the result string.
        char[] buffer = (char[]) builder.buffer;
        KotlinIntrinsics.checkNotNullParameter(buffer, "array");
        pool.release(buffer);
        return result;
    }
}
