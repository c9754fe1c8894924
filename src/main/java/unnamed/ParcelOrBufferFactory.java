/*
 * Makes rewinders for one of three data kinds chosen by kind. Kind 0 wraps a ByteBuffer in
 * MultiTypeHolder, kind 1 passes data through unchanged, and any other value builds Glide's
 * ParcelFileDescriptorRewinder.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class ParcelOrBufferFactory implements RewinderFactory {
   public final int kind;

   public ParcelOrBufferFactory(int kind) {
      this.kind = kind;
   }

   @Override
   public final Class getDataClass() {
      switch(this.kind) {
      case 0:
         return ByteBuffer.class;
      case 1:
         throw new UnsupportedOperationException("Not implemented");
      default:
         return ParcelFileDescriptor.class;
      }
   }

   @Override
   public final Rewinder build(Object data) {
      // The cast in each branch throws ClassCastException when data does not match the kind.
      switch(this.kind) {
      case 0:
         ByteBuffer buffer = (ByteBuffer)data;
         return new MultiTypeHolder(buffer, 9);
      case 1:
         return new PassThroughRewinder(data, false);
      default:
         ParcelFileDescriptor descriptor = (ParcelFileDescriptor)data;
         return new com.bumptech.glide.load.data.ParcelFileDescriptorRewinder(descriptor);
      }
   }
}
