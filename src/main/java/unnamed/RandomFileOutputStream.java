/*
 * OutputStream that writes through a RandomAccessSink and keeps its own running byte total. The
 * single-byte and whole-array writes both pass through the ranged write.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class RandomFileOutputStream extends OutputStream implements Countable {
    public RandomAccessSink file;
    public long bytesWritten;

    @Override
    public final int getCount() {
        // The sink's count is reported only while open, meaning a sink is set and its limit is not
        // -1; otherwise the result is 0.
        if (isOpen()) {
            return this.file.count;
        }

        return 0;
    }

    @Override
    public final long getAbsoluteCount() throws IOException {
        // With a sink present, this is its raf's current file pointer; without one, it is the
        // running bytesWritten total.
        if (this.file != null) {
            return this.file.raf.getFilePointer();
        }

        return this.bytesWritten;
    }

    public final boolean isOpen() {
        return (this.file != null) && this.file.limit != -1L;
    }

    @Override
    public final void close() throws IOException {
        this.file.close();
    }

    @Override
    public final void write(int oneByte) throws IOException {
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        this.file.write(buffer, offset, length);
        // The total grows only after the sink write returns, so a write that throws adds nothing.
        this.bytesWritten += length;
    }
}
