/*
 * Computes constants of the Edwards form of Curve25519 over the field 2^255 − 19 at class load,
 * using BigInteger arithmetic. It derives d, 2d and a square root of −1, then recovers the base
 * point's x coordinate from y = 4/5. From the base point it fills a 32-by-8 table of scaled
 * multiples and an 8-entry table of odd multiples. Points are affine (x, y) pairs held in a
 * TextBinding, with first as x and second as y, and are converted to cached form, as limb arrays,
 * for storage.
 */
package unnamed;

import java.math.BigInteger;

public abstract class Curve25519Tables {
  public static final BigInteger FIELD_PRIME = BigInteger.valueOf(2).pow(255).subtract(BigInteger.valueOf(19));
  public static final BigInteger D = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(FIELD_PRIME)).mod(FIELD_PRIME);
  public static final BigInteger D2 = BigInteger.valueOf(2).multiply(D).mod(FIELD_PRIME);
  public static final long[] dLimbs;
  public static final long[] d2Limbs;
  public static final long[] sqrtM1Limbs;
  public static final CachedPoint[][] precompTable;
  public static final CachedPoint[] baseTable;

  static {
    // Computes sqrt(−1) as 2^((p−1)/4) mod p, which works because p ≡ 5 mod 8 makes 2 a
    // non-residue.
    BigInteger sqrtM1 = BigInteger.valueOf(2).modPow(FIELD_PRIME.subtract(BigInteger.ONE).divide(BigInteger.valueOf(4)), FIELD_PRIME);
    TextBinding textBinding = new TextBinding(19);
    BigInteger y = BigInteger.valueOf(4).multiply(BigInteger.valueOf(5).modInverse(FIELD_PRIME)).mod(FIELD_PRIME);
    textBinding.second = y;
    // From −x² + y² = 1 + d·x²·y² follows x² = (y² − 1)/(d·y² + 1).
    BigInteger xSquared = y.pow(2).subtract(BigInteger.ONE).multiply(D.multiply(y.pow(2)).add(BigInteger.ONE).modInverse(FIELD_PRIME));
    // Takes the candidate root with exponent (p+3)/8. If its square differs from x², multiplying
    // by sqrt(−1) gives the true root.
    BigInteger x = xSquared.modPow(FIELD_PRIME.add(BigInteger.valueOf(3)).divide(BigInteger.valueOf(8)), FIELD_PRIME);
    BigInteger candidate = x.pow(2).subtract(xSquared).mod(FIELD_PRIME);
    if (!candidate.equals(BigInteger.ZERO)) x = x.multiply(sqrtM1).mod(FIELD_PRIME);
    // Keeps the even root by replacing an odd x with p − x.
    if (x.testBit(0)) x = FIELD_PRIME.subtract(x);
    textBinding.first = x;
    // Each constant is encoded as 32 little-endian bytes and then unpacked into limbs.
    dLimbs = CompatUtils2.bytesToLimbs(toLittleEndian32(D));
    d2Limbs = CompatUtils2.bytesToLimbs(toLittleEndian32(D2));
    sqrtM1Limbs = CompatUtils2.bytesToLimbs(toLittleEndian32(sqrtM1));
    precompTable = new CachedPoint[32][8];
    TextBinding base = textBinding;
    TextBinding power = base;
    // Row n holds k·256^n·B for k = 1..8. The inner loop adds power repeatedly, then eight
    // doublings multiply power by 2^8 for the next row.
    for (int num = 0; num < 32; num++) {
      TextBinding b = power;
      for (int idx = 0; idx < 8; idx++) {
        precompTable[num][idx] = toPrecomp(b);
        b = add2(b, power);
      }
      for (int i = 0; i < 8; i++) {
        power = add2(power, power);
      }
    }
    // Despite its name, baseSquared is 2B, so baseTable becomes B, 3B, 5B, …, 15B.
    TextBinding baseSquared = add2(base, base);
    baseTable = new CachedPoint[8];
    for (int j = 0; j < 8; j++) {
      baseTable[j] = toPrecomp(base);
      base = add2(base, baseSquared);
    }
  }

  /**
   * Uses affine addition with a = −1 and k = d·x1·x2·y1·y2, giving x3 = (x1y2 + x2y1)/(1+k) and y3
   * = (y1y2 + x1x2)/(1−k). The same formula serves for doubling.
   */
  public static TextBinding add2(TextBinding point, TextBinding point2) {
    TextBinding result = new TextBinding(19);
    BigInteger w = ((BigInteger) point.first).multiply((BigInteger) point2.first).multiply((BigInteger) point.second).multiply((BigInteger) point2.second);
    BigInteger k = D.multiply(w).mod(FIELD_PRIME);
    BigInteger x = (((BigInteger) point.first).multiply((BigInteger) point2.second)).add(((BigInteger) point2.first).multiply((BigInteger) point.second)).multiply(BigInteger.ONE.add(k).modInverse(FIELD_PRIME)).mod(FIELD_PRIME);
    BigInteger y = (((BigInteger) point.second).multiply((BigInteger) point2.second)).add(((BigInteger) point.first).multiply((BigInteger) point2.first)).multiply(BigInteger.ONE.subtract(k).modInverse(FIELD_PRIME)).mod(FIELD_PRIME);
    result.first = x;
    result.second = y;
    return result;
  }

  /**
   * The cached form stores (y+x, y−x, 2d·x·y), each reduced mod p and converted to limbs.
   */
  public static CachedPoint toPrecomp(TextBinding textBinding) {
    return new CachedPoint(CompatUtils2.bytesToLimbs(toLittleEndian32((((BigInteger) textBinding.second).add((BigInteger) textBinding.first)).mod(FIELD_PRIME))), CompatUtils2.bytesToLimbs(toLittleEndian32((((BigInteger) textBinding.second).subtract((BigInteger) textBinding.first)).mod(FIELD_PRIME))), CompatUtils2.bytesToLimbs(toLittleEndian32(D2.multiply((BigInteger) textBinding.first).multiply((BigInteger) textBinding.second).mod(FIELD_PRIME))));
  }

  /**
   * Inputs are reduced mod p, so they are non-negative and below 2^255, and toByteArray yields at
   * most 32 bytes. The bytes are right-aligned and then reversed, so for example 1 becomes byte 0
   * = 1 with the rest zero.
   */
  public static byte[] toLittleEndian32(BigInteger bigInteger) {
    byte[] result = new byte[32];
    byte[] bytes = bigInteger.toByteArray();
    System.arraycopy(bytes, 0, result, 32 - bytes.length, bytes.length);
    for (int i = 0; i < 16; i++) {
      byte tmp = result[i];
      result[i] = result[31 - i];
      result[31 - i] = tmp;
    }
    return result;
  }
}
