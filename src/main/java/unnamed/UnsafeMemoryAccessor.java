/*
 * Reads and writes primitives at object offsets through UnsafeAccess. Booleans and bytes pick the
 * big- or little-endian byte helper from UnsafeAccess.bigEndian, while floats and doubles travel
 * as raw int or long bits through getInt, getLong, putInt and putLong. Both switch branches of
 * every method run the same code, so mode changes nothing here.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
   public final int mode;

   public UnsafeMemoryAccessor(Unsafe unsafe, int mode) {
      super(unsafe);
      this.mode = mode;
   }

   @Override
   public final boolean getBoolean(long offset, Object target) {
      switch(this.mode) {
      case 0:
         boolean value;
         if (UnsafeAccess.bigEndian) {
            if (UnsafeAccess.getByteBigEndian(offset, target) != 0) {
               value = true;
            } else {
               value = false;
            }

            return value;
         }

         if (UnsafeAccess.getByteLittleEndian(offset, target) != 0) {
            value = true;
         } else {
            value = false;
         }

         return value;
      default:
         if (UnsafeAccess.bigEndian) {
            if (UnsafeAccess.getByteBigEndian(offset, target) != 0) {
               value = true;
            } else {
               value = false;
            }

            return value;
         }

         if (UnsafeAccess.getByteLittleEndian(offset, target) != 0) {
            value = true;
         } else {
            value = false;
         }

         return value;
      }
   }

   @Override
   public final byte getByte(long offset, Object target) {
      switch(this.mode) {
      case 0:
         byte value;
         if (UnsafeAccess.bigEndian) {
            value = UnsafeAccess.getByteBigEndian(offset, target);
         } else {
            value = UnsafeAccess.getByteLittleEndian(offset, target);
         }

         return value;
      default:
         if (UnsafeAccess.bigEndian) {
            value = UnsafeAccess.getByteBigEndian(offset, target);
         } else {
            value = UnsafeAccess.getByteLittleEndian(offset, target);
         }

         return value;
      }
   }

   @Override
   public final double getDouble(long offset, Object target) {
      double value;
      switch(this.mode) {
      case 0:
         value = Double.longBitsToDouble(this.getLong(offset, target));
         return value;
      default:
         value = Double.longBitsToDouble(this.getLong(offset, target));
         return value;
      }
   }

   @Override
   public final float getFloat(long offset, Object target) {
      float value;
      switch(this.mode) {
      case 0:
         value = Float.intBitsToFloat(this.getInt(offset, target));
         return value;
      default:
         value = Float.intBitsToFloat(this.getInt(offset, target));
         return value;
      }
   }

   @Override
   public final void putBoolean(Object target, long offset, boolean value) {
      switch(this.mode) {
      case 0:
         if (UnsafeAccess.bigEndian) {
            UnsafeAccess.putByteBigEndian(target, offset, (byte)(value ? 1 : 0));
         } else {
            UnsafeAccess.putByteLittleEndian(target, offset, (byte)(value ? 1 : 0));
         }

         return;
      default:
         if (UnsafeAccess.bigEndian) {
            UnsafeAccess.putByteBigEndian(target, offset, (byte)(value ? 1 : 0));
         } else {
            UnsafeAccess.putByteLittleEndian(target, offset, (byte)(value ? 1 : 0));
         }

      }
   }

   @Override
   public final void putByte(Object target, long offset, byte value) {
      switch(this.mode) {
      case 0:
         if (UnsafeAccess.bigEndian) {
            UnsafeAccess.putByteBigEndian(target, offset, value);
         } else {
            UnsafeAccess.putByteLittleEndian(target, offset, value);
         }

         return;
      default:
         if (UnsafeAccess.bigEndian) {
            UnsafeAccess.putByteBigEndian(target, offset, value);
         } else {
            UnsafeAccess.putByteLittleEndian(target, offset, value);
         }

      }
   }

   @Override
   public final void putDouble(Object target, long offset, double value) {
      switch(this.mode) {
      case 0:
         this.putLong(target, offset, Double.doubleToLongBits(value));
         break;
      default:
         this.putLong(target, offset, Double.doubleToLongBits(value));
      }

   }

   @Override
   public final void putFloat(Object target, long offset, float value) {
      switch(this.mode) {
      case 0:
         this.putInt(target, Float.floatToIntBits(value), offset);
         return;
      default:
         this.putInt(target, Float.floatToIntBits(value), offset);
      }
   }

   @Override
   public final boolean supportsUnalignedAccess() {
      switch(this.mode) {
      case 0:
         return false;
      default:
         return false;
      }
   }
}
