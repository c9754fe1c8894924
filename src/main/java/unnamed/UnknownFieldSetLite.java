/*
 * Holds protobuf-style unknown fields as parallel arrays in which tags[k] pairs with objects[k]
 * for k below count. Each tag packs a field number above its low three bits and a wire type in
 * them. addField appends to a mutable set, growing both arrays. getSerializedSize sums per-field
 * sizes and caches the total, and writeTo emits the fields in insertion order to the OutputSink
 * held by the delegate. Groups nest another set, which is sized and written recursively, and
 * equals and hashCode read only the first count entries.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSetLite {
    /**
     * The shared empty set is immutable, so addField on it throws.
     */
    public static final UnknownFieldSetLite DEFAULT_INSTANCE = new UnknownFieldSetLite(0, new int[0], new Object[0], false);
    /**
     * -1 marks the size as not yet computed.
     */
    public int memoizedSize = -1;
    public int count;
    public int[] tags;
    public Object[] objects;
    public boolean mutable;

    public UnknownFieldSetLite(int count, int[] tags, Object[] objects, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.objects = objects;
        this.mutable = mutable;
    }

    public static UnknownFieldSetLite newMutableInstance() {
        return new UnknownFieldSetLite(0, new int[8], new Object[8], true);
    }

    public final void ensureCapacity(int i) {
        int[] iArr = this.tags;
        // With a capacity of 8 and count 8, asking for 9 grows the arrays to 8/2+8 = 12. The
        // result is never below 8 and never below the requested size.
        if (i > iArr.length) {
            int i2 = this.count;
            int i3 = i2 / 2 + i2;
            if (i3 >= i) {
                i = i3;
            }
            if (i < 8) {
                i = 8;
            }
            this.tags = Arrays.copyOf(iArr, i);
            this.objects = Arrays.copyOf(this.objects, i);
        }
    }

    public final int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.count; i3++) {
            int i4 = this.tags[i3];
            // For tag 26, the field number is 26>>>3 = 3 and the wire type is 26&7 = 2, which is
            // length-delimited.
            int i5 = i4 >>> 3;
            int i6 = i4 & 7;
            if (i6 != 0) {
                if (i6 == 1) {
                    ((Long) this.objects[i3]).getClass();
                    i2 += OutputSink.computeTagSize(i5) + 8;
                } else if (i6 == 2) {
                    i2 = OutputSink.computeBytesSize(i5, (ByteBlob) this.objects[i3]) + i2;
                } else if (i6 != 3) {
                    if (i6 == 5) {
                        ((Integer) this.objects[i3]).getClass();
                        i2 += OutputSink.computeTagSize(i5) + 4;
                    } else {
                        // Wire types 4, 6 and 7 have no stored form here.
                        throw new IllegalStateException(Messages.malformedMessage());
                    }
                } else {
                    // A group costs its nested size plus a start tag and an end tag, each the size
                    // of this field's tag.
                    i2 = ((UnknownFieldSetLite) this.objects[i3]).getSerializedSize() + (OutputSink.computeTagSize(i5) * 2) + i2;
                }
            } else {
                long longValue = ((Long) this.objects[i3]).longValue();
                // A varint's size depends on its value, unlike fixed64 and fixed32.
                i2 = OutputSink.computeTagSize(i5) + OutputSink.computeUInt64SizeNoTag(longValue) + i2;
            }
        }
        this.memoizedSize = i2;
        return i2;
    }

    public final void addField(int tag, Object obj) {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
        // Capacity for one more entry is ensured before writing at index count.
        ensureCapacity(this.count + 1);
        int[] iArr = this.tags;
        int i = this.count;
        iArr[i] = tag;
        this.objects[i] = obj;
        this.count = i + 1;
    }

    public final void writeTo(TaggedDelegate ev) {
        if (this.count == 0) {
            return;
        }
        // A null ev throws NullPointerException here, but only when the set has fields.
        ev.getClass();
        OutputSink outputSink = (OutputSink) ev.target;
        for (int i = 0; i < this.count; i++) {
            int i2 = this.tags[i];
            Object obj = this.objects[i];
            int i3 = i2 >>> 3;
            int i4 = i2 & 7;
            // Each stored object must match its wire type: Long for 0 and 1, ByteBlob for 2, a
            // nested set for 3 and Integer for 5.
            if (i4 == 0) {
                outputSink.writeUInt64(i3, ((Long) obj).longValue());
            } else if (i4 == 1) {
                outputSink.writeFixed64(i3, ((Long) obj).longValue());
            } else if (i4 == 2) {
                outputSink.writeBytes(i3, (ByteBlob) obj);
            } else if (i4 != 3) {
                if (i4 == 5) {
                    outputSink.writeFixed32(i3, ((Integer) obj).intValue());
                } else {
                    throw new RuntimeException(Messages.malformedMessage());
                }
            } else {
                // Group: start tag, nested fields, end tag
                outputSink.writeTag(i3, 3);
                ((UnknownFieldSetLite) obj).writeTo(ev);
                outputSink.writeTag(i3, 4);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof UnknownFieldSetLite)) {
            return false;
        }
        UnknownFieldSetLite unknownFieldSetLite = (UnknownFieldSetLite) obj;
        int i = this.count;
        // Sets are equal only if their counts match, then their tags match position by position,
        // and then their objects do. The same fields added in a different order are unequal, and
        // spare capacity beyond count is ignored.
        if (i != unknownFieldSetLite.count) {
            return false;
        }
        int[] iArr = this.tags;
        int[] iArr2 = unknownFieldSetLite.tags;
        int i2 = 0;
        int i3 = 0;
        while (true) {
            if (i3 >= i) {
                Object[] objArr = this.objects;
                Object[] objArr2 = unknownFieldSetLite.objects;
                int i4 = this.count;
                while (i2 < i4) {
                    if (!objArr[i2].equals(objArr2[i2])) {
                        return false;
                    }
                    i2++;
                }
                return true;
            } else if (iArr[i3] != iArr2[i3]) {
                return false;
            } else {
                i3++;
            }
        }
    }

    @Override
    public final int hashCode() {
        int i = this.count;
        // 527 is 17*31. The hash folds in count, a hash of the live tags and a hash of the live
        // objects, matching what equals compares.
        int i2 = (527 + i) * 31;
        int[] iArr = this.tags;
        int i3 = 17;
        int i4 = 17;
        for (int i5 = 0; i5 < i; i5++) {
            i4 = (i4 * 31) + iArr[i5];
        }
        int i6 = (i2 + i4) * 31;
        Object[] objArr = this.objects;
        int i7 = this.count;
        for (int i8 = 0; i8 < i7; i8++) {
            i3 = (i3 * 31) + objArr[i8].hashCode();
        }
        return i6 + i3;
    }
}
