/*
 * Implements group arithmetic on a twisted Edwards curve whose field elements are ten long limbs,
 * plus the scalar preparation around it. scalarMultBase splits a 32-byte scalar into signed
 * base-16 digits and fetches each multiple from Curve25519Tables.baseTable through selectPoint. It
 * accumulates them with addPoints and doublePoint, then checks the result against the curve
 * equation before returning it. addPoints, subPoints and doublePoint write a completed form that
 * ExtendedPoint.convert or ServiceLocator.project turn back before the next step.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

public abstract class EdwardsCurveMath {

   public static final byte[] orderBytes;
   public static final CachedPoint identityPoint;
   public static final ExtendedPoint basePoint;

   // returns 1 when the low bytes of both values are equal, else 0
   public static int bitEqualMask(int first, int second) {
      // Branch-free: the complement has all eight low bits set only when the bytes match, and each
      // shift-and-AND folds them so bit 7 survives only if all eight were 1. For 3 and 3 the mask
      // goes 255, 240, 192 and gives 1; for 3 and 2 it goes 254, 224, 128 and gives 0.
      int mask = ~(first ^ second) & 255;
      mask &= mask << 4;
      mask &= mask << 2;
      return (mask & mask << 1) >> 7 & 1;
   }

   public static byte[] clampScalar(byte[] bytes) throws GeneralSecurityException {
      // Only the first 32 input bytes are hashed and the caller's array is left unchanged; the
      // fresh 64-byte digest gets its three lowest bits cleared, bit 7 of byte 31 cleared and bit
      // 6 set.
      MessageDigest d = (MessageDigest) ProviderHolder.quaternaryInstance.delegate.resolve("SHA-512");
      d.update(bytes, 0, 32);
      bytes = d.digest();
      bytes[0] &= -8;
      bytes[31] &= 127;
      bytes[31] |= 64;
      return bytes;
   }

   public static byte[] computeSlide(byte[] scalar) {
      byte[] slide = new byte[256];

      for(int i = 0; i < 256; ++i) {
         slide[i] = (byte)(1 & (scalar[i >> 3] & 255) >> (i & 7));
      }

      // Merges each nonzero digit with set bits up to six places above it while the sum stays
      // within -15..15; otherwise it subtracts and carries a 1 upward. With bits 0 to 4 set,
      // slide[0] goes 1, 3, 7, 15; 15+16 is too large, so it becomes -1, bit 4 clears and bit 5
      // sets, giving 31 = -1 + 32.
      for(int i = 0; i < 256; ++i) {
         if (slide[i] != 0) {
            int shift = 1;

            while(shift <= 6 && i + shift < 256) {
               if (slide[i + shift] != 0) {
                  byte current = slide[i];
                  byte next = slide[i + shift];
                  if (current + (next << shift) <= 15) {
                     slide[i] = (byte)(current + (next << shift));
                     slide[i + shift] = 0;
                  } else {
                     if (current - (next << shift) < -15) {
                        break;
                     }

                     slide[i] = (byte)(current - (next << shift));

                     // Clears a run of set digits and sets the first zero; a carry past index 255
                     // is not recorded.
                     for(int k = i + shift; k < 256; ++k) {
                        if (slide[k] == 0) {
                           slide[k] = 1;
                           break;
                        }

                        slide[k] = 0;
                     }
                  }
               }

               ++shift;
            }
         }
      }

      return slide;
   }

   public static void addPoints(ExtendedPoint result, ExtendedPoint point, CachedPoint cached) {
      // result and point must be distinct objects, because result's x is overwritten before
      // point's coordinates are read again. The products (Y+X)·yPlusX, (Y−X)·yMinusX and T·t2d,
      // and the Z product from cached.scaleByZ, are combined into the completed form.
      long[] temp = new long[10];
      ServiceLocator resultXyz = result.xyz;
      long[] sumXy = (long[])resultXyz.first;
      ServiceLocator pointXyz = point.xyz;
      FieldElementMath.add(sumXy, (long[])pointXyz.second, (long[])pointXyz.first);
      FieldElementMath.subtract((long[])resultXyz.second, (long[])pointXyz.second, (long[])pointXyz.first);
      long[] y = (long[])resultXyz.second;
      FieldElementMath.multiply(y, y, cached.yMinusX);
      long[] z = (long[])resultXyz.third;
      long[] x = (long[])resultXyz.first;
      FieldElementMath.multiply(z, x, cached.yPlusX);
      long[] t = result.t;
      FieldElementMath.multiply(t, point.t, cached.t2d);
      cached.scaleByZ(x, (long[])pointXyz.third);
      FieldElementMath.add(temp, x, x);
      FieldElementMath.subtract(x, z, y);
      FieldElementMath.add(y, z, y);
      FieldElementMath.add(z, temp, t);
      FieldElementMath.subtract(t, temp, t);
   }

   public static void doublePoint(ServiceLocator source, ExtendedPoint result) {
      // source holds X, Y, Z and must not be result.xyz, since squares are written into result
      // before X and Y are read again. The outputs are Y²+X², Y²−X², (X+Y)²−(Y²+X²) and
      // 2Z²−(Y²−X²).
      long[] temp = new long[10];
      ServiceLocator resultXyz = result.xyz;
      FieldElementMath.square((long[])resultXyz.first, (long[])source.first);
      long[] z = (long[])resultXyz.third;
      long[] sourceY = (long[])source.second;
      FieldElementMath.square(z, sourceY);
      long[] t = result.t;
      FieldElementMath.square(t, (long[])source.third);
      FieldElementMath.add(t, t, t);
      long[] y = (long[])resultXyz.second;
      FieldElementMath.add(y, (long[])source.first, sourceY);
      FieldElementMath.square(temp, y);
      long[] z2 = (long[])resultXyz.third;
      long[] x = (long[])resultXyz.first;
      FieldElementMath.add(y, z2, x);
      FieldElementMath.subtract(z2, z2, x);
      FieldElementMath.subtract(x, temp, y);
      FieldElementMath.subtract(t, t, z2);
   }

   public static boolean isNonZero(long[] element) {
      // Reduces a copy one limb longer, so the caller's element is not changed. It returns true at
      // the first nonzero byte of the 32-byte encoding.
      long[] padded = new long[element.length + 1];
      System.arraycopy(element, 0, padded, 0, element.length);
      FieldElementMath.reduceCoefficients(padded);
      byte[] bytes = FieldElementMath.toBytes(padded);

      for(int i = 0; i < 32; ++i) {
         if (bytes[i] != 0) {
            return true;
         }
      }

      return false;
   }

   public static long load3(int offset, byte[] input) {
      long low = (long)input[offset];
      byte mid = input[offset + 1];
      byte high = input[offset + 2];
      // Little-endian and unsigned: masking with 255 stops sign extension, so bytes 0x01, 0x02,
      // 0xFF give 0xFF0201.
      return low & 255L | ((long)mid & 255L) << 8 | ((long)high & 255L) << 16;
   }

   public static long load4(int offset, byte[] input) {
      return load3(offset, input) | ((long)input[offset + 3] & 255L) << 24;
   }

   public static ServiceLocator scalarMultBase(byte[] scalar) {
      byte[] digits = new byte[64];

      for(int i = 0; i < 32; ++i) {
         byte low = (byte)(scalar[i] & 15);
         byte high = (byte)((scalar[i] & 255) >> 4 & 15);
         digits[i * 2] = low;
         digits[i * 2 + 1] = high;
      }

      // recenter the digits into the range -8..7
      int carry = 0;

      for(int i = 0; i < 63; ++i) {
         byte digit = (byte)(digits[i] + carry);
         digits[i] = digit;
         // Adding 8 before the shift rounds: 9 gives carry 1 and becomes −7, while 7 gives carry 0
         // and stays. digits[63] takes the last carry unrecentered.
         carry = digit + 8 >> 4;
         digits[i] = (byte)(digit - (carry << 4));
      }

      digits[63] = (byte)(digits[63] + carry);
      ExtendedPoint sum = new ExtendedPoint(0);
      ExtendedPoint extended = new ExtendedPoint(1);

      // Table row i/2 serves both nibbles of byte i/2. The odd-digit sum is therefore multiplied
      // by 16 with four project-and-double steps, and the even digits are then added at their own
      // weight.
      for(int i = 1; i < 64; i += 2) {
         CachedPoint cached = new CachedPoint();
         selectPoint(cached, i / 2, digits[i]);
         ExtendedPoint.convert(extended, sum);
         addPoints(sum, extended, cached);
      }

      ServiceLocator doubled = new ServiceLocator(18);
      ServiceLocator.project(doubled, sum);
      doublePoint(doubled, sum);
      ServiceLocator.project(doubled, sum);
      doublePoint(doubled, sum);
      ServiceLocator.project(doubled, sum);
      doublePoint(doubled, sum);
      ServiceLocator.project(doubled, sum);
      doublePoint(doubled, sum);

      for(int i = 0; i < 64; i += 2) {
         CachedPoint cached = new CachedPoint();
         selectPoint(cached, i / 2, digits[i]);
         ExtendedPoint.convert(extended, sum);
         addPoints(sum, extended, cached);
      }

      // verify that the result lies on the curve
      ServiceLocator result = new ServiceLocator(sum);
      long[] x2 = new long[10];
      FieldElementMath.square(x2, (long[])result.first);
      long[] y2 = new long[10];
      FieldElementMath.square(y2, (long[])result.second);
      long[] z2 = new long[10];
      FieldElementMath.square(z2, (long[])result.third);
      long[] z4 = new long[10];
      FieldElementMath.square(z4, z2);
      long[] lhs = new long[10];
      // Compares (Y²−X²)·Z² with Z⁴ + c·X²·Y², where c is Curve25519Tables.curveConstant; a
      // mismatch throws rather than returning the point.
      FieldElementMath.subtract(lhs, y2, x2);
      FieldElementMath.multiply(lhs, lhs, z2);
      long[] rhs = new long[10];
      FieldElementMath.multiply(rhs, x2, y2);
      FieldElementMath.multiply(rhs, rhs, Curve25519Tables.curveConstant);
      FieldElementMath.add(rhs, rhs, z4);
      FieldElementMath.reduce(rhs, rhs);
      byte[] lhsBytes = FieldElementMath.toBytes(lhs);
      byte[] rhsBytes = FieldElementMath.toBytes(rhs);
      if (MessageDigest.isEqual(lhsBytes, rhsBytes)) {
         return result;
      } else {
         throw new IllegalStateException("arithmetic error in scalar multiplication");
      }
   }

   public static void selectPoint(CachedPoint result, int index, byte digit) {
      // negative is the digit's sign bit. abs subtracts twice the digit when it is negative, so −3
      // gives −3 − (−6) = 3 and 5 stays 5.
      int negative = (digit & 255) >> 7;
      int abs = digit - ((-negative & digit) << 1);
      CachedPoint[][] table = Curve25519Tables.baseTable;
      // All eight row entries are offered and copied only where the mask is 1, so the work is the
      // same for every digit. A zero digit copies nothing.
      result.copyConditional(table[index][0], bitEqualMask(abs, 1));
      result.copyConditional(table[index][1], bitEqualMask(abs, 2));
      result.copyConditional(table[index][2], bitEqualMask(abs, 3));
      result.copyConditional(table[index][3], bitEqualMask(abs, 4));
      result.copyConditional(table[index][4], bitEqualMask(abs, 5));
      result.copyConditional(table[index][5], bitEqualMask(abs, 6));
      result.copyConditional(table[index][6], bitEqualMask(abs, 7));
      result.copyConditional(table[index][7], bitEqualMask(abs, 8));
      long[] yMinusX = result.yMinusX;
      // These copies keep the swap below reading the pre-swap values; without them yMinusX would
      // receive the already-replaced yPlusX. t2d is negated limb by limb without reduction.
      long[] yMinusXCopy = Arrays.copyOf(yMinusX, 10);
      long[] yPlusX = result.yPlusX;
      long[] yPlusXCopy = Arrays.copyOf(yPlusX, 10);
      long[] t2d = result.t2d;
      long[] negatedT2d = Arrays.copyOf(t2d, 10);

      for(int i = 0; i < negatedT2d.length; ++i) {
         negatedT2d[i] = -negatedT2d[i];
      }

      // for a negative digit, swap the sum and difference and negate t2d
      ConstantTime.conditionalCopy(yPlusX, yMinusXCopy, negative);
      ConstantTime.conditionalCopy(yMinusX, yPlusXCopy, negative);
      ConstantTime.conditionalCopy(t2d, negatedT2d, negative);
   }

   public static void subPoints(ExtendedPoint result, ExtendedPoint point, CachedPoint cached) {
      // Follows the steps and aliasing rule of addPoints with the cached point negated: yPlusX and
      // yMinusX trade roles, and the final sum and difference with t swap.
      long[] temp = new long[10];
      ServiceLocator resultXyz = result.xyz;
      long[] sumXy = (long[])resultXyz.first;
      ServiceLocator pointXyz = point.xyz;
      FieldElementMath.add(sumXy, (long[])pointXyz.second, (long[])pointXyz.first);
      FieldElementMath.subtract((long[])resultXyz.second, (long[])pointXyz.second, (long[])pointXyz.first);
      long[] y = (long[])resultXyz.second;
      FieldElementMath.multiply(y, y, cached.yPlusX);
      long[] z = (long[])resultXyz.third;
      long[] x = (long[])resultXyz.first;
      FieldElementMath.multiply(z, x, cached.yMinusX);
      long[] t = result.t;
      FieldElementMath.multiply(t, point.t, cached.t2d);
      cached.scaleByZ(x, (long[])pointXyz.third);
      FieldElementMath.add(temp, x, x);
      FieldElementMath.subtract(x, z, y);
      FieldElementMath.add(y, z, y);
      FieldElementMath.subtract(z, temp, t);
      FieldElementMath.add(t, temp, t);
   }

   static {
      identityPoint = new CachedPoint(new long[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new long[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
      basePoint = new ExtendedPoint(new ServiceLocator(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new long[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new long[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0}), new long[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
      orderBytes = new byte[]{-19, -45, -11, 92, 26, 99, 18, 88, -42, -100, -9, -94, -34, -7, -34, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16};
   }
}
