/*
 * Hands out the shared ModelSerializer.INSTANCE as its DefaultProvider.
 */
package unnamed;

public final class SerializerHolder {

   public final DefaultProvider serializer() {
      return ModelSerializer.INSTANCE;
   }
}
