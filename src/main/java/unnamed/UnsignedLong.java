/*
 * Wraps a long read as an unsigned 64-bit value. Ordering flips the sign bit so that signed
 * comparison gives unsigned order, and toString prints the unsigned decimal.
 */
package unnamed;

public final class UnsignedLong implements Comparable {
    public final long value;

    public UnsignedLong(long v) {
        this.value = v;
    }

    @Override
    public final int compareTo(Object other) {
        long v = ((UnsignedLong) other).value;
        // XOR with MIN_VALUE maps 0 to the smallest signed value and -1, which is 2^64-1, to the
        // largest. So -1 compares greater than 1.
        long j = this.value ^ Long.MIN_VALUE;
        long j2 = v ^ Long.MIN_VALUE;
        if (j < j2) {
            return -1;
        }
        return j == j2 ? 0 : 1;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof UnsignedLong) && this.value == ((UnsignedLong) other).value;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        String str;
        long j = this.value;
        if (j >= 0) {
            ObjectDumper.checkRadix(10);
            str = Long.toString(j, 10);
            KotlinIntrinsics.checkNotNullExpressionValue(str, "toString(...)");
        } else {
            // Unsigned division by 10 without overflowing the signed range
            long quotient = ((j >>> 1) / 10) << 1;
            long rem = j - (10 * quotient);
            // For j = -1 (18446744073709551615), the quotient is 1844674407370955160 and the
            // remainder is 15. The remainder drops to 5 and the quotient rises to
            // 1844674407370955161, giving "18446744073709551615". The remainder always falls in 0
            // to 19, so one correction is enough.
            if (rem >= 10) {
                rem -= 10;
                quotient++;
            }
            ObjectDumper.checkRadix(10);
            String str2 = Long.toString(quotient, 10);
            KotlinIntrinsics.checkNotNullExpressionValue(str2, "toString(...)");
            ObjectDumper.checkRadix(10);
            String str3 = Long.toString(rem, 10);
            KotlinIntrinsics.checkNotNullExpressionValue(str3, "toString(...)");
            str = str2 + str3;
        }
        return str;
    }
}
