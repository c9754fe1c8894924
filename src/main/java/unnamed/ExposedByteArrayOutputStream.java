/*
 * ByteArrayOutputStream whose getBuffer returns the internal array itself, not a copy. It may be
 * longer than size(), so only the first size() bytes hold written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public ExposedByteArrayOutputStream(int initialSize) {
        super(initialSize);
    }
    public final byte[] getBuffer() {
        byte[] buf = this.buf;
        KotlinIntrinsics.checkNotNullExpressionValue(buf, "buf");
        return buf;
    }
}
