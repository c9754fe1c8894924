/*
 * Growable float buffer: buffer holds the storage, position counts the filled slots, and toArray
 * copies only those filled slots.
 */
package unnamed;

import java.util.Arrays;

public final class FloatArrayBuilder extends FloatBuffer {
    public float[] buffer;
    public int position;

    @Override // unnamed.FloatBuffer
    public final Object toArray() {
        float[] fArrCopyOf = Arrays.copyOf(this.buffer, this.position);
        KotlinIntrinsics.checkNotNullExpressionValue(fArrCopyOf, "copyOf(...)");
        return fArrCopyOf;
    }

    @Override // unnamed.FloatBuffer
    public final void ensureCapacity(int i) {
        float[] fArr = this.buffer;
        // The buffer grows only when it is too small, to the larger of double its length and the
        // requested size. For example, length 4 asked for 5 gives 8, and asked for 10 gives 10.
        if (fArr.length < i) {
            int doubled = fArr.length * 2;
            float[] fArrCopyOf = Arrays.copyOf(fArr, i < doubled ? doubled : i);
            KotlinIntrinsics.checkNotNullExpressionValue(fArrCopyOf, "copyOf(...)");
            this.buffer = fArrCopyOf;
        }
    }

    @Override // unnamed.FloatBuffer
    public final int size() {
        return this.position;
    }
}
