/*
 * Looks up and caches one MessageCodec per protobuf message class, building it from the class's
 * layout on first request. Accepted classes extend the lite base, or the generated message class
 * when that class is present. The codec kind depends on the layout's flag bit 2 and its syntax
 * code, and the lite or full handlers are chosen from the class. Concurrent callers may build
 * codecs in parallel, but putIfAbsent makes every caller return the first one stored.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
  public static final SchemaRegistry INSTANCE = new SchemaRegistry();
  /**
   * Keys are message classes and values are codecs shared across threads.
   */
  public final ConcurrentHashMap schemaCache = new ConcurrentHashMap<>();
  public final MultiDelegate schemaFactory = new MultiDelegate(1);

  public final MessageCodec schemaFor(Class messageType) {
    ArgChecks.checkNotNull(messageType, "messageType");
    ConcurrentHashMap schemaCache = this.schemaCache;
    MessageCodec codec = (MessageCodec) schemaCache.get(messageType);
    if (codec == null) {
      MultiDelegate schemaFactory = this.schemaFactory;
      // Only lite messages or subclasses of the generated message base class are accepted
      if (!LiteMessageBase.class.isAssignableFrom(messageType)) {
        Class generatedMessageClass = SchemaSupport.generatedMessageClass;
        // When the generated class is null, any class passes this check.
        if (generatedMessageClass != null && !generatedMessageClass.isAssignableFrom(messageType)) {
          throw new IllegalArgumentException("Message classes must extend GeneratedMessageV3 or GeneratedMessageLite");
        }
      }
      MessageLayout layout = ((MessageInfoSource) schemaFactory.delegate).infoFor(messageType);
      int flags = layout.flags;
      ProtoMessage defaultInstance = layout.defaultInstance;
      MessageCodec created;
      // Flag bit 2 selects the message-set codec built around the default instance; for example,
      // flags 3 has the bit and flags 1 does not.
      if ((flags & 2) == 2) {
        if (LiteMessageBase.class.isAssignableFrom(messageType)) {
          UnknownFieldsHandler liteUnknown = SchemaSupport.liteUnknownFields;
          ExtensionsHandler liteExtensions = ExtensionsHandlers.lite;
          created = new MessageSetCodec(liteUnknown, liteExtensions, defaultInstance);
        } else {
          UnknownFieldsHandler fullUnknown = SchemaSupport.fullUnknownFields;
          ExtensionsHandler fullExtensions = ExtensionsHandlers.full;
          // A missing full extensions handler makes the lookup fail instead of building a codec
          // without it.
          if (fullExtensions == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
          }
          created = new MessageSetCodec(fullUnknown, fullExtensions, defaultInstance);
        }
      } else if (LiteMessageBase.class.isAssignableFrom(messageType)) {
        // Syntax code 1 gets a null extensions handler, and any other code gets the lite handler.
        if (SyntaxCodes.code(layout.syntax()) != 1) {
          created = FieldTableCodec.create(layout, InstanceFactories.lite, ListFieldAccesses.lite,
              SchemaSupport.liteUnknownFields, ExtensionsHandlers.lite, MapFieldAccesses.lite);
        } else {
          created = FieldTableCodec.create(layout, InstanceFactories.lite, ListFieldAccesses.lite,
              SchemaSupport.liteUnknownFields, null, MapFieldAccesses.lite);
        }
      } else if (SyntaxCodes.code(layout.syntax()) != 1) {
        InstanceFactory fullInstances = InstanceFactories.full;
        ListFieldAccess fullLists = ListFieldAccesses.full;
        UnknownFieldsHandler fullUnknown = SchemaSupport.fullUnknownFields;
        ExtensionsHandler fullExtensions = ExtensionsHandlers.full;
        if (fullExtensions == null) {
          throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        created = FieldTableCodec.create(layout, fullInstances, fullLists, fullUnknown, fullExtensions,
            MapFieldAccesses.full);
      } else {
        created = FieldTableCodec.create(layout, InstanceFactories.full, ListFieldAccesses.full,
            SchemaSupport.fullUnknownFields, null, MapFieldAccesses.full);
      }
      // If another thread stored a codec first, that one is returned and this one is discarded.
      MessageCodec existing = (MessageCodec) schemaCache.putIfAbsent(messageType, created);
      if (existing != null) {
        return existing;
      }
      return created;
    }
    return codec;
  }
}
