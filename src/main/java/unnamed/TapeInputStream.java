/*
 * InputStream over one element of a RingBufferFile, bounded by the element's length and following
 * the file's wraparound. The constructor starts just past a 4-byte header at canvasOffset.offset.
 * Each read advances position through wrapPosition, decrements remaining and returns -1 once the
 * element is used up.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class TapeInputStream extends InputStream {
    public final RingBufferFile tape;
    public int position;
    public int remaining;

    public TapeInputStream(RingBufferFile queueFile, CanvasOffset canvasOffset) {
        this.tape = queueFile;
        // data starts after the 4-byte length header
        this.position = queueFile.wrapPosition(canvasOffset.offset + 4);
        // Counts the payload bytes left; no read goes past it.
        this.remaining = canvasOffset.length;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException("buffer");
        } else if ((off | len) < 0 || len > b.length - off) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            int remaining = this.remaining;
            if (remaining <= 0) {
                return -1;
            }
            // Clamps the read to what is left. For example, remaining 10 with len 64 reads 10
            // bytes, leaves remaining at 0, and the next call returns -1.
            if (len > remaining) {
                len = remaining;
            }
            int i = this.position;
            RingBufferFile queueFile = this.tape;
            queueFile.readBytes(i, b, off, len);
            // Wrapping after each read makes the next read start at the wrapped offset rather than
            // past the buffer's end.
            this.position = queueFile.wrapPosition(this.position + len);
            this.remaining -= len;
            return len;
        }
    }

    @Override
    public final int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        RingBufferFile queueFile = this.tape;
        // Seeks to position for every byte, so the result does not depend on where an earlier read
        // left the file pointer.
        queueFile.file.seek(this.position);
        int read = queueFile.file.read();
        this.position = queueFile.wrapPosition(this.position + 1);
        this.remaining--;
        return read;
    }
}
