package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteArrayUtils {

    public static final int ZERO;

    static {
        ZERO = 0;
        new ByteStreamHelper();
    }

    /**
     * Returns the concatenation of the bytes in the deque, up to totalLen bytes.
     */
    public static byte[] concatChunks(ArrayDeque<byte[]> bytes, int totalLen) {
        // Precondition: the deque holds at least totalLen bytes, in order. Chunks are removed from
        // it as they are read.
        if (bytes.isEmpty()) {
            return new byte[0];
        }
        byte[] first = bytes.remove();
        // Fast path: the first chunk is returned as it is, without a copy.
        if (first.length == totalLen) {
            return first;
        }
        // We need to create a new array and copy the arrays into it.
        int remaining = totalLen - first.length;
        byte[] result = Arrays.copyOf(first, totalLen);
        int i = first.length;
        while (remaining > 0) {
            byte[] chunk = bytes.remove();
            int len = Math.min(remaining, chunk.length);
            System.arraycopy(chunk, 0, result, i, len);
            i += len;
            remaining -= len;
        }
        return result;
    }

    /** Reads the InputStream entirely into an array. */
    public static byte[] readStreamFully(FileInputStream in) throws IOException {
        ArrayDeque<byte[]> bytes = new ArrayDeque<byte[]>(20);
        // highestOneBit(0) is 0, so the buffer starts at 128 bytes. It grows fourfold below 4096
        // and twofold after that: 128, 512, 2048, 8192, 16384, and so on.
        int bufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalLen = 0;
        while (totalLen < Integer.MAX_VALUE-8) {
            int toRead = (int)Math.min(bufSize, Integer.MAX_VALUE-8 - totalLen);
            byte[] buf = new byte[toRead];
            bytes.add(buf);
            int off = 0;
            while (off < buf.length) {
                int read = in.read(buf, off, buf.length - off);
                if (read == -1) {
                    // The last chunk may be only partly filled, and only totalLen bytes are
                    // copied. An empty stream yields an empty array.
                    return concatChunks(bytes, totalLen);
                }
                off += read;
                totalLen += read;
            }
            long nextSize = (long)bufSize * (bufSize < 4096 ? 4 : 2); // 2x or 4x
            if (nextSize > Integer.MAX_VALUE) {
                bufSize = Integer.MAX_VALUE;
            } else if (nextSize < Integer.MIN_VALUE) {
                bufSize = Integer.MIN_VALUE;
            } else {
                bufSize = (int)nextSize;
            }
        }
        // size limit reached, try to read one more byte to verify EOF
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatChunks(bytes, Integer.MAX_VALUE-8);
    }

}
